/*
 * Pads or cuts a comma-separated string to a list of longs of a fixed length, but more leniently
 * than a strict parse. A numeric feature is accepted by turning its long value into text. Empty
 * text is replaced by "0". Any piece that does not parse as a long becomes 0 instead of throwing,
 * so decimal text such as "3.0" also gives 0. The result is wrapped in FListLong.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnPackStrToListLongPaddingV2 extends UserDefinedFunctionV2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(UnPackStrToListLongPaddingV2.class);

    @Override
    public String getFunctionName() {
        return "UnPackStrToListLongPaddingV2";
    }

    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr, FeatureValue feaLen) {
        if (feaStr == null) {
            throw new RuntimeException("bug: feaStr = null");
        }
        if (feaStr.getType() != FeatureType.String) {
            // A numeric input becomes a single piece. For example, the number 7 with length 3
            // gives [7, 0, 0].
            if(feaStr.isNumber()) {
                feaStr = new FString(String.valueOf(feaStr.getLong()));
            } else {
                throw new RuntimeException("bug: feaStr.type != String and != number" + feaStr.getType());
            }
        }
        if (feaLen == null) {
            throw new RuntimeException("bug: feaLen = null");
        }
        if (feaLen.getType() != FeatureType.Long) {
            throw new RuntimeException("bug: feaLen.type != Long");
        }

        String strFea = feaStr.getString();
        // isEmpty is true for both null and "". Replacing it with "0" gives a first slot of 0, the
        // same value padding would give, so empty input yields all zeros.
        if(StringUtils.isEmpty(strFea)){
            strFea = "0";
        }
        if(feaStr.getString()=="null"){
            strFea="0";
        }
        String[] splittedStrFea = strFea.split(",");
        List<Long> longFeaList = new ArrayList<>();

        // feaLen's int value sets the output length. A value of zero or less returns an empty
        // list.
        for (int i = 0; i < feaLen.getNumber().intValue(); i++) {

            Long longFea = 0L;
            {
                // A NumberFormatException is swallowed and the slot keeps its default 0. For
                // example, "abc" and "3.5" both give 0, and "12" gives 12.
                try {
                    if (i < splittedStrFea.length) {
                        longFea = Long.valueOf(splittedStrFea[i]);
                    }
                } catch (Exception e) {
                }
            }
            longFeaList.add(longFea);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("doubleFeaList in UnPackStrToListLongPaddingV2 {}", longFeaList);
        }

        return new FListLong(longFeaList);
    }

    /**
     * The text "null" fails Long.valueOf, so with length 3 this prints three zeros.
     */
    public static void main(String[] args) {
        UnPackStrToListLongPaddingV2 unPackStrToListLongPaddingV2 = new UnPackStrToListLongPaddingV2();
        String record1 = "null";
        FeatureValue featureValue = new FString(record1);
        FeatureValue bin = new FNumber(3L);
        FeatureValue threshold = new FNumber(0.000055);
        System.out.println(unPackStrToListLongPaddingV2.call(null, featureValue, bin));
        System.out.println(2);
    }

}
