/*
 * Performs the same six-slot category match as Category, but takes the POI tags as strings and
 * skips empty or null tags, so they cannot match an empty query field. The ';' and ':' entry
 * format is the same. So is the rule that the first entry sets flags and later entries fill only
 * scores still at 0. main runs the empty-query case and prints six zeros.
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
public class CategoryTextMatch extends UserDefinedFunctionV2 {

    @Override
    public String getFunctionName() {
        return "CategoryTextMatch";
    }

    // queryCate是查询下类目标签
    // firstTag是POI的一类目
    // secondTag是POI的二类目
    // thirdTag是POI的三类目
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
        String queryCate = arg1.getString();
        String firstTag = arg2.getString();
        String secondTag = arg3.getString();
        String thirdTag = arg4.getString();
        int[] features = categoryMatch(queryCate, firstTag, secondTag, thirdTag);
        return new FListDouble(SearchRelevanceUtil.intArraytoDoubleList(features));
    }

    /**
     * Needs nothing from the instance; it is non-static, so main must create an object to call it.
     */
    private int[] categoryMatch(String queryCate, String firstTag, String secondTag, String thirdTag) {
        // [一类目匹配标识, 二类目匹配标识, 三类目匹配标识, 一类目相似度, 二类目相似度, 三类目相似度]
        int[] res = new int[]{0, 0, 0, 0, 0, 0};
        // An empty or null query returns all zeros before the tags are touched.
        if (queryCate == null || queryCate.length() == 0) {
            return res;
        }

        // Null tags become "" so the length checks below can skip those levels instead of
        // throwing.
        if (firstTag == null) firstTag = "";
        if (secondTag == null) secondTag = "";
        if (thirdTag == null) thirdTag = "";

        String[] cates = queryCate.split(";");
        String[] topQueryCate = cates[0].split(":");
        // A query field is read only for a level whose tag is non-empty, and the score field only
        // on a match. An entry with too few fields throws ArrayIndexOutOfBoundsException only when
        // such a read happens. With firstTag "a", the entry "a:b:c:0.5" sets res[0] = 100 and
        // res[3] = 50.
        if (firstTag.length() != 0) {
            if (topQueryCate[0].equals(firstTag)) {
                res[0] = 100;
                res[3] = (int)(Double.parseDouble(topQueryCate[3]) * 100);
            }
        }
        if (secondTag.length() != 0) {
            if (topQueryCate[1].equals(secondTag)) {
                res[1] = 100;
                res[4] = (int) (Double.parseDouble(topQueryCate[3]) * 100);
            }
        }
        if (thirdTag.length() != 0) {
            if (topQueryCate[2].equals(thirdTag)) {
                res[2] = 100;
                res[5] = (int) (Double.parseDouble(topQueryCate[3]) * 100);
            }
        }
        // Later entries only fill scores still at 0 and never set flags, so the earliest matching
        // entry supplies each score.
        for (int i = 1 ; i < cates.length ; i++) {
            String[] cate = cates[i].split(":");
            // There are no braces here, so each inner if is governed by the tag-length check above
            // it.
            if (firstTag.length() != 0)
                if (res[3] == 0 && cate[0].equals(firstTag)) {
                    res[3] = (int) (Double.parseDouble(cate[3]) * 100);
                }
            if (secondTag.length() != 0)
                if (res[4] == 0 && cate[1].equals(secondTag)) {
                    res[4] = (int) (Double.parseDouble(cate[3]) * 100);
                }
            if (thirdTag.length() != 0)
                if (res[5] == 0 && cate[2].equals(thirdTag)) {
                    res[5] = (int) (Double.parseDouble(cate[3]) * 100);
                }
        }
        return res;
    }

    /**
     * Exercises the empty-query path and prints [0, 0, 0, 0, 0, 0].
     */
    public static void main(String[] args) {
        CategoryTextMatch match = new CategoryTextMatch();
        int[] result = match.categoryMatch("", "", "", "");
        System.out.println(Arrays.toString(result));
    }
}
