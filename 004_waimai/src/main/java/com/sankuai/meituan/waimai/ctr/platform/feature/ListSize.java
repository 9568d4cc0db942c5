/*
 * Counts the elements of one List_String feature and returns the count as a numeric feature under
 * the function name ListSize; a null env or argument, or any other feature type, throws instead.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取列表大小
 */
public class ListSize extends UserDefinedFunctionV2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(ListSize.class);

    @Override
    public String getFunctionName() {
        return "ListSize";
    }

    /**
     * Checks run in the order env, argument, type, so the first failing check decides which
     * message is thrown.
     */
    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }
        if (feaStr == null) {
            throw new RuntimeException("bug: feaStr = null");
        }
        if (feaStr.getType() != FeatureType.List_String) {
            throw new RuntimeException("bug: feaStr.type != List_String ");
        }

        long listSize = 0;
        // Counts every element, duplicates included; the 0 assigned just above is overwritten at
        // once.
        listSize = feaStr.getListString().size();

        // The guard hands the list to the logger only when debug output is enabled.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("strFeaList in ListSize {}", feaStr.getListString());
        }

        // The long count is wrapped in FNumber, so a three-element list yields 3.
        return new FNumber(listSize);
    }

    /**
     * Manual run: the list gets three entries, so call returns the count 3 and main prints that
     * FNumber.
     */
    public static void main(String[] args) {
        List<String> strFeaList = new ArrayList<>();
        strFeaList.add("");
        strFeaList.add("1");
        strFeaList.add("2");

        Map<String, Object> env = new HashMap<>();
        FeatureValue feaStr = new FListString(strFeaList);
        ListSize listSize = new ListSize();
        FeatureValue fv = listSize.call(env, feaStr);
        System.out.println(fv);
    }
}
