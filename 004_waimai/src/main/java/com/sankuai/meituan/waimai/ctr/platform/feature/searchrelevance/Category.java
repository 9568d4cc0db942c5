/*
 * Scores how well a POI's three category ids match a query's category annotation and returns six
 * numbers as a double list. The query string is a ';'-separated list of entries, each laid out as
 * first:second:third:score. The first entry sets the match flags and scores; later entries only
 * fill scores still at 0. The POI ids arrive as Long values and are compared as decimal strings.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.SearchRelevanceUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class Category extends UserDefinedFunctionV2 {

    @Override
    public String getFunctionName() {
        return "Category";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3, FeatureValue arg4) {
        if (env == null)  throw new RuntimeException("bug: env = null");
        // Unlike the searchhwctr functions, null or wrongly typed arguments throw rather than
        // yield 0.
        if (arg1 == null || arg2 == null || arg3 == null || arg4 == null)  throw new RuntimeException("bug: arg null");
        if (arg1.getType() != FeatureType.String
                || arg2.getType() != FeatureType.Long
                || arg3.getType() != FeatureType.Long
                || arg4.getType() != FeatureType.Long) {
            throw new RuntimeException("bug: arg type incorrenct");
        }
        String queryCate = arg1.getString();
        // Decimal text lets ids compare directly with the query fields; 1024L becomes "1024".
        String firstTag = arg2.getNumber().longValue() + "";
        String secondTag = arg3.getNumber().longValue() + "";
        String thirdTag = arg4.getNumber().longValue() + "";

        int[] features = categoryMatch(queryCate, firstTag, secondTag, thirdTag);
        return new FListDouble(SearchRelevanceUtil.intArraytoDoubleList(features));
    }

    private static int[] categoryMatch(String queryCate, String firstTag, String secondTag, String thirdTag) {
        // [一类目匹配标识, 二类目匹配标识, 三类目匹配标识, 一类目相似度, 二类目相似度, 三类目相似度]
        int[] res = new int[]{0, 0, 0, 0, 0, 0};
        // An empty query gives six zeros.
        if (queryCate == null || queryCate.length() == 0) {
            return res;
        }
        String[] cates = queryCate.split(";");
        // Every entry needs at least four ':' fields, or indexing throws
        // ArrayIndexOutOfBoundsException. A non-numeric fourth field throws NumberFormatException
        // on a match.
        String[] topQueryCate = cates[0].split(":");
        if (topQueryCate[0].equals(firstTag)) {
            res[0] = 100;
            // The score is scaled by 100 and truncated, so 0.876 gives 87. One score feeds every
            // level that matches.
            res[3] = (int)(Double.parseDouble(topQueryCate[3]) * 100);
        }
        if (topQueryCate[1].equals(secondTag)) {
            res[1] = 100;
            res[4] = (int)(Double.parseDouble(topQueryCate[3]) * 100);
        }
        if (topQueryCate[2].equals(thirdTag)) {
            res[2] = 100;
            res[5] = (int)(Double.parseDouble(topQueryCate[3]) * 100);
        }
        // Later entries never set flags. They supply a level's score only while it is still 0, so
        // the earliest matching entry wins. A score that truncates to 0, such as 0.004, leaves the
        // slot open for a later match.
        for (int i = 1 ; i < cates.length ; i++) {
            String[] cate = cates[i].split(":");
            if (res[3] == 0 && cate[0].equals(firstTag)) {
                res[3] = (int)(Double.parseDouble(cate[3]) * 100);
            }
            if (res[4] == 0 && cate[1].equals(secondTag)) {
                res[4] = (int) (Double.parseDouble(cate[3]) * 100);
            }
            if (res[5] == 0 && cate[2].equals(thirdTag)) {
                res[5] = (int) (Double.parseDouble(cate[3]) * 100);
            }
        }
        return res;
    }
}
