/*
 * Matches a POI's first- and second-level category tags against two separate query category
 * strings. It returns four numbers as a double list: two flags of 100 and two scores scaled by
 * 100. Each query string holds '#'-separated name:score entries, and only the first entry is used.
 * A null query string or tag disables its level, leaving both of that level's slots at 0.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.SearchRelevanceUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Arrays;
import java.util.Map;

/**
 * @Description 查询与POI在类目上的匹配情况
 */
public class CategoryTextMatchV2 extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "CategoryTextMatchV2";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3, FeatureValue arg4) {

        if (env == null)  throw new RuntimeException("bug: env = null");
        if (arg1 == null || arg2 == null || arg3 == null || arg4 == null)  throw new RuntimeException("bug: arg null");
        if (arg1.getType() != FeatureType.String
                || arg2.getType() != FeatureType.String
                || arg3.getType() != FeatureType.String
                || arg4.getType() != FeatureType.String) {
            throw new RuntimeException("bug: arg type incorrenct");
        }
        String queryCate_first = arg1.getString();
        String queryCate_second = arg2.getString();
        String firstTag = arg3.getString();
        String secondTag = arg4.getString();
        int[] features = categoryMatch(queryCate_first, queryCate_second, firstTag, secondTag);
        return new FListDouble(SearchRelevanceUtil.intArraytoDoubleList(features));
    }

    private int[] categoryMatch(String queryCate_firsts, String queryCate_seconds, String firstTag, String secondTag) {
        // [一类目匹配标识, 二类目匹配标识, 一类目相似度, 二类目相似度]
        int[] res = new int[]{0, 0, 0, 0};

        // Null tags become "" so the length checks below skip those levels.
        if (firstTag == null) firstTag = "";
        if (secondTag == null) secondTag = "";
        // Clearing the tag as well keeps a null query string from being compared at all.
        if (queryCate_firsts == null) {
            firstTag = "";
            queryCate_firsts = "";
        }
        if (queryCate_seconds == null) {
            secondTag = "";
            queryCate_seconds = "";
        }

        // The empty string splits to [""], so element 0 exists for it. Only the first entry
        // counts: "x:0.3#y:0.9" reads ["x", "0.3"].
        String[] queryCate_first = queryCate_firsts.split("#")[0].split(":");
        String[] queryCate_second = queryCate_seconds.split("#")[0].split(":");

        if (firstTag.length() != 0) {
            if (queryCate_first[0].equals(firstTag)) {
                res[0] = 100;
                // A score is read only when the entry has exactly two fields, so "x" or
                // "x:0.3:extra" sets the flag without a score. A score of 0.3 gives 30.
                if (queryCate_first.length == 2) {
                    res[2] = (int)(Double.parseDouble(queryCate_first[1]) * 100);
                }
            }
        }
        // The second level is checked independently of the first, so either flag can be set alone.
        if (secondTag.length() != 0) {
            if (queryCate_second[0].equals(secondTag)) {
                res[1] = 100;
                if (queryCate_second.length == 2) {
                    res[3] = (int) (Double.parseDouble(queryCate_second[1]) * 100);
                }
            }
        }
        return res;
    }

    /**
     * For the sample, the first query entry matches with score 0.1359…, giving 13. The empty
     * second query string splits to [""] and does not match, so main prints [100, 0, 13, 0].
     */
    public static void main(String[] args) {
        CategoryTextMatchV2 match = new CategoryTextMatchV2();
        int[] result2 = match.categoryMatch("休闲零食:0.13590546490352004#休闲零食:0.1358228643373307#休闲零食:0.05777283843078949#休闲零食:0.05327486214466112#", "", "休闲零食", "休闲零食");
        System.out.println(Arrays.toString(result2));
    }
}
