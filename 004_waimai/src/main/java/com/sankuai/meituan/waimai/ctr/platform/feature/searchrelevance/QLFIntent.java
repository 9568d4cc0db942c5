/*
 * Turns a query intent string into five flags of 0 or 100 for the labels POI, FOOD, CATEGORY, NA
 * and GARBAGE, returned as doubles after SearchRelevanceUtil.valid is called on the environment
 * and the argument.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.SearchRelevanceUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class QLFIntent extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "QLFIntent";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
        SearchRelevanceUtil.valid(env, arg1);
        String queryIntent = arg1.getString();
        int[] features = query_intent(queryIntent);
        return new FListDouble(SearchRelevanceUtil.intArraytoDoubleList(features));
    }

    private static int[] query_intent(String intent) {
        int[] res = new int[5];
        if (intent == null) {
            return res;
        }
        // Each test is an independent substring check, so one intent can set several flags, and
        // the NA flag is set whenever those two capital letters occur anywhere in the string.
        if (intent.contains("POI")) {
            res[0] = 100;
        }
        if (intent.contains("FOOD")) {
            res[1] = 100;
        }
        if (intent.contains("CATEGORY")) {
            res[2] = 100;
        }
        if (intent.contains("NA")) {
            res[3] = 100;
        }
        if (intent.contains("GARBAGE")) {
            res[4] = 100;
        }
        return res;
    }
}
