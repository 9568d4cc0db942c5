/*
 * Produces three numbers that compare a POI price distribution, read from the incoming feature
 * value, with the user's price distribution for the same row, looked up from the uuid feature
 * table. Both distributions are copied into maps of doubles. DistSimCalculator then sorts each one
 * and turns it into densities, and from these it computes a similarity and the expected value of
 * the POI distribution.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.ctr.utils.DistSimCalculator;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureID;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.LowTransformFunc;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiamondLdaLowTransform implements LowTransformFunc {
    @Override
    public double[] transform(FeatureValue featureValue, int index, FeatureID featureID, Map<String, Map<String, Map<FeatureID, FeatureValue>>> features, Map<String, List<String>> dimensions, Map<String, List<String>> params) {
        // Slot 0 is the similarity, slot 1 is the expected value of the POI distribution, and slot
        // 2 is the similarity scaled by ln(1 + expected value). All three stay 0 when either
        // distribution is missing or empty.
        double[] out = new double[3];

        Map<String, Double> poiPriceDist = null;
        Map<String, Double> userPriceDist = null;

        //从特征中获取poi价格信息
        if(featureValue != null) {
            Map<String, Number> mapNumber = featureValue.getMapNumber();
            poiPriceDist = new HashMap<String, Double>();
            for (Map.Entry<String, Number> entry : mapNumber.entrySet()) {
                poiPriceDist.put(entry.getKey(), entry.getValue().doubleValue());
            }
        }
        //从特征中获取user价格信息
        FeatureValue uuidValue = null;

        Map<String, Map<FeatureID, FeatureValue>> uuidFeatures = features.get("uuid");
        if(uuidFeatures != null){
            List<String> uuidList = dimensions.get("uuid");
            if(uuidList != null){
                // index picks this row's uuid from the per-row uuid list, so that list needs an
                // entry at every row index being transformed.
                String uuid = uuidList.get(index);

                Map<FeatureID, FeatureValue> oneUuidFeatures = uuidFeatures.get(uuid);
                if (oneUuidFeatures != null) {
                    uuidValue = oneUuidFeatures.get(USER_TOTAL_USER_PRICE_PERCENTILE);
                }
            }
        }

        if(uuidValue != null) {
            Map<String, Number> mapNumber = uuidValue.getMapNumber();
            userPriceDist = new HashMap<String, Double>();
            for (Map.Entry<String, Number> entry : mapNumber.entrySet()) {
                userPriceDist.put(entry.getKey(), entry.getValue().doubleValue());
            }
        }

        Double sim = 0d;
        Double avg = 0d;
        Double weightedSim = 0d;
        if(poiPriceDist != null && poiPriceDist.size() > 0 && userPriceDist != null && userPriceDist.size() > 0) {
            List<Map.Entry<String,Double>> sortUDist = DistSimCalculator.sort(userPriceDist);
            Double[] uDenses = DistSimCalculator.computeDenses(sortUDist);
            List<Map.Entry<String,Double>> sortPDist = DistSimCalculator.sort(poiPriceDist);
            Double[] pDenses = DistSimCalculator.computeDenses(sortPDist);

            sim = DistSimCalculator.calcSim(sortUDist, uDenses, sortPDist, pDenses);
            avg = DistSimCalculator.calcExpect(sortPDist);
            // Worked example: sim 0.5 and avg 1.0 give 0.5 * ln 2 ≈ 0.347.
            weightedSim = sim * Math.log(1+avg);
        }
        //兜底处理，避免avg为-1左右而导致sim等运算后出现NaN等结果
        if(avg < 0) {
            sim = 0d;
            avg = 0d;
            weightedSim = 0d;
        }

        out[0] = sim;
        out[1] = avg;
        out[2] = weightedSim;

        return out;
    }

    /**
     * Key of the user price distribution inside one uuid's feature map.
     */
    private final static FeatureID USER_TOTAL_USER_PRICE_PERCENTILE = new FeatureID("user_total_user_price_percentile", 585);
}
