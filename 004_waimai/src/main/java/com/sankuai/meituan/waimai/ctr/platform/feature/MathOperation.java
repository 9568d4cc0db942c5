/*
 * Guarded division functions for single numbers, for lists element by element, and for running
 * prefix sums of lists. Each variant treats a divisor within MINbound of zero as zero and returns
 * a fallback instead of dividing. Each real quotient goes through div, which caps it at 1.0, so
 * results are never above 1.0.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MathOperation {

    /**
     * Shared zero threshold: a divisor d counts as zero when -1E-6 <= d <= 1E-6.
     */
    static final double MINbound = 1E-6;


    public static class SafeDivision extends UserDefinedFunctionV2 {
        @Override
        public String getFunctionName() {
            return "SafeDivision";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            // A missing argument is not an error here and yields 0, but a present argument that is
            // not a number throws.
            if (null == arg1 || null == arg2)
                return new FNumber(0L);

            if (!arg1.isNumber())
                throw new RuntimeException("bug: arg1.type is not numerical");

            if (!arg2.isNumber())
                throw new RuntimeException("bug: arg2.type is not numerical");

            // The two tests together mean |divisor| <= MINbound: 5E-7 and -5E-7 both return 0,
            // while 2E-6 is divided by.
            if(MINbound >= arg2.getNumber().doubleValue() && MINbound >= -arg2.getNumber().doubleValue()) {
                return new FNumber(0L);
            }

            return new FNumber(div(arg1.getNumber().doubleValue(), arg2.getNumber().doubleValue()));
        }
    }

    public static class SafeDivisionWithDefault extends UserDefinedFunctionV2 {
        @Override
        public String getFunctionName() {
            return "SafeDivisionWithDefault";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3) {
            // arg3 is checked first, so a missing default throws even when arg1 or arg2 is also
            // null.
            if (null == arg3 || !arg3.isNumber())
                throw new RuntimeException("bug: arg3 is null or is not numerical");

            // The default is returned for a missing operand and, below, for a near-zero divisor; a
            // normal quotient is still capped by div.
            if (null == arg1 || null == arg2)
                return new FNumber(arg3.getNumber());

            if (!arg1.isNumber())
                throw new RuntimeException("bug: arg1.type is not numerical");

            if (!arg2.isNumber())
                throw new RuntimeException("bug: arg2.type is not numerical");

            if(MINbound >= arg2.getNumber().doubleValue() && MINbound >= -arg2.getNumber().doubleValue()) {
                return new FNumber(arg3.getNumber());
            }

            return new FNumber(div(arg1.getNumber().doubleValue(), arg2.getNumber().doubleValue()));
        }
    }

    public static class SafeDivisionList extends UserDefinedFunctionV2 {
        @Override
        public String getFunctionName() {
            return "SafeDivisionList";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            // Unlike the scalar variants, a null argument throws here instead of yielding a value.
            if (null == arg1 || null == arg2)
                throw new RuntimeException("bug: arg1 = null or arg2 = null");

            if (arg1.getType() != FeatureType.List_Double && arg1.getType() != FeatureType.List_Long)
                throw new RuntimeException("bug: arg1.type is not list");

            if (arg2.getType() != FeatureType.List_Double && arg2.getType() != FeatureType.List_Long)
                throw new RuntimeException("bug: arg2.type is not list");

            int len1 = arg1.getListNumber().size();
            int len2 = arg2.getListNumber().size();

            // Both lists must have equal length; two empty lists give an empty result.
            if (len1 != len2)
                throw new RuntimeException("bug: arg1 len != arg2 len");

            List<Double> temp = new ArrayList<>(len1);

            double single1 = 0;
            double single2 = 0;
            for(int i = 0; i < len1; i++){
                single1 = arg1.getListNumber().get(i).doubleValue();
                single2 = arg2.getListNumber().get(i).doubleValue();

                // Each position is judged on its own: [1, 3] over [0, 2] gives [0.0, 1.0], because
                // 3/2 is capped.
                if(MINbound >= single2 && MINbound >= -single2) {
                    temp.add(0.0);
                }
                else {
                    temp.add(div(single1, single2));
                }
            }

            return new FListDouble(temp);
        }
    }

    public static class SafeDivisionListAccumulate extends UserDefinedFunctionV2 {
        @Override
        public String getFunctionName() {
            return "SafeDivisionListAccumulate";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if (null == arg1 || null == arg2)
                throw new RuntimeException("bug: arg1 = null or arg2 = null");

            if (arg1.getType() != FeatureType.List_Double && arg1.getType() != FeatureType.List_Long)
                throw new RuntimeException("bug: arg1.type is not list");

            if (arg2.getType() != FeatureType.List_Double && arg2.getType() != FeatureType.List_Long)
                throw new RuntimeException("bug: arg2.type is not list");

            int len1 = arg1.getListNumber().size();
            int len2 = arg2.getListNumber().size();

            if (len1 != len2)
                throw new RuntimeException("bug: arg1 len != arg2 len");

            List<Double> temp = new ArrayList<>(len1);

            // 按位累积前缀和后再相除
            double single1 = 0;
            double single2 = 0;
            // Both sums run from index 0 through i, so [1, 2, 3] over [2, 0, 4] gives 1/2 = 0.5,
            // then 3/2 capped to 1.0, then 6/6 = 1.0.
            for(int i = 0; i < len1; i++){
                single1 = single1 + arg1.getListNumber().get(i).doubleValue();
                single2 = single2 + arg2.getListNumber().get(i).doubleValue();

                // The zero test uses the running divisor sum, so a zero element after a positive
                // one still divides; [1, 1] over [0, 2] gives 0.0 and then 2/2 = 1.0.
                if(MINbound >= single2 && MINbound >= -single2) {
                    temp.add(0.0);
                }
                else {
                    temp.add(div(single1, single2));
                }
            }

            return new FListDouble(temp);
        }
    }

    /**
     * Caps the quotient at 1.0 but leaves smaller and negative values as they are: 3/2 returns
     * 1.0, 1/4 returns 0.25, and -6/2 returns -3.0.
     */
    static double div(double d1, double d2) {
        double d = d1 / d2;
        return d > 1.0 ? 1.0 : d;
    }
}
