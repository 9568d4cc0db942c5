/*
 * Groups sequence feature functions for the feature platform. Each is a static nested
 * UserDefinedVariadicFunctionV2 named by its getFunctionName. Each call checks its arguments,
 * reads a list or a delimited string from the first one or two arguments and an optional length
 * from the next, then builds a new FListLong or FListDouble. The two discrete functions hash each
 * element together with a facet string through StringSignLowTransformFunc, so their ids follow
 * that class's masking. The others reverse, parse or take a modulo of the values. No class keeps
 * state between calls.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedVariadicFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SequenceDiscreteFunc {

    public static class SequenceDiscreteStr extends UserDefinedVariadicFunctionV2 {
        @Override
        public String getFunctionName() {
            return "SequenceDiscreteStr";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue... args) {
            // Needs the facet string and the string sequence; a third argument, when present, sets
            // the output length.
            if (args.length < 2) {
                throw new RuntimeException("bug: arg2 = null");
            }
            FeatureValue arg1 = args[0];
            FeatureValue arg2 = args[1];
            if (arg1.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            }
            if (arg2.getType() != FeatureType.List_String) {
                throw new RuntimeException("bug: arg2.type != string");
            }
            List<String> seqStrList = arg2.getListString();

            /// default value
            List<Long> out = new ArrayList<>(seqStrList.size());
            int outSize  = seqStrList.size();
            if (args.length > 2) {
                // The given length replaces the sequence size without a cap, so a larger length
                // pads the output instead of failing.
                outSize = args[2].getInt();
            }

            String facetStr = arg1.getString();
            // With sequence [a, b] and length 3, the third id hashes the facet with an empty
            // value. Because sign appends "" as nothing, every padding id equals the hash of the
            // bare facet prefix.
            for(int i = 0; i < outSize; ++i) {
                String value = "";
                if (i < seqStrList.size()) {
                    value = seqStrList.get(i);
                }
                // sign drops the first nine characters of facetStr before hashing, so a facet
                // shorter than nine characters throws StringIndexOutOfBoundsException.
                Integer hash = StringSignLowTransformFunc.sign( facetStr, value);
                out.add(Long.valueOf(hash));
            }

            return new FListLong(out);
        }
    }

    /**
     * Reverses the leading run of non-zero ids and zero-fills the rest, so the output keeps the
     * input length.
     */
    public static class SequenceMirror extends UserDefinedVariadicFunctionV2 {
        @Override
        public String getFunctionName() {
            return "SequenceMirror";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue... args) {
            if (args.length == 0) {
                throw new RuntimeException("bug: arg1 = null");
            }
            FeatureValue feature = args[0];
            if (feature.getType() != FeatureType.List_Long) {
                throw new RuntimeException("bug: arg1.type != List_Long");
            }
            List<Number> ids = feature.getListNumber();

            // default value
            int outSize  = ids.size();
            if (args.length > 1) {
                // The optional limit is capped at the list size, so it can shorten the output but
                // never pad it.
                outSize = Math.min(args[1].getInt(), ids.size());
            }
            List<Long> out = new ArrayList<>(outSize);

            // zeroPos stops at the first zero within the limit, or at outSize if there is none.
            // Ids after that zero become zeros even when they are non-zero: ids [5, 7, 9, 0, 3]
            // with limit 5 give zeroPos 3 and output [9, 7, 5, 0, 0].
            int zeroPos = 0;
            for (zeroPos = 0; zeroPos < outSize; zeroPos++) {
                if (ids.get(zeroPos).longValue() == 0L) {
                    break;
                }
            }

            // Writes the prefix backwards: k = 0 takes index zeroPos - 1 and the last step takes
            // index 0.
            for (int k = 0; k < zeroPos; ++k) {
                int mirror_index = zeroPos - k - 1;
                out.add(ids.get(mirror_index).longValue());
            }

            for (int k = zeroPos; k < outSize; ++k) {
                out.add(0L);
            }

            return new FListLong(out);
        }
    }

    /**
     * Works like SequenceDiscreteStr but on long ids, hashed through the cached signOpt; the
     * output length never exceeds the list size.
     */
    public static class SequenceDiscreteInt extends UserDefinedVariadicFunctionV2 {
        @Override
        public String getFunctionName() {
            return "SequenceDiscreteInt";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue... args) {
            if (args.length < 2) {
                throw new RuntimeException("bug: args length must > 2");
            }
            FeatureValue arg1 = args[0];
            FeatureValue arg2 = args[1];
            if (arg1.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            }
            if (arg2.getType() != FeatureType.List_Long) {
                throw new RuntimeException("bug: arg2.type != number");
            }
            List<Number> seqList = arg2.getListNumber();

            /// default value
            int outSize  = seqList.size();
            if (args.length > 2) {
                outSize = Math.min(args[2].getInt(), seqList.size());
            }
            List<Long> out = new ArrayList<>(outSize);

            try {
                String facetStr = arg1.getString();
                for(int i = 0; i < outSize; ++i) {
                    // For Long elements intValue keeps only the low 32 bits, so ids beyond int
                    // range are hashed as their truncated value.
                    int value = seqList.get(i).intValue();
                    Integer hash = StringSignLowTransformFunc.signOpt( facetStr,  value);
                    out.add(Long.valueOf(hash));
                }
            } catch (Exception e) {
                throw new RuntimeException("bug: SequenceDiscreteInt error: out-size: " + outSize + ", list size: " + seqList.size() + ", exception: " + e);
            }

            return new FListLong(out);
        }
    }

    /**
     * Parses a string of numbers separated by semicolons or commas, in any mix, into doubles; an
     * optional second argument caps the count.
     */
    public static class Split4String2DoubleList extends UserDefinedVariadicFunctionV2 {
        @Override
        public String getFunctionName() {
            return "Split4String2DoubleList";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue... args) {
            if (args.length == 0) {
                throw new RuntimeException("bug: arg1 = null");
            }
            FeatureValue arg1 = args[0];
            // "1.5;2,3" gives three pieces. String.split drops trailing empty pieces but keeps
            // inner ones, and an inner empty piece or an empty input string makes parseDouble
            // throw NumberFormatException.
            String[] res = arg1.getString().split(";|,");

            /// default value
            int outSize  = res.length;
            if (args.length > 1) {
                outSize = Math.min(res.length, args[1].getInt());
            }

            Double[] arr = new Double[outSize];
            for (int i = 0; i < outSize; i ++){
                arr[i] = Double.parseDouble(res[i]);
            }

            // Arrays.asList wraps the array as a fixed-size list.
            return new FListDouble(Arrays.asList(arr));
        }
    }

    /**
     * Uses the same splitting and capping as Split4String2DoubleList, but Long.parseLong rejects
     * decimals such as "1.5" with NumberFormatException.
     */
    public static class Split4String2LongList extends UserDefinedVariadicFunctionV2 {
        @Override
        public String getFunctionName() {
            return "Split4String2LongList";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue... args) {
            if (args.length == 0) {
                throw new RuntimeException("bug: arg1 = null");
            }
            FeatureValue arg1 = args[0];
            String[] res = arg1.getString().split(";|,");

            /// default value
            int outSize  = res.length;
            if (args.length > 1) {
                outSize = Math.min(res.length, args[1].getInt());
            }

            Long[] arr = new Long[outSize];
            for (int i = 0; i < outSize; i ++){
                arr[i] = Long.parseLong(res[i]);
            }

            return new FListLong(Arrays.asList(arr));
        }
    }

    /**
     * Maps each id to the id modulo a dictionary size taken from the first argument.
     */
    public static class SequenceModLong extends UserDefinedVariadicFunctionV2 {
        @Override
        public String getFunctionName() {
            return "SequenceModLong";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue... args) {
            if (args.length < 2) {
                throw new RuntimeException("bug: arg2 = null");
            }
            FeatureValue arg1 = args[0];
            FeatureValue arg2 = args[1];
            if (arg2.getType() != FeatureType.List_Long) {
                throw new RuntimeException("bug: arg2.type != number");
            }
            List<Number> seqList = arg2.getListNumber();

            /// default value
            int outSize  = seqList.size();
            if (args.length > 2) {
                // The given length is used as is, so it must not exceed the list size; a larger
                // one fails at get and is rethrown below.
                outSize = args[2].getInt();
            }
            List<Long> out = new ArrayList<>();
            try {
                int dict_size = arg1.getNumber().intValue();
                for (int i = 0; i < outSize; ++i) {
                    Number num = seqList.get(i);
                    // Java's % keeps the dividend's sign, so with dict size 5, id 12 maps to 2 and
                    // id -7 maps to -2. A dict size of 0 throws ArithmeticException, which is
                    // rethrown below.
                    Number hash = num.longValue() % dict_size;
                    out.add(hash.longValue());
                }
            } catch (Exception e) {
                throw new RuntimeException("bug: SequenceDiscreteInt error: out-size: " + outSize + ", list size: " + seqList.size() + ", exception: " + e);
            }

            return new FListLong(out);
        }
    }
}
