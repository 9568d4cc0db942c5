/*
 * Scores a text against a comma-separated list of food entities by running TextMatchSmooth.process
 * on each entity and keeping the array of the best one. call maps a non-string argument to the
 * empty string and returns the chosen integers as a list of doubles.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.SearchRelevanceUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

/**
 * 食物实体与用户query的匹配特征
 * 含平滑机制
 */
public class FoodEntityMatchSmooth extends UserDefinedFunctionV2 {

    public String getFunctionName() {
        return "FoodEntityMatchSmooth";
    }

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {

        String foodEntities;
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        } else if (arg1.getType() != FeatureType.String ) {
            foodEntities = "";
        } else {
            foodEntities  = arg1.getString();
        }

        String stream;
        if (arg2 == null) {
            throw new RuntimeException("bug: arg2 = null");
        } else if (arg2.getType() != FeatureType.String ) {
            stream = "";
        } else {
            stream  = arg2.getString();
        }

        int[] features = process(foodEntities, stream);
        return new FListDouble(SearchRelevanceUtil.intArraytoDoubleList(features));
    }

    /**
     * Only null input or a list of nothing but commas returns the default array, zeros with the
     * first-occurrence slot at 200. Entities are compared on the words-found slot with a strict
     * greater-than, so the first of equally scoring entities is kept: "a,b,c" scoring 300, 700,
     * 700 returns b's array.
     */
    private static int[] process(String entities, String phrase) {

        int []res = new int[TextMatchSmooth.FeatureNumber];
        res[TextMatchSmooth.FeatureName.FIRSTOCCURRENCE.value] = 200;
        if (entities == null || phrase == null) return res;

        String[] entityArr = entities.split(",");

        if (entityArr.length == 0) return res;

        res = TextMatchSmooth.process(entityArr[0], phrase);

        // The slot index comes from TextMatchSmooth.FeatureName, so the comparison follows that
        // class's layout rather than TextMatch's.
        int wordsFoundIndex = TextMatchSmooth.FeatureName.WORDSFOUND.value;
        for (int i = 1; i < entityArr.length; i++) {
            int[] tmp = TextMatchSmooth.process(entityArr[i], phrase);
            if (tmp[wordsFoundIndex] > res[wordsFoundIndex]) {
                res = tmp;
            }
        }

        return res;
    }

}
