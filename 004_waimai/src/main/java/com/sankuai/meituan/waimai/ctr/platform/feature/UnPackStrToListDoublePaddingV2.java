/*
 * Parses comma-separated decimals into an FListDouble of exactly feaLen entries, padding missing
 * positions with 0.0 and dropping extra parts. Compared with the first padding version, it also
 * accepts a numeric feaStr by turning it into its decimal text. A null or empty string is treated
 * as "0.0", so empty input pads to all zeros instead of throwing. env is never checked or read, so
 * main passes null.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnPackStrToListDoublePaddingV2 extends UserDefinedFunctionV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(UnPackStrToListDoublePaddingV2.class);

    public String getFunctionName() { return "UnPackStrToListDoublePaddingV2"; }

    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr, FeatureValue feaLen) {

        if (feaStr == null) {
            throw new RuntimeException("bug: feaStr = null");
        }

        if ( feaStr.getType() != FeatureType.String)  {
            if (feaStr.isNumber()) {
                // Example: a number 3 becomes "3.0", so feaLen 3 gives [3.0, 0.0, 0.0]. Large
                // values become text such as "1.0E7", which Double.valueOf still parses.
                feaStr = new FString(String.valueOf(feaStr.getDouble()));
            }else {
                throw new RuntimeException("bug: feaStr.type != String and != number" + feaStr.getType());
            }
        }

        if ( feaLen == null) {
            throw new RuntimeException("bug: feaLen = null");
        }

        if ( feaLen.getType() != FeatureType.Long) {
            throw new RuntimeException("bug: feaLen.type != Long");
        }

        String strFea = feaStr.getString();
        // StringUtils.isEmpty is true for both null and "", so both cases take this path.
        if (StringUtils.isEmpty(strFea)) {
            strFea = "0.0";
        }
        // Inner empty parts as in "1,,2" are not padded, so Double.valueOf still throws
        // NumberFormatException on them.
        String[] splittedStrFea = strFea.split(",");

        List<Double> doubleFeaList = new ArrayList<>();
        // Example: "1.5,2.5,3.5" with feaLen 2 gives [1.5, 2.5]; feaLen 0 gives an empty list.
        for (int i=0;i<feaLen.getNumber().intValue(); i++) {
            Double doubleFea = 0.0;;;
            if (i < splittedStrFea.length) {
                doubleFea = Double.valueOf(splittedStrFea[i]) ;
            }
            doubleFeaList.add(doubleFea);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("doubleFeaList in UnPackStrToListDoublePaddingV2 {}", doubleFeaList);
        }
        return new FListDouble(doubleFeaList);
    }

    /**
     * With input "" and length 3, the output is [0.0, 0.0, 0.0] before 2 is printed.
     */
    public static void main(String[] args) {
        UnPackStrToListDoublePaddingV2 unPackStrToListDoublePaddingV2 = new UnPackStrToListDoublePaddingV2() ;
        String record1 = "";

        FeatureValue  featureValue = new FString(record1);
        FeatureValue bin = new FNumber(3L);
        FeatureValue decayRate = new FNumber(0.000055);

        System.out.println(unPackStrToListDoublePaddingV2.call(null, featureValue, bin));
        System.out.println(2);
    }
}
