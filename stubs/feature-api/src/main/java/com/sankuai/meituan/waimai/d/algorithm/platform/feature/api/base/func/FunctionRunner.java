// Stand-in for the feature platform host's part that runs a function (written for 004_waimai):
// it creates one function, loads it, and calls it the way the platform does.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FMapDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FMapLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage: {@code FunctionRunner <function class> [--env <JSON object>] <arg>...}
 * <p>
 * Each arg is JSON: an integer becomes a number of Long type, a decimal one of Double type, a string
 * an FString, an array an FListLong / FListDouble / FListString by its elements (any decimal makes
 * it FListDouble), an object an FMapLong / FMapDouble, null a null value. In the env an integer
 * within int range is an Integer, a larger one a Long, a decimal a Double. The function is called as
 * the platform calls it: the fixed-arity call of a UserDefinedFunctionV2, the call(env, args...) of
 * a variadic one, or the older form's call(double...) found by reflection. The result is printed.
 */
public final class FunctionRunner {
    private static final String ENV_OPTION = "--env";

    private FunctionRunner() {
    }

    public static void main(String[] argv) throws Throwable {
        if (argv.length == 0) {
            System.err.println("usage: FunctionRunner <function class> [--env <JSON object>] <arg>...");
            System.exit(2);
        }
        System.out.println(run(argv));
    }

    /** Runs the command line and returns the function's result. */
    public static Object run(String... argv) throws Throwable {
        Object function = newFunction(argv[0]);
        int next = 1;
        Map<String, Object> env = new LinkedHashMap<String, Object>();
        if (argv.length > 2 && ENV_OPTION.equals(argv[1])) {
            env = parseEnv(argv[2]);
            next = 3;
        }
        FeatureValue[] args = new FeatureValue[argv.length - next];
        for (int i = 0; i < args.length; i++) {
            args[i] = parseValue(argv[next + i]);
        }
        return call(function, env, args);
    }

    /** Creates a function by class name; a nested class may be written with '.' or '$'. Calls its load(). */
    public static Object newFunction(String className) throws Exception {
        Class<?> cls = findClass(className);
        Constructor<?> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object function = constructor.newInstance();
        if (function instanceof UserDefinedFunctionV2) {
            ((UserDefinedFunctionV2) function).load();
        } else if (function instanceof UserDefinedVariadicFunctionV2) {
            ((UserDefinedVariadicFunctionV2) function).load();
        } else if (!(function instanceof UserDefinedFunction)) {
            throw new IllegalArgumentException(className + " is not a function");
        }
        return function;
    }

    private static Class<?> findClass(String name) throws ClassNotFoundException {
        String candidate = name;
        while (true) {
            try {
                return Class.forName(candidate);
            } catch (ClassNotFoundException e) {
                int dot = candidate.lastIndexOf('.');
                if (dot < 0) {
                    throw new ClassNotFoundException(name);
                }
                candidate = candidate.substring(0, dot) + '$' + candidate.substring(dot + 1);
            }
        }
    }

    /** Calls a loaded function as the platform does. */
    public static Object call(Object function, Map<String, Object> env, FeatureValue... args) throws Throwable {
        if (function instanceof UserDefinedVariadicFunctionV2) {
            return ((UserDefinedVariadicFunctionV2) function).call(env, args);
        }
        if (function instanceof UserDefinedFunctionV2) {
            return callFixed((UserDefinedFunctionV2) function, env, args);
        }
        return callOlderForm(function, args);
    }

    private static FeatureValue callFixed(UserDefinedFunctionV2 f, Map<String, Object> env, FeatureValue[] a) {
        switch (a.length) {
            case 0: return f.call(env);
            case 1: return f.call(env, a[0]);
            case 2: return f.call(env, a[0], a[1]);
            case 3: return f.call(env, a[0], a[1], a[2]);
            case 4: return f.call(env, a[0], a[1], a[2], a[3]);
            case 5: return f.call(env, a[0], a[1], a[2], a[3], a[4]);
            case 6: return f.call(env, a[0], a[1], a[2], a[3], a[4], a[5]);
            case 7: return f.call(env, a[0], a[1], a[2], a[3], a[4], a[5], a[6]);
            case 8: return f.call(env, a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7]);
            default: throw new IllegalArgumentException("a function takes at most 8 arguments, got " + a.length);
        }
    }

    /** The older form: a public call whose parameters are all double (or one double[]). */
    private static Object callOlderForm(Object function, FeatureValue[] args) throws Throwable {
        double[] numbers = new double[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null || !args[i].isNumber()) {
                throw new IllegalArgumentException("argument " + (i + 1) + " is not a number: " + args[i]);
            }
            numbers[i] = args[i].getDouble();
        }
        Method varargs = null;
        for (Method m : function.getClass().getMethods()) {
            if (!m.getName().equals("call")) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            if (types.length == 1 && types[0] == double[].class) {
                varargs = m;
            } else if (types.length == args.length && allDouble(types)) {
                Object[] boxed = new Object[numbers.length];
                for (int i = 0; i < numbers.length; i++) {
                    boxed[i] = numbers[i];
                }
                return invoke(m, function, boxed);
            }
        }
        if (varargs != null) {
            return invoke(varargs, function, new Object[]{numbers});
        }
        throw new IllegalArgumentException(function.getClass().getName() + " has no call taking "
                + args.length + " double(s)");
    }

    private static boolean allDouble(Class<?>[] types) {
        for (Class<?> t : types) {
            if (t != double.class) {
                return false;
            }
        }
        return true;
    }

    private static Object invoke(Method m, Object target, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** One argument written as JSON. */
    public static FeatureValue parseValue(String json) {
        return toValue(JSON.parse(json, Feature.OrderedField), json);
    }

    /** The env, a JSON object: integers within int range are Integers, larger ones Longs, decimals Doubles. */
    public static Map<String, Object> parseEnv(String json) {
        Map<String, Object> parsed = JSON.parseObject(json, Feature.OrderedField);
        Map<String, Object> env = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : parsed.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Number) {
                Number n = (Number) v;
                if (isDecimal(n)) {
                    v = n.doubleValue();
                } else {
                    long l = integral(n, json);
                    v = l == (int) l ? (Object) (int) l : (Object) l;
                }
            }
            env.put(e.getKey(), v);
        }
        return env;
    }

    private static FeatureValue toValue(Object o, String json) {
        if (o == null) {
            return null;
        }
        if (o instanceof String) {
            return new FString((String) o);
        }
        if (o instanceof Number) {
            Number n = (Number) o;
            return isDecimal(n) ? new FNumber(n.doubleValue()) : new FNumber(integral(n, json));
        }
        if (o instanceof List) {
            List<?> list = (List<?>) o;
            if (!list.isEmpty() && allOf(list, String.class)) {
                List<String> strings = new ArrayList<String>();
                for (Object e : list) {
                    strings.add((String) e);
                }
                return new FListString(strings);
            }
            if (!allOf(list, Number.class)) {
                throw new IllegalArgumentException("an array must hold only numbers or only strings: " + json);
            }
            if (anyDecimal(list)) {
                List<Double> doubles = new ArrayList<Double>();
                for (Object e : list) {
                    doubles.add(((Number) e).doubleValue());
                }
                return new FListDouble(doubles);
            }
            List<Long> longs = new ArrayList<Long>();
            for (Object e : list) {
                longs.add(integral((Number) e, json));
            }
            return new FListLong(longs);
        }
        if (o instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) o;
            if (!allOf(map.values(), Number.class)) {
                throw new IllegalArgumentException("an object must map to numbers: " + json);
            }
            if (anyDecimal(map.values())) {
                Map<String, Double> doubles = new LinkedHashMap<String, Double>();
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    doubles.put(String.valueOf(e.getKey()), ((Number) e.getValue()).doubleValue());
                }
                return new FMapDouble(doubles);
            }
            Map<String, Long> longs = new LinkedHashMap<String, Long>();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                longs.put(String.valueOf(e.getKey()), integral((Number) e.getValue(), json));
            }
            return new FMapLong(longs);
        }
        throw new IllegalArgumentException("unsupported argument: " + json);
    }

    private static boolean allOf(Iterable<?> values, Class<?> type) {
        for (Object v : values) {
            if (!type.isInstance(v)) {
                return false;
            }
        }
        return true;
    }

    private static boolean anyDecimal(Iterable<?> numbers) {
        for (Object n : numbers) {
            if (isDecimal((Number) n)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDecimal(Number n) {
        return n instanceof BigDecimal || n instanceof Double || n instanceof Float;
    }

    private static long integral(Number n, String json) {
        if (n instanceof BigInteger && ((BigInteger) n).bitLength() > 63) {
            throw new IllegalArgumentException("integer out of long range: " + json);
        }
        return n.longValue();
    }
}
