/*
 * Computes the cosine similarity of two equal-length double lists as a feature.
 * SingleCosineSimilar checks that both arguments are List_Double of the same size and copies them
 * into arrays. It then calls the static cos, which returns the dot product divided by the product
 * of the vector norms.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class CosineSimilarOperation {

    public static class SingleCosineSimilar extends UserDefinedFunctionV2 {

        @Override
        public String getFunctionName() {
            return "SingleCosineSimilar";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if (null == arg1 || null == arg2)
                throw new RuntimeException("bug: arg1 = null or arg2 = null");

            if (arg1.getType() != FeatureType.List_Double)
                throw new RuntimeException("bug: arg1.type is not double list");

            if (arg2.getType() != FeatureType.List_Double)
                throw new RuntimeException("bug: arg2.type is not double list");

            int length1 = arg1.getListNumber().size();
            int length2 = arg2.getListNumber().size();

            // Sizes must match because cos walks the first array's length and reads the second at
            // the same indexes.
            if (length1 != length2)
                throw new RuntimeException("bug: arg1 len != arg2 len");

            Double[] em1 = arg1.getListNumber().toArray(new Double[length1]);
            Double[] em2 = arg2.getListNumber().toArray(new Double[length2]);

            return new FNumber(cos(em1, em2));
        }
    }

    /**
     * Returns -1 for a null array and 0 when either squared norm is within 1e-7 of zero, which
     * covers empty arrays and all-zero vectors. Example: a = [1, 0] and b = [1, 1] give sum 1,
     * suma 1 and sumb 2, so the result is 1 / sqrt(2), about 0.7071.
     */
    public static double cos(Double[] a, Double[] b) {
        if (null == a || null == b) {
            return -1d;
        }
        double sum = 0d;
        double suma = 0d;
        double sumb = 0d;
        for (int i = 0; i < a.length; i++) {
            sum += a[i] * b[i];
            suma += (a[i] * a[i]);
            sumb += (b[i] * b[i]);
        }
        //注意 向量长度不能为0
        if ((suma <= 0.0000001 && suma >= -0.0000001) || (sumb <= 0.0000001 && sumb >= -0.0000001)) {
            return 0d;
        }
        return sum / (Math.sqrt(suma) * Math.sqrt(sumb));
    }

}
