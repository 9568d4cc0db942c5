/*
 * Emits the character count of a search query as a numeric feature. A non-String argument counts
 * as the empty query and gives 0, while a null env or argument throws.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchhwctr;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

/**
 * @Description 搜索 query 长度
 */
public class CalcQueryLen extends UserDefinedFunctionV2 {

    @Override
    public String getFunctionName() {
        return "CalcQueryLen";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
        if (env == null)  throw new RuntimeException("bug: env = null");
        if (arg1 == null)  throw new RuntimeException("bug: arg1 = null");
        String query;
        if (arg1.getType() != FeatureType.String) {
            query = "";
        } else {
            query = arg1.getString();
        }

        int feature = calcQueryLen(query);
        return new FNumber(feature);
    }

    private static int calcQueryLen(String query) {
        int res = 0;
        // Covers a String-typed value whose getString returns null, which gives 0.
        if (null == query) {
            return res;
        }
        // length() counts UTF-16 code units, so one Chinese character counts 1 and a supplementary
        // character, such as many emoji, counts 2.
        res = query.length();
        return res;
    }
}
