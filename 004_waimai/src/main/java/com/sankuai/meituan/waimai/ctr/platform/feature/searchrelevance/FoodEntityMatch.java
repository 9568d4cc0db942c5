/*
 * Scores a text against a comma-separated list of food entities by running TextMatch.process on
 * each entity and keeping the feature array of the best one. call maps a non-string argument to
 * the empty string and returns the chosen integers as a list of doubles.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.SearchRelevanceUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class FoodEntityMatch extends UserDefinedFunctionV2 {
    public String getFunctionName() {
        return "FoodEntityMatch";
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
     * The default array, zeros with the first-occurrence slot at 200, comes back only for null
     * input or a list made only of commas, which split turns into zero parts; an empty string
     * still yields one empty entity. Otherwise the entity with the strictly highest words-found
     * value wins, so on a tie the earlier one is kept: for entities "a,b" scoring 500 and 1000,
     * b's array is returned.
     */
    private static int[] process(String entities, String phrase) {

        int []res = new int[TextMatch.FeatureNumber];
        res[TextMatch.FeatureName.FIRSTOCCURRENCE.value] = 200;
        if (entities == null || phrase == null) return res;

        String[] entityArr = entities.split(",");

        if (entityArr.length == 0) return res;

        res = TextMatch.process(entityArr[0], phrase);

        int wordsFoundIndex = TextMatch.FeatureName.WORDSFOUND.value;
        for (int i = 1; i < entityArr.length; i++) {
            int[] tmp = TextMatch.process(entityArr[i], phrase);
            if (tmp[wordsFoundIndex] > res[wordsFoundIndex]) {
                res = tmp;
            }
        }

        return res;
    }
}
