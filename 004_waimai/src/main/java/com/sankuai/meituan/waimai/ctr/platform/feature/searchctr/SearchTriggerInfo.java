/*
 * Derives six keyword-trigger features for a search. The query and three trigger strings are read
 * as text, and triggerInfo scores each trigger string, a comma list of word:type:field items whose
 * type bits keywordLevel ranks. triggerGroup merges the three scores, and each merged value is
 * then discretized through SearchDiscreteFunc.sign under its feature name. A -1 marks a slot that
 * no item filled.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchctr;

import com.sankuai.meituan.waimai.ctr.platform.feature.SearchDiscreteFunc;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Arrays;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchTriggerInfo extends UserDefinedFunctionV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(SearchTriggerInfo.class);
    static final String defaultString = "";
    /**
     * Order matches the merged array's slots: 0 item count, 1 whether the top level is 7, 2 top
     * level, 3 top field, 4 top type, and 5 top word length capped at 4. call indexes this array
     * by slot, so both must keep six entries.
     */
    private static final String[] Keyword_FEATURE_NAMES = new String[]{
            "discrete_keyword_number", //关键词命中词数
            "discrete_keyword_match", //关键词是否完全命中
            "discrete_keyword_level", //关键词命中类型等级
            "discrete_keyword_field", //关键词命中字段类型
            "discrete_keyword_value", //关键词命中类型
            "discrete_keyword_length", //关键词长度
    };
    @Override
    public String getFunctionName() {
        return "SearchTriggerInfo";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3, FeatureValue arg4) {
        String formatQuery = "";
        String poiTriggerInfo = "";
        String spuFirstTriggerInfo = "";
        String spuSecondTriggerInfo = "";
        if (arg1 != null) {
            // A missing argument stays empty, and a numeric one is turned into text by transform.
            formatQuery = arg1.getType() == FeatureType.String ? arg1.getString() : transform(arg1.getNumber().doubleValue());
        }
        if (arg2 != null) {
            poiTriggerInfo = arg2.getType() == FeatureType.String ? arg2.getString() : transform(arg2.getNumber().doubleValue());
        }
        if (arg3 != null) {
            spuFirstTriggerInfo = arg3.getType() == FeatureType.String ? arg3.getString() : transform(arg3.getNumber().doubleValue());
        }
        if (arg4 != null) {
            spuSecondTriggerInfo = arg4.getType() == FeatureType.String ? arg4.getString() : transform(arg4.getNumber().doubleValue());
        }
        int[] features = triggerGroup(formatQuery, poiTriggerInfo, spuFirstTriggerInfo, spuSecondTriggerInfo);
        Long[] signedFeatures = new Long[features.length];
        //离散化
        for(int i=0;i<features.length;i++){
            signedFeatures[i] = (long)(SearchDiscreteFunc.sign(Keyword_FEATURE_NAMES[i], features[i]).intValue());
        }
        return new FListLong(Arrays.asList(signedFeatures));
    }

    private static int[] triggerGroup(String query,
                                      String keyword_info1,
                                      String keyword_info2,
                                      String keyword_info3){
        int res[] = new int[]{-1, -1, -1, -1, -1, -1};
        int res_1[] = triggerInfo(query, keyword_info1);
        int res_2[] = triggerInfo(query, keyword_info2);
        int res_3[] = triggerInfo(query, keyword_info3);

        // The count slot takes the largest count of the three strings, whichever string wins the
        // level comparison below.
        int max_1 = res_1[0] > res_2[0] ? res_1[0] : res_2[0];
        res[0] = max_1 > res_3[0] ? max_1 : res_3[0];
        // The string with the highest level supplies slots 1 to 5. Ties go to the earlier
        // argument, so levels 7, 7, 5 pick the first, and so do three all -1 results.
        if (res_1[2] >= res_2[2] && res_1[2] >= res_3[2]){
            res[1] = res_1[1];
            res[2] = res_1[2];
            res[3] = res_1[3];
            res[4] = res_1[4];
            res[5] = res_1[5];
        } else if (res_2[2] >= res_1[2] && res_2[2] >= res_3[2]){
            res[1] = res_2[1];
            res[2] = res_2[2];
            res[3] = res_2[3];
            res[4] = res_2[4];
            res[5] = res_2[5];
        } else{
            res[1] = res_3[1];
            res[2] = res_3[2];
            res[3] = res_3[3];
            res[4] = res_3[4];
            res[5] = res_3[5];
        }
        return res;
    }

    private static int[] triggerInfo(String query, String keyword_info){
        int res[] = new int[]{-1, -1, -1, -1, -1, -1};

        // A missing or empty trigger string leaves all six slots at -1.
        if (keyword_info==null || keyword_info.length()==0){
            return res;
        }
        try{
            //keyword_info是：“错上加错:10:1,错上加错上加错上加错:5:2,错上加错上加错上:4:2”的key-value样式数据
            String keyword_parse[] = keyword_info.split(",");
            // The count includes every comma item, even one that later fails to parse.
            res[0] = keyword_parse.length;
            String topKeyword = "";
            for (int i=0; i<keyword_parse.length; i++){
                // An item with fewer than three colon parts, or a non-integer type or field,
                // throws. The loop then ends at the catch, and results from earlier items are
                // kept.
                String[] term = keyword_parse[i].split(":");
                //词
                String keyword = term[0];
                //type (0:未知类型，1:商家品牌名，2:商品系列名，4:商圈，8:聚类词，16:商圈品类，32:热词，64:实体品牌，128:搜索词扩展匹配-排除)
                int keyword_type = Integer.parseInt(term[1]);
                //type等级
                int keyword_type_level = keywordLevel(keyword_type);
                //字段（0:所有字段，1:一级分类，2:二级分类，3:三级分类，4:四级分类，5:聚类词diff计算用，6:名，7:品牌名，8:标签标题，9:系列名(word), 10: 系列名(entity)，11:品类词）
                int keyword_field = Integer.parseInt(term[2]);

                // Strict comparison keeps the first item among equal levels, and an item of
                // unrecognized type (level -1) never wins. In the example above, types 10, 5 and 4
                // rank 6, 7 and 2, so the second item wins with match 1, field 2 and length 4, and
                // the count is 3.
                if (res[2] < keyword_type_level){
                    topKeyword = keyword;
                    res[2] = keyword_type_level;
                    res[3] = keyword_field;
                    res[4] = keyword_type;
                    // Set here too, so an item that fails to parse later leaves them matching.
                    res[1] = (res[2] == 7) ? 1 : 0;
                    res[5] = topKeyword.length() > 4 ? 4 : topKeyword.length();
                }
            }

            // If no item had a recognized type, this sets match and length to 0, while level,
            // field and type stay -1.
            res[1] = (res[2] == 7) ? 1 : 0;
            res[5] = topKeyword.length() > 4 ? 4 : topKeyword.length();
        } catch (Exception e){
            LOGGER.warn("----triggerInfo----" + e.getMessage());
        }
        return res;
    }

    // 按类型位计算命中等级，7最高，未识别返回-1
    private static int keywordLevel(int type){
        if ((type&1)!=0 || (type&128)!=0){
            return 7;
        } else if ((type&8)!=0){//聚类
            return 6;
        } else if ((type&2)!=0){//品类
            return 5;
        } else if ((type&64)!=0){//品牌词，品牌名
            return 4;
        } else if ((type&16)!=0 || (type&32)!=0){//热词，商圈品类
            return 3;
        } else if ((type&4)!=0){//商圈
            return 2;
        }
        return -1;
    }

    private static String transform(double d) {
        // Whole values print without a decimal point, so 12.0 becomes "12". Other values use
        // Double's text form, such as "1.5".
        if (d == (long) d)
            return String.format("%d", (long) d);
        else
            return String.format("%s", d);
    }
}
