/*
 * Matches a category tag name against two entity strings extracted from the query, standard name
 * first and then category. It uses SgNERMatchUtils.matchFeature and concatenates both results into
 * one FListLong. Non-String inputs become "" before matching.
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

/**
 * @description: 类目标签名与query抽取实体匹配
 **/
public class SgTagMatchQueryNER extends UserDefinedFunctionV2 {

    @Override
    public String getFunctionName() {
        return "SgTagMatchQueryNER";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue tagName, FeatureValue queryNERSpuStdName, FeatureValue queryNERCategory) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }

        // Every argument must be non-null; a null one throws before any matching happens.
        if ((tagName == null) || (queryNERSpuStdName == null) || (queryNERCategory == null)) {
            throw new RuntimeException("bug: arg = null");
        }
        String tagNameString = "";
        if (tagName.getType() == FeatureType.String) {
            tagNameString = tagName.getString();
        }
        // 4 is just an initial capacity; the list grows to whatever the two calls append.
        List<Long> featureList = new ArrayList<>(4);
        // The tag name is passed first and the entity second. The order of these two calls fixes
        // which positions hold the standard-name results and which hold the category results.
        appendMatchFeature(featureList, tagNameString, queryNERSpuStdName);
        appendMatchFeature(featureList, tagNameString, queryNERCategory);
        return new FListLong(featureList);
    }

    /**
     * Shared by both calls so that each entity field gets the same type handling before matching.
     */
    private void appendMatchFeature(List<Long> featureList, String tagName, FeatureValue nerFeature) {
        String nerString = "";
        if (nerFeature.getType() == FeatureType.String) {
            nerString = nerFeature.getString();
        }
        long[] featureArray = SgNERMatchUtils.matchFeature(tagName, nerString);
        for (long l : featureArray) {
            featureList.add(l);
        }
    }
}
