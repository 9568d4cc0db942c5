/*
 * Splits a comma-separated string into a list of strings of a fixed length, padding missing slots
 * with the literal text "null". A numeric feature is first turned into the text of its long value.
 * Empty text also becomes "null", so that input pads to a list of "null" entries. call returns the
 * list wrapped in FListString. main prints the padded list for a sample and then passes it to
 * MHashV2 with 32 as the second argument.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnPackStrToListStringPadding extends UserDefinedFunctionV2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(UnPackStrToListStringPadding.class);

    @Override
    public String getFunctionName() {
        return "UnPackStrToListStringPadding";
    }

    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr, FeatureValue feaLen) {
        if (feaStr == null) {
            throw new RuntimeException("bug: feaStr = null");
        }
        // Example: the number 42 with length 2 gives ["42", "null"].
        if (feaStr.getType() != FeatureType.String) {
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
        // Replacing empty text with "null" makes its single piece identical to the padding value,
        // so every slot reads "null".
        if(StringUtils.isEmpty(strFea)){
            strFea = "null";
        }
        if(feaStr.getString()=="null"){
            strFea="null";
        }
        // Trailing empty pieces are dropped by split, so "a,b," with length 3 gives [a, b, null].
        // An inner empty piece is kept, so "a,,b" gives [a, "", b] as an empty string, not "null".
        String[] splittedStrFea = strFea.split(",");
        List<String> stringFeaList = new ArrayList<>();

        // The output length always equals feaLen's int value, and pieces beyond it are discarded.
        for (int i = 0; i < feaLen.getNumber().intValue(); i++) {

            // This default is the padding marker for slots past the last piece.
            String stringFea = "null";
            {
                try {
                    if (i < splittedStrFea.length) {
                        stringFea = String.valueOf(splittedStrFea[i]);
                    }
                } catch (Exception e) {
                }
            }
            stringFeaList.add(stringFea);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("doubleFeaList in UnPackStrToListStringPadding {}", stringFeaList);
        }

        return new FListString(stringFeaList);
    }

    public static void main(String[] args) {
        // call never reads env, so the "$.out-size" entry has no effect on its result.
        Map<String, Object> env = new HashMap<>();
        env.put("$.out-size",20);
        UnPackStrToListStringPadding unPackStrToListStringPadding = new UnPackStrToListStringPadding();
        String record1 = "螺蛳粉,白切鸭,塔斯汀汉堡,烧烤,甜点,奶茶,烤鸭,火锅";
        FeatureValue featureValue = new FString(record1);
        // Eight comma-separated names with length 20 give those eight entries followed by twelve
        // "null" entries.
        FeatureValue bin = new FNumber(20L);
        FeatureValue res = unPackStrToListStringPadding.call(env, featureValue, bin);
        System.out.println("UnPackStrToListStringPadding");
        System.out.println(res);
        MHashV2 mhash = new MHashV2();
        FeatureValue mod = new FNumber(32L);
        System.out.println("MHashV2");
        System.out.println(mhash.call(env,res,mod));
        System.out.println(2);
    }

}
