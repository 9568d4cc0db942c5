/*
 * Derives four integer text features from a query and its tokenized form, returned as doubles:
 * character length, count of ASCII letters, count of spaces, and number of space-separated tokens.
 * Non-string arguments become empty strings; a null env or argument throws.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.SearchRelevanceUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class QLFText extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "QLFText";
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
        String query_token = "";
        if (arg2.getType() != FeatureType.String) {
        } else {
            query_token = arg2.getString();
        }
        int[] features = query_text(query, query_token);
        return new FListDouble(SearchRelevanceUtil.intArraytoDoubleList(features));
    }

    private static int[] query_text(String query, String query_token) {
        int[] res = new int[4];
        if (query == null || query_token == null) {
            return res;
        }
        // Length counts UTF-16 char units, and only A-Z and a-z count as letters below. Example:
        // "kfc 2 go" gives length 8, 5 letters and 2 spaces.
        res[0] = query.length();
        char c;
        for (int i = 0; i < query.length(); i++) {
            c = query.charAt(i);
            if ((c <= 'Z' && c >= 'A') || (c <= 'z' && c >= 'a')) {
                res[1]++;
            }
            if (c == ' ') {
                res[2]++;
            }
        }
        // An empty token string still splits into one element, so it gives 1; a string of only
        // spaces gives 0, because trailing empty strings are dropped.
        res[3] = query_token.split(" ").length;
        return res;
    }
}
