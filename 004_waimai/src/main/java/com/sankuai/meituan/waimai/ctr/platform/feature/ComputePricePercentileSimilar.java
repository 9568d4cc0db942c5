/*
 * Compares a poi price-percentile map with a user one and returns [sim, avg, weightedSim], for the
 * feature function named ComputePricePercentileSimilar. call converts both maps to doubles and
 * sorts each with DistSimCalculator. It derives their densities, scores the pair with calcSim and
 * takes calcExpect of the poi side as avg. Empty input on either side leaves all three values at
 * zero.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.ctr.utils.DistSimCalculator;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计算pric_percentile的相似性
 */
public class ComputePricePercentileSimilar extends UserDefinedFunctionV2 {

    @Override
    public String getFunctionName() {
        return "ComputePricePercentileSimilar";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue poi_price_percentile, FeatureValue user_price_percentile) {


        // Both arguments must be non-null map features, since getMapNumber is called on them
        // without a check.
        Map<String, Double> poiPriceDist = mapStr_Number2Double(poi_price_percentile.getMapNumber());
        Map<String, Double> userPriceDist = mapStr_Number2Double(user_price_percentile.getMapNumber());

        Double sim = 0.0d;
        Double avg = 0.0d;
        Double weightedSim = 0.0d;
        if (poiPriceDist != null && poiPriceDist.size() > 0
                && userPriceDist != null && userPriceDist.size() > 0) {

            // compute user-side distribution
            List<Map.Entry<String, Double>> sortUDist = DistSimCalculator.sort(userPriceDist);
            //计算次数的占比
            Double[] uDenses = DistSimCalculator.computeDenses(sortUDist);

            // compute poi-side distribution
            List<Map.Entry<String, Double>> sortPDist = DistSimCalculator.sort(poiPriceDist);
            Double[] pDenses = DistSimCalculator.computeDenses(sortPDist);

            // compute similarity
            //计算两个次数之间的相似程度
            sim = DistSimCalculator.calcSim(sortUDist, uDenses, sortPDist, pDenses);
            avg = DistSimCalculator.calcExpect(sortPDist);
            // log(1 + avg) weights sim by the poi-side expectation: avg 0 gives weightedSim 0, and
            // avg of about 1.718 (e - 1) leaves it equal to sim.
            weightedSim = sim * Math.log(1 + avg);
        }

        // A negative avg resets all three outputs to zero, which also discards the NaN or negative
        // infinity the log gives when avg is -1 or below.
        if (avg < 0d) {
            sim = 0.0d;
            avg = 0.0d;
            weightedSim = 0.0d;
        }
        List<Double> ret = new ArrayList<>(3);
        ret.add(sim);
        ret.add(avg);
        ret.add(weightedSim);
        return new FListDouble(ret);

    }
    /**
     * Copies into a new HashMap with each value as a double; a null entry value would throw
     * NullPointerException.
     */
    public static Map<String, Double> mapStr_Number2Double(Map<String, Number> mapNumber){

        Map<String, Double> out = new HashMap<>();
        for(Map.Entry<String, Number> entry : mapNumber.entrySet()){
            out.put(entry.getKey(),entry.getValue().doubleValue());

        }
        return out;
    }
}
