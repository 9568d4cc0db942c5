/*
 * Scores whether a query string equals one of the tags in a space-separated tag string, returning
 * 100 for an exact match and 0 otherwise, wrapped as an FNumber. call turns both arguments into
 * strings and hands them to the static process, which callers can also use with another separator.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class QueryTagMatch extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "QueryTagMatch";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }

        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }
        // A non-String argument becomes "", which process then scores 0 because the query is
        // empty.
        String query = arg1.getType() != FeatureType.String ? "" : arg1.getString();

        if (arg2 == null) {
            throw new RuntimeException("bug: arg2 = null");
        }
        String tags = arg2.getType() != FeatureType.String ? "" : arg2.getString();

        return new FNumber(process(query, tags, " "));
    }

    /**
     * 根据完美匹配匹配query和质量属性
     * @param query
     * @param tags
     * @param sep
     * @return
     */
    public static double process(String query, String tags, String sep) {
        if (query == null || query.length() == 0 || tags == null) {
            return 0;
        }
        // sep is a regular expression for String.split. With " ", a double space yields an empty
        // tag, but it can never match because an empty query has already returned. Example: query
        // "rice" with tags "rice noodle" gives 100, while "ric" gives 0, since only whole-tag
        // equality counts.
        String[] tagArr = tags.split(sep);
        for (String tag : tagArr) {
            if (tag.equals(query)) {
                return 100;
            }
        }
        return 0;
    }
}
