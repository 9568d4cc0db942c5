/*
 * Discretizes a three-element price list. Each element goes through QuantileDiscrete under its own
 * fixed feature name, and the three bin indices come back as a list of longs. The same env is
 * passed along, so all three lookups use the same "model" entry.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuantileDiscrete4PricePercentileSimilar extends UserDefinedFunctionV2 {
    public String getFunctionName() {
        return "QuantileDiscrete4PricePercentileSimilar";
    }

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
        
        List<Number> listNumber = arg1.getListNumber();
        // The position of each element matters: 0 is binned as quantile_discrete_similar, 1 as
        // quantile_discrete_later_avg, and 2 as quantile_discrete_weighted_later_similar.
        if (listNumber.size() != 3) {
            throw new RuntimeException("bug: QuantileDiscrete4PricePercentileSimilar size != 3");
        }
        List<Long> ret = new ArrayList<Long>(3);
        // A -1 (unregistered model) or 0 (missing feature) from QuantileDiscrete goes into the
        // list unchanged.
        ret.add(func.call(env, QUANTILE_DISCRETE_SIMILAR
                , new FNumber(listNumber.get(0))).getNumber().longValue());
        ret.add(func.call(env, QUANTILE_DISCRETE_LATER_AVG
                , new FNumber(listNumber.get(1))).getNumber().longValue());
        ret.add(func.call(env, QUANTILE_DISCRETE_WEIGHTED_LATER_SIMILAR
                , new FNumber(listNumber.get(2))).getNumber().longValue());
        return new FListLong(ret);
    }

    /**
     * One shared instance is enough, because the bin maps it reads are held in QuantileDiscrete's
     * static store.
     */
    private static final QuantileDiscrete func = new QuantileDiscrete();
    private static final FString QUANTILE_DISCRETE_SIMILAR = new FString("quantile_discrete_similar");
    private static final FString QUANTILE_DISCRETE_LATER_AVG = new FString("quantile_discrete_later_avg");
    private static final FString QUANTILE_DISCRETE_WEIGHTED_LATER_SIMILAR = new FString("quantile_discrete_weighted_later_similar");
}
