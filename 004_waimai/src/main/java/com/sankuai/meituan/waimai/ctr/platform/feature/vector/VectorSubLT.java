/*
 * Low-level transform that outputs the element-wise difference between two numeric vectors. The
 * first is looked up in the feature map using the subclass's feature dimension and feature id,
 * plus the key at the same index in its key dimension; the second is the incoming feature value,
 * which is subtracted from the first. A vector that is missing or shorter than sizeOfOut falls
 * back to a fixed 32-entry default vector at each missing position. Two subclasses set this up for
 * per-POI embeddings keyed by poi_id.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.vector;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureID;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.LowTransformFunc;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class VectorSubLT implements LowTransformFunc, VectorLTBase {
    private static final Logger logger = LoggerFactory.getLogger(VectorSubLT.class);

    @Override
    public double[] transform(FeatureValue featureValue, int index, FeatureID featureID,
            Map<String, Map<String, Map<FeatureID, FeatureValue>>> features, Map<String, List<String>> dimensions,
            Map<String, List<String>> params) {
        double[] out = new double[this.sizeOfOut()];

        FeatureValue fv1 = null;
        FeatureValue fv2 = featureValue;

        // If any step of the chain from dimension to key list to key to feature map is missing,
        // fv1 stays null and is then treated as an empty vector, not an error.
        Map<String, Map<FeatureID, FeatureValue>> featuresOfDim = features.get(otherFeatureDim());
        if (featuresOfDim != null) {
            List<String> keys = dimensions.get(otherKeyDim());
            if (keys != null && keys.size() > index) {
                String key = keys.get(index);
                if (key != null) {
                    Map<FeatureID, FeatureValue> featuresOfKey = featuresOfDim.get(key);
                    if (featuresOfKey != null) {
                        fv1 = featuresOfKey.get(otherFeature());
                    }
                }
            }
        }

        List<Number> vec1 = null, vec2 = null;
        if (fv1 != null) {
            // A value that is present but not a numeric list throws, while a missing value only
            // falls back to the defaults.
            if (!fv1.isListNumber()) {
                throw new RuntimeException("fv1 type error, " + fv1.getType());
            }
            vec1 = fv1.getListNumber();
        }
        if (fv2 != null) {
            if (!fv2.isListNumber()) {
                throw new RuntimeException("fv2 type error, " + fv2.getType());
            }
            vec2 = fv2.getListNumber();
        }
        if (vec1 == null) vec1 = new ArrayList<>();
        if (vec2 == null) vec2 = new ArrayList<>();

        for (int i = 0; i < this.sizeOfOut(); ++i) {
            // For example, with sizeOfOut 32 and a vec1 of length 10, positions 10 to 31 take
            // defaultValue. If both vectors are absent, every out[i] is the default minus itself,
            // which is 0.
            double v1 = vec1.size() > i ? vec1.get(i).doubleValue() : defaultValue.get(i).doubleValue();
            double v2 = vec2.size() > i ? vec2.get(i).doubleValue() : defaultValue.get(i).doubleValue();
            out[i] = v1 - v2;
        }
        return out;
    }

    /**
     * Returns the poi_order_embedding of the POI at the same index minus the incoming 32-dimension
     * vector.
     */
    public static class vs_poi_order_embedding extends VectorSubLT {

        @Override
        public int sizeOfOut() {
            return 32;
        }

        @Override
        public FeatureID otherFeature() {
            return new FeatureID("poi_order_embedding", 1042);
        }

        @Override
        public String otherFeatureDim() {
            return "poi_id";
        }

        @Override
        public String otherKeyDim() {
            return "poi_id";
        }
    }

    /**
     * Same as above, but it reads list_click_poi_embedding as the first operand.
     */
    public static class vs_list_click_poi_embedding extends VectorSubLT {

        @Override
        public int sizeOfOut() {
            return 32;
        }

        @Override
        public FeatureID otherFeature() {
            return new FeatureID("list_click_poi_embedding", 4546);
        }

        @Override
        public String otherFeatureDim() {
            return "poi_id";
        }

        @Override
        public String otherKeyDim() {
            return "poi_id";
        }
    }

    /**
     * The fallback value for each output position. Its 32 entries match sizeOfOut in both
     * subclasses; a larger sizeOfOut would throw IndexOutOfBoundsException whenever a vector is
     * short.
     */
    private static final ArrayList<Double> defaultValue = new ArrayList<>(Arrays.asList(0.0018317161, -0.3043250654,
            -0.032296834, 0.0101403647, 0.2354454043, -0.1872470093, 0.2993215782, 0.1578834409, -0.1052798001,
            -0.2060832276, 0.2729384491, 0.1065959753, -0.1881730492, -0.0358799832, 0.2866009447, 0.2305011039,
            -0.0590547888, -0.0489709007, 0.2849431999, 0.1777377025, 0.1391321205, -0.0808823609, -0.1951563663,
            0.1460967585, 0.0750674716, 0.1447154632, 0.0676535116, 0.2459704836, -0.0889266464, 0.037851682,
            -0.0937331615, -0.2757882818));
}
