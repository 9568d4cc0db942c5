/*
 * Holds small one-argument feature functions that convert between long, double and string values,
 * each registered under the name returned by getFunctionName. Each call checks its argument and
 * returns a new feature value, or, for a long input to the two string-to-long functions, the same
 * object. Double2Long, Number2String and Double2Long2String reject a null env even though they
 * never read it, while String2Long and String2LongV2 accept null, which main relies on. The two
 * string parsers differ on bad text: String2Long retries through Double and may throw, while
 * String2LongV2 keeps the digits before the first dot and falls back to 0.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class TypeCastFunc {

    //double 转 long
    public static class Double2Long extends UserDefinedFunctionV2 {
        @Override
        public String getFunctionName() {
            return "Double2Long";
        }
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
            if (env == null) {
                throw new RuntimeException("bug: env = null");
            }
            if (arg1 == null) {
                throw new RuntimeException("bug: arg1 = null");
            }
            if (!arg1.isNumber()) {
                throw new RuntimeException("bug: arg1 is not number");
            }
            // Takes the number's longValue, so a Double 196.0 gives 196; the result is wrapped in
            // FNumber, not FLong.
            long res = arg1.getNumber().longValue();
            return new FNumber(res);
        }
    }



    public static class String2Long extends UserDefinedFunctionV2 {
        @Override
        public String getFunctionName() {
            return "String2Long";
        }
        /**
         * Tries each input type in turn: a long is returned unchanged, a double is cast, and a
         * string is parsed.
         */
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
            if (arg1 == null) {
                throw new RuntimeException("bug: arg1 = null");
            }
            if (arg1.isLong()) {
                return arg1;
            }
            if (arg1.isDouble()) {
                // The cast truncates toward zero, so 196.9 becomes 196 and -2.7 becomes -2.
                return new FLong((long)arg1.getDouble());
            }
            if (arg1.isString()) {
                long longValue = 0;
                try {
                    longValue = Long.parseLong(arg1.getString());
                } catch (Exception e) {
                    // Text that is not a plain integer, such as "193.3" or "1e3", is read as a
                    // double and truncated, giving 193 and 1000; text that is not a number at all
                    // throws NumberFormatException from here.
                    longValue = Double.valueOf(arg1.getString()).longValue();
                }
                return new FLong(longValue);
            }
            // Any other type is parsed from its getString text.
            return new FLong(Long.parseLong(arg1.getString()));
        }
    }

    public static class String2LongV2 extends UserDefinedFunctionV2 {
        @Override
        public String getFunctionName() {
            return "String2LongV2";
        }
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
            if (arg1 == null) {
                throw new RuntimeException("bug: arg1 = null");
            }
            if (arg1.isLong()) {
                return arg1;
            }
            if (arg1.isDouble()) {
                return new FLong((long)arg1.getDouble());
            }
            if (arg1.isString()) {
                long longValue = 0;
                try {
                    // Keeps only the text before the first dot, so "193.7" gives 193; "1e3" gives
                    // 0 because the split leaves it whole and parseLong rejects it, where
                    // String2Long would give 1000.
                    longValue = Long.parseLong(arg1.getString().split("\\.")[0]);
                } catch (Exception e) {
                    // unparsable input falls back to 0
                }
                return new FLong(longValue);
            }
            return new FLong(Long.parseLong(arg1.getString()));
        }
    }


    public static class Number2String extends UserDefinedFunctionV2 {
        @Override
        public String getFunctionName() {
            return "Number2String";
        }
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
            if (env == null) {
                throw new RuntimeException("bug: env = null");
            }
            if (arg1 == null) {
                throw new RuntimeException("bug: arg1 = null");
            }
            if (!arg1.isNumber()) {
                throw new RuntimeException("bug: arg1 is not number");
            }
            String res = "";
            // A Double keeps its decimal form, so 3.0 becomes "3.0"; any other number type is
            // written as long digits, so FLong 3 becomes "3".
            if (arg1.getType().equals(FeatureType.Double)) {
                res = String.valueOf(arg1.getNumber().doubleValue());
            } else { // is long
                res = String.valueOf(arg1.getNumber().longValue());
            }
            return new FString(res);
        }
    }


    // Double2Long2String
    public static class Double2Long2String extends UserDefinedFunctionV2 {
        @Override
        public String getFunctionName() {
            return "Double2Long2String";
        }
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
            if (env == null) {
                throw new RuntimeException("bug: env = null");
            }
            if (arg1 == null) {
                throw new RuntimeException("bug: arg1 = null");
            }
            if (!arg1.isNumber()) {
                throw new RuntimeException("bug: arg1 is not number");
            }
            // Unlike Number2String, a Double is first cut to its long part, so 3.0 becomes "3".
            long res = arg1.getNumber().longValue();
            return new FString(String.valueOf(res));
        }
    }

    /**
     * Exercises String2Long's branches with a null env: 196L comes back as is, 196.0 is cast,
     * "193" parses directly, and "193.3" and "193.0" go through the double fallback to 193.
     */
    public static void main(String[] args) {
        String2Long string2Long = new String2Long();
        String record1 = "4294967296.0,5294967291.0,3,4,5";
        FeatureValue fv1 = new FString(record1);
        FeatureValue fv2 = new FNumber(3L);
        FeatureValue fv3 = new FNumber(0.000055);
        System.out.println(string2Long.call(null, new FLong(196L)));
        System.out.println(string2Long.call(null, new FDouble(196.0)));
        System.out.println(string2Long.call(null, new FString("193")));
        System.out.println(string2Long.call(null, new FString("193.3")));
        System.out.println(string2Long.call(null, new FString("193.0")));
    }
}
