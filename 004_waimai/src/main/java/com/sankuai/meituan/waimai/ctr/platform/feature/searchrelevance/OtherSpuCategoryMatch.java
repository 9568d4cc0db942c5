/*
 * Returns a 1/0 flag: 1 when the first string argument equals one fixed category literal and the
 * second string is non-empty, otherwise 0. Both arguments must be strings; a null argument or
 * another type throws.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class OtherSpuCategoryMatch extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "OtherSpuCategoryMatch";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        if (env == null){
            throw new RuntimeException("bug: env is null");
        }
        if(arg1 == null || arg2 == null){
            throw new RuntimeException("bug: arg is null");
        }
        if(arg1.getType() != FeatureType.String || arg2.getType() != FeatureType.String){
            throw new RuntimeException("bug: arg type is not correct");
        }
        String firstCate = arg1.getString();
        String secondCate = arg2.getString();
        // The null test comes after the empty test without harm: "".equals(null) is false, so a
        // null second string reaches the explicit null check and yields 0.
        if("其它分类".equals(firstCate) && !"".equals(secondCate) && secondCate != null){
            return new FNumber(1L);
        } else {
            return new FNumber(0L);
        }
    }

    /**
     * Runs one sample call with the fixed literal and a non-empty second string, then prints the
     * resulting number.
     */
    public static void main(String[] args) {
        OtherSpuCategoryMatch match = new OtherSpuCategoryMatch();
        Map<String, Object> env = new HashedMap();
        FeatureValue value = match.call(env, new FString("其它分类"), new FString("赠品"));
        System.out.println(value.getNumber());
    }

}
