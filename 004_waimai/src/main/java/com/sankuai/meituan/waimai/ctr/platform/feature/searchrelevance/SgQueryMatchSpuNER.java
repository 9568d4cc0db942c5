/*
 * Builds one flat list of longs by matching a query string against six item attribute strings in
 * turn with SgNERMatchUtils.matchFeature. call checks its arguments, reads the query, then appends
 * each attribute's result in a fixed order. Position in the output is the only thing that
 * identifies which attribute a value came from.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.SgNERMatchUtils;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SgQueryMatchSpuNER extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "SgQueryMatchSpuNER";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue query, FeatureValue spuStdName, FeatureValue spuBrand
            , FeatureValue spuVariety, FeatureValue spuStatus, FeatureValue suitableUser, FeatureValue spuUnit) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }

        if ((query == null) || (spuStdName == null) || (spuBrand == null) || (spuVariety == null)
                || (spuStatus == null) || (suitableUser == null) || (spuUnit == null)) {
            throw new RuntimeException("bug: arg = null");
        }
        // A non-String query becomes "" and is still passed to every match call.
        String queryString = "";
        if (query.getType() == FeatureType.String) {
            queryString = query.getString();
        }
        // 12 is only an initial capacity; the list grows to hold whatever the helper returns.
        List<Long> featureList = new ArrayList<>(12);
        // The call order (standard name, brand, variety, status, suitable user, unit) sets the
        // feature positions. Reordering these calls shifts every downstream index.
        appendMatchFeature(featureList, queryString, spuStdName);
        appendMatchFeature(featureList, queryString, spuBrand);
        appendMatchFeature(featureList, queryString, spuVariety);
        appendMatchFeature(featureList, queryString, spuStatus);
        appendMatchFeature(featureList, queryString, suitableUser);
        appendMatchFeature(featureList, queryString, spuUnit);
        return new FListLong(featureList);
    }

    private void appendMatchFeature(List<Long> featureList, String query, FeatureValue nerFeature) {
        String nerString = "";
        // A non-String attribute is matched as "".
        if (nerFeature.getType() == FeatureType.String) {
            nerString = nerFeature.getString();
        }
        long[] featureArray = SgNERMatchUtils.matchFeature(query, nerString);
        for (long l : featureArray) {
            featureList.add(l);
        }
    }
}
