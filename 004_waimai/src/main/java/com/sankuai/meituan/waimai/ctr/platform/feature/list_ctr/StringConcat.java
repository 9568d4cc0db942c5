/*
 * Joins any number of feature values into one FString, in argument order, using
 * FeatureValueCastType.FeatureValue2String for each.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr;

import com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils.FeatureValueCastType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedVariadicFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

//字符串拼接
public class StringConcat extends UserDefinedVariadicFunctionV2 {

    @Override
    public String getFunctionName() { return "StringConcat"; }

    /**
     * Numbers are written as their long part and null arguments add nothing, so ("a", FLong 3,
     * FDouble 2.7, null) gives "a32".
     */
    public FeatureValue call(Map<String, Object> env, FeatureValue... args) {
        StringBuilder res = new StringBuilder();
        for (FeatureValue arg: args) {
            String argStr = FeatureValueCastType.FeatureValue2String(arg);
            res.append(argStr);
        }
        return new FString(res.toString());
    }
}
