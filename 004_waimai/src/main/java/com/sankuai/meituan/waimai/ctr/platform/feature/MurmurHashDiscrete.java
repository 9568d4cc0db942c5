/*
 * Turns a named feature value into a hashed id by joining arg1, an underscore and arg2 as text and
 * passing that string to MurmurHashUtil.hashInt. The classes differ in how arg2 is written as
 * text, whether the name is cut, and whether a list is hashed element by element. They also differ
 * in the bound given to hashInt: the per-class dim of 4194304, 2^31 through murmurDim or 1L << 31,
 * or no bound at all. Because the text form of a number decides the hash, 5, 5.0 and "5" can map
 * to different ids depending on which class is used.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.ctr.utils.MurmurHashUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MurmurHashDiscrete {
    /**
     * The 2^31 bound used by MurmurCutDiscrete4Int; it is public and non-final, so assigning it
     * changes every later call.
     */
    public static long murmurDim = 2147483648L;
    public static class MurmurDiscrete4Int extends UserDefinedFunctionV2 {
        /**
         * Public static and non-final, so this bound is shared by all instances of the class and
         * can be reassigned at run time.
         */
        public static long dim = 4194304L;

        public MurmurDiscrete4Int() {
        }

        public String getFunctionName() {
            return "MurmurDiscrete4Int";
        }

        /**
         * arg1 must be a String that names the feature; arg2 may be a string or a number, and any
         * other type throws.
         */
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if (arg1 == null) {
                throw new RuntimeException("bug: arg1 = null");
            } else if (arg1.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            } else if (arg2 == null) {
                throw new RuntimeException("bug: arg2 = null");
            } else {
                String prefix = arg1.getString() + "_";
                String feature;
                if (arg2.isString()) {
                    feature = prefix + arg2.getString();
                } else {
                    if (!arg2.isNumber()) {
                        throw new RuntimeException("bug: arg2.type not support " + arg2.getType());
                    }

                    // A number is written through getInt, so its text is an int form rather than
                    // Number.toString.
                    feature = prefix + arg2.getInt();
                }
                return new FNumber(MurmurHashUtil.hashInt(feature, dim));
            }
        }
    }
    public static class MurmurDiscreteV2 extends UserDefinedFunctionV2 {
        public static long dim = 4194304L;

        public MurmurDiscreteV2() {
        }

        @Override
        public String getFunctionName() {
            return "MurmurDiscreteV2";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if (arg1 == null) {
                throw new RuntimeException("bug: arg1 = null");
            } else if (arg1.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            } else if (arg2 == null) {
                throw new RuntimeException("bug: arg2 = null");
            } else {
                String prefix = arg1.getString() + "_";
                String feature = "";
                if (arg2.isString()) {
                    feature = prefix + arg2.getString();
                } else if (arg2.isNumber()) {
                    Number val = arg2.getNumber();
                    // Whole values are written without a fraction, so 5.0 gives "name_5" and 5.5
                    // gives "name_5.5"; this makes a Double 5.0 and a Long 5 hash alike.
                    if (val.doubleValue() == val.longValue()) {
                        feature = prefix + val.longValue();
                    } else {
                        feature = prefix + val.doubleValue();
                    }
                } else {
                    throw new RuntimeException("bug: arg2.type not support:" + arg2.getType());
                }
                return new FNumber(MurmurHashUtil.hashInt(feature, dim));
            }
        }
    }

    @Deprecated
    public static class MurmurDiscrete4Str extends UserDefinedFunctionV2 {
        public static long dim = 4194304L;

        public MurmurDiscrete4Str() {
        }

        public String getFunctionName() {
            return "MurmurDiscrete4Str";
        }

        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if (arg1 == null) {
                throw new RuntimeException("bug: arg1 = null");
            } else if (arg1.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            } else if (arg2 == null) {
                throw new RuntimeException("bug: arg2 = null");
            } else {
                String prefix = arg1.getString() + "_";
                String feature = "";
                // A number is written with Number.toString, so a Long 5 gives "_5" and a Double
                // 5.0 gives "_5.0".
                if (arg2.isNumber()) {
                    feature = prefix + arg2.getNumber();
                } else {
                    if (!arg2.isString()) {
                        throw new RuntimeException("bug: arg2.type not support:" + arg2.getType());
                    }

                    String val = arg2.getString();
                    // Non-empty strings go through toStr, so "5" becomes "5.0" and hashes like a
                    // Double 5.0, while "abc" is kept unchanged.
                    if (val.isEmpty()) {
                        feature = prefix + arg2.getString();
                    } else {
                        feature = prefix + toStr(arg2.getString());
                    }
                }

                return new FNumber(MurmurHashUtil.hashInt(feature, dim));
            }
        }
    }

    public static class MurmurDiscrete4List extends UserDefinedFunctionV2 {
        public static long dim = 4194304L;

        public MurmurDiscrete4List() {
        }

        public String getFunctionName() {
            return "MurmurDiscrete4List";
        }

        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            // Both arguments must be present and arg2 must be one of the three list types; arg1 is
            // read with getString without a type check.
            if (null != arg1 && null != arg2) {
                if (arg2.getType() != FeatureType.List_Double && arg2.getType() != FeatureType.List_Long && arg2.getType() != FeatureType.List_String) {
                    throw new RuntimeException("bug: arg1.type is not list");
                } else {
                    String prefix = arg1.getString() + "_";
                    List<Long> result = new ArrayList<>();
                    long hashVal;
                    // Given the check above, any list that reaches this branch is List_String.
                    if (arg2.getType() != FeatureType.List_Double && arg2.getType() != FeatureType.List_Long) {
                        // The loop stops at the first null element, so [a, null, b] hashes only a
                        // and the result can be shorter than the input.
                        for(int i = 0; i < arg2.getListString().size() && arg2.getListString().get(i) != null; ++i) {
                            String feature = prefix + arg2.getListString().get(i);
                            hashVal = MurmurHashUtil.hashInt(feature, dim);
                            result.add(hashVal);
                        }
                    } else {
                        for(int i = 0; i < arg2.getListNumber().size() && arg2.getListNumber().get(i) != null; ++i) {
                            // Numbers are written with Number.toString, as in MurmurDiscrete4Str.
                            String feature = prefix + arg2.getListNumber().get(i);
                            hashVal = MurmurHashUtil.hashInt(feature, dim);
                            result.add(hashVal);
                        }
                    }

                    return new FListLong(result);
                }
            } else {
                throw new RuntimeException("bug: arg1 = null or arg2 = null");
            }
        }
    }
    public static class MurmurDiscreteNoTrunc4List extends UserDefinedFunctionV2 {


        public MurmurDiscreteNoTrunc4List() {
        }

        public String getFunctionName() {
            return "MurmurDiscreteNoTrunc4List";
        }

        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if (null != arg1 && null != arg2) {
                if (arg2.getType() != FeatureType.List_Double && arg2.getType() != FeatureType.List_Long && arg2.getType() != FeatureType.List_String) {
                    throw new RuntimeException("bug: arg1.type is not list");
                } else {
                    String prefix = arg1.getString() + "_";
                    List<String> result = new ArrayList<>();
                    long hashVal;
                    if (arg2.getType() != FeatureType.List_Double && arg2.getType() != FeatureType.List_Long) {
                        for(int i = 0; i < arg2.getListString().size() && arg2.getListString().get(i) != null; ++i) {
                            String feature = prefix + arg2.getListString().get(i);
                            // hashInt is called without a bound here, and each hash is returned as
                            // its decimal string in an FListString rather than as a long.
                            hashVal = MurmurHashUtil.hashInt(feature);
                            result.add(String.valueOf(hashVal));
                        }
                    } else {
                        for(int i = 0; i < arg2.getListNumber().size() && arg2.getListNumber().get(i) != null; ++i) {
                            String feature = prefix + arg2.getListNumber().get(i);
                            hashVal = MurmurHashUtil.hashInt(feature);
                            result.add(String.valueOf(hashVal));
                        }
                    }

                    return new FListString(result);
                }
            } else {
                throw new RuntimeException("bug: arg1 = null or arg2 = null");
            }
        }
    }

    public static class MurmurCutDiscrete4Str extends UserDefinedFunctionV2 {

        public MurmurCutDiscrete4Str() {
        }

        public String getFunctionName() {
            return "MurmurCutDiscrete4Str";
        }

        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if (arg1 == null) {
                throw new RuntimeException("bug: arg1 = null");
            } else if (arg1.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            } else if (arg2 == null) {
                throw new RuntimeException("bug: arg2 = null");
            } else {

                int hashCut = 31;

                // 1L << 31 is 2147483648, the same bound as murmurDim.
                long dim = 1L << hashCut;
                // substring(11) drops the first 11 characters of the name, so arg1 needs at least
                // 11 characters or a StringIndexOutOfBoundsException is thrown; a name of exactly
                // 11 characters leaves the prefix "_".
                String prefix = arg1.getString().substring(11) + "_";

                String feature = "";
                if (arg2.isNumber()) {
                    feature = prefix + arg2.getNumber();
                } else {
                    // Any arg2 that is not a number is read with getString, without a type check.
                    feature = prefix + arg2.getString();
                }

                return new FNumber(MurmurHashUtil.hashInt(feature, dim));
            }
        }
    }

    public static class MurmurCutDiscrete4Int extends UserDefinedFunctionV2 {

        @Override
        public String getFunctionName() {
            return "MurmurCutDiscrete4Int";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if (arg1 == null) {
                throw new RuntimeException("bug: arg1 = null");
            } else if (arg1.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            } else if (arg2 == null) {
                throw new RuntimeException("bug: arg2 = null");
            } else {
                String prefix = arg1.getString().substring(11) + "_";
                String feature = "";
                if (arg2.isString()) {
                    feature = prefix + arg2.getString();
                } else if (arg2.isNumber()) {
                    // intValue drops the fraction, so 7.9 is written as 7.
                    feature = prefix + arg2.getNumber().intValue();
                } else {
                    throw new RuntimeException("bug: arg2.type != number || string");
                }
                return new FNumber(MurmurHashUtil.hashInt(feature, murmurDim));
            }
        }
    }

    public static class MurmurCutDiscrete4IntSeq extends UserDefinedFunctionV2 {

        @Override
        public String getFunctionName() {
            return "MurmurCutDiscrete4IntSeq";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if (arg1 == null) {
                throw new RuntimeException("bug: arg1 = null");
            } else if (arg1.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            } else if (arg2 == null) {
                throw new RuntimeException("bug: arg2 = null");
            } else if (arg2.getType() != FeatureType.List_Long) {
                throw new RuntimeException("bug: arg2.type != List_Long");
            } else {

                int hashCut = 31;
                long dim = 1L << hashCut;

                String prefix = arg1.getString().substring(11) + "_";

                List<Long> out = new ArrayList<>();
                List<Number> seqList = arg2.getListNumber();

                // Each element is written through longValue; output order matches the input, and
                // an empty list gives an empty result.
                for (Number number : seqList) {
                    long item = number.longValue();
                    String feature = prefix + item;
                    out.add(MurmurHashUtil.hashInt(feature, dim));
                }
                return new FListLong(out);
            }
        }
    }

    /**
     * Rewrites a numeric string in the double format Java uses, e.g. "5" to "5.0" and "1e2" to
     * "100.0"; a string that fails to parse, including null, is returned as given.
     */
    private static String toStr(String val) {
        try {
            double v = Double.parseDouble(val);
            return String.valueOf(v);
        } catch (Exception e) {
            return val;
        }
    }
}
