/*
 * Scores an item name against three query-extracted entity strings with
 * SgNERMatchUtils.matchFeature_all_v1, passing each call a label for the entity kind. Results are
 * appended as longs into one FListLong in the order brand, category, standard name, which differs
 * from the parameter order.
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
 * @description: 商品名与query抽取实体匹配得分,仅包含简名，品种，品牌
 **/
public class SgSpuMatchQueryNERV2 extends UserDefinedFunctionV2 {

    @Override
    public String getFunctionName() {
        return "SgSpuMatchQueryNERV2";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue spuName, FeatureValue queryNERSpuStdName, FeatureValue queryNERSpuBrand, FeatureValue queryNERCategory) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }

        if ((spuName == null) || (queryNERSpuStdName == null) || (queryNERSpuBrand == null) || (queryNERCategory == null)) {
            throw new RuntimeException("bug: arg = null");
        }
        String spuNameString = "";
        if (spuName.getType() == FeatureType.String) {
            spuNameString = spuName.getString();
        }
        // Capacity 3 is a sizing hint; the helper's return length decides the final list size.
        List<Long> featureList = new ArrayList<>(3);
        // Keep each call paired with its label. Swapping an argument without its label, or
        // reordering the calls, changes what each output position means.
        appendMatchFeature(featureList, spuNameString, queryNERSpuBrand, "品牌");
        appendMatchFeature(featureList, spuNameString, queryNERCategory, "品种");
        appendMatchFeature(featureList, spuNameString, queryNERSpuStdName, "简名");
        return new FListLong(featureList);
    }

    /**
     * ner_name is forwarded unchanged to the helper along with the name and the entity string.
     */
    private void appendMatchFeature(List<Long> featureList, String spuName, FeatureValue nerFeature, String ner_name) {
        String nerString = "";
        // Non-String entity values are matched as "".
        if (nerFeature.getType() == FeatureType.String) {
            nerString = nerFeature.getString();
        }
        long[] featureArray = SgNERMatchUtils.matchFeature_all_v1(spuName, nerString, ner_name);
        for (long l : featureArray) {
            featureList.add(l);
        }
    }
}
