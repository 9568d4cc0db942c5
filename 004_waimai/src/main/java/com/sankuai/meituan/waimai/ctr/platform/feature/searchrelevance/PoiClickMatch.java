/*
 * Exposes the reduced relevance features of MultiInstanceMatch as a six-element list of doubles
 * for a query and a stream string. Non-string arguments become empty strings, which yields the
 * defaults; a null env or argument throws.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.List;
import java.util.Map;

public class PoiClickMatch extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "PoiClickMatch";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }
        String query = "";
        if (arg1.getType() != FeatureType.String) {
        } else {
            query = arg1.getString();
        }
        if (arg2 == null) {
            throw new RuntimeException("bug: arg2 = null");
        }
        String stream = "";
        if (arg2.getType() != FeatureType.String) {
        } else {
            stream = arg2.getString();
        }
        // The list holds stream length, the three whole-query match scores, the words-found ratio
        // and the total occurrence score, in that order; with empty input all six are 0, since the
        // 200 defaults are not among them.
        List<Double> features = MultiInstanceMatch.fewerFeature(query, stream);
        return new FListDouble(features);
    }


}
