/*
 * Matches an item name against four entity strings extracted from the query and concatenates the
 * results of SgNERMatchUtils.matchFeature into one FListLong. The item name is the first argument
 * to every match. The entity fields are appended in the order standard name, brand, category,
 * address, which fixes each value's position. Non-String inputs are treated as "".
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
 * @description: 商品名与query抽取实体做子串匹配
 **/
public class SgSpuMatchQueryNER extends UserDefinedFunctionV2 {

    @Override
    public String getFunctionName() {
        return "SgSpuMatchQueryNER";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue spuName, FeatureValue queryNERSpuStdName, FeatureValue queryNERSpuBrand, FeatureValue queryNERCategory, FeatureValue queryNERAddress) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }

        // All five arguments must be non-null; a missing one throws instead of producing a partial
        // list.
        if ((spuName == null) || (queryNERSpuStdName == null) || (queryNERSpuBrand == null) || (queryNERCategory == null)
                || (queryNERAddress == null)) {
            throw new RuntimeException("bug: arg = null");
        }
        String spuNameString = "";
        if (spuName.getType() == FeatureType.String) {
            spuNameString = spuName.getString();
        }
        // 8 is only an initial capacity; the list holds whatever the four calls append.
        List<Long> featureList = new ArrayList<>(8);
        appendMatchFeature(featureList, spuNameString, queryNERSpuStdName);
        appendMatchFeature(featureList, spuNameString, queryNERSpuBrand);
        appendMatchFeature(featureList, spuNameString, queryNERCategory);
        appendMatchFeature(featureList, spuNameString, queryNERAddress);
        return new FListLong(featureList);
    }

    private void appendMatchFeature(List<Long> featureList, String spuName, FeatureValue nerFeature) {
        String nerString = "";
        if (nerFeature.getType() == FeatureType.String) {
            nerString = nerFeature.getString();
        }
        // Uses the same helper as SgQueryMatchSpuNER, but here the item name takes the first slot
        // and the query entity the second.
        long[] featureArray = SgNERMatchUtils.matchFeature(spuName, nerString);
        for (long l : featureArray) {
            featureList.add(l);
        }
    }
}
