/*
 * Parses comma-separated decimals into an FListDouble of exactly feaLen entries. Positions past
 * the last part are padded with 0.0, and parts beyond feaLen are dropped. env, feaStr and feaLen
 * are checked first, and a failed check throws RuntimeException. The list is logged at debug
 * level.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnPackStrToListDoublePadding extends UserDefinedFunctionV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(UnPackStrToListDoublePadding.class);

    public String getFunctionName() { return "UnPackStrToListDoublePadding"; }

    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr, FeatureValue feaLen) {

        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }

        if (feaStr == null) {
            throw new RuntimeException("bug: feaStr = null");
        }

        if ( feaStr.getType() != FeatureType.String)  {
            throw new RuntimeException("bug: feaStr.type != String");
        }


        if ( feaLen == null) {
            throw new RuntimeException("bug: feaLen = null");
        }

        if ( feaLen.getType() != FeatureType.Long) {
            throw new RuntimeException("bug: feaLen.type != Long");
        }

        String strFea = feaStr.getString();
        // An empty input gives one empty part, and Double.valueOf rejects it with
        // NumberFormatException whenever feaLen is at least 1. A middle empty part as in "1,,2"
        // throws the same way, because only missing positions are padded.
        String[] splittedStrFea = strFea.split(",");

        List<Double> doubleFeaList = new ArrayList<>();
        // Example: "0.5,2" with feaLen 3 gives [0.5, 2.0, 0.0], and with feaLen 1 gives [0.5].
        for (int i=0;i<feaLen.getNumber().intValue(); i++) {
            Double doubleFea = 0.0;;;
            if (i < splittedStrFea.length) {
                doubleFea = Double.valueOf(splittedStrFea[i]) ;
            }
            doubleFeaList.add(doubleFea);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("doubleFeaList in UnPackStrToListDoublePadding {}", doubleFeaList);
        }
        return new FListDouble(doubleFeaList);
    }
}
