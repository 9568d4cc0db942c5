/*
 * Computes two binary match features between a comma-separated synonym list and a document string,
 * returned as an FListDouble. call feeds its first argument in as the synonym list and its second
 * as the document, with non-String values defaulting to "". process fills an int array indexed by
 * FeatureName, with perfectMatch at slot 0 and exactPhrase at slot 1, and
 * SearchRelevanceUtil.intArraytoDoubleList converts it.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.SearchRelevanceUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class SynonymMatch extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "SynonymMatch";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }

        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }
        String query = arg1.getType() != FeatureType.String ? "" : arg1.getString();

        if (arg2 == null) {
            throw new RuntimeException("bug: arg2 = null");
        }
        String tags = arg2.getType() != FeatureType.String ? "" : arg2.getString();

        int[] features = process(query, tags, ",");

        return new FListDouble(SearchRelevanceUtil.intArraytoDoubleList(features));
    }

    /**
     * Sizes the result array in process, so it must be at least one more than the largest
     * FeatureName value.
     */
    static int FeatureNumber = 2;

    /**
     * Each constant's value is its index in the array returned by process.
     */
    protected enum FeatureName {
        PERFECTMATCH(0), //同义词完全匹配
        EXACTPHRASE(1); //同义词精准短语匹配

        public final int value;
        private FeatureName(int value) {
            this.value = value;
        }
    }


    /**
     * 计算同义词与doc的完全匹配和精准短语匹配特征
     * @param synonyms
     * @param doc
     * @param sep
     * @return
     */
    public static int[] process(String synonyms, String doc, String sep) {

        int[] res = new int[FeatureNumber];

        // Empty or null input yields [0,0] without any splitting.
        if (synonyms == null || synonyms.isEmpty() || doc == null || doc.isEmpty()) {
            return res;
        }

        // Example: synonyms "cola,coke" with doc "cola zero" gives [0,1]. No term equals the whole
        // doc, but "cola" is a substring of it.
        res[FeatureName.PERFECTMATCH.value] = perfectMatch(synonyms, doc, sep);
        res[FeatureName.EXACTPHRASE.value] = exactPhrase(synonyms, doc, sep);

        return res;
    }

    public static int perfectMatch(String synonyms, String doc, String sep) {
        if (synonyms == null || synonyms.isEmpty() || doc == null || doc.isEmpty()) {
            return 0;
        }

        // sep is a regular expression for String.split, so separators containing regex
        // metacharacters need escaping.
        String[] synonymsArr = synonyms.split(sep);
        for (String term: synonymsArr) {
            // Requires the entire doc to equal one term; the first equal term returns 1.
            if (doc.equals(term)) {
                return 1;
            }
        }

        return 0;
    }

    public static int exactPhrase(String synonyms, String doc, String sep) {
        if (synonyms == null || synonyms.isEmpty() || doc == null || doc.isEmpty()) {
            return 0;
        }

        String[] synonymsArr = synonyms.split(sep);
        for (String term: synonymsArr) {
            // Substring test only: a term at any position in doc counts, and the first hit returns
            // 1.
            if (doc.contains(term)) {
                return 1;
            }
        }

        return 0;
    }

}
