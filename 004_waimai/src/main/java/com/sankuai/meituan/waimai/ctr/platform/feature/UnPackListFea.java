/*
 * Parses a comma-separated string of integers into an FListLong and requires the number of parts
 * to equal feaLen exactly. Every argument check runs before parsing, and any failure throws
 * RuntimeException instead of padding or truncating. The parsed list is logged at debug level.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnPackListFea extends UserDefinedFunctionV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(UnPackListFea.class);

    public String getFunctionName() { return "UnPackListFea"; }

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
        // split drops trailing empty strings, so "1,2," yields two parts. An empty input yields
        // one empty part, which Long.valueOf rejects with NumberFormatException, and so does a
        // middle empty part as in "1,,2".
        String[] splittedStrFea = strFea.split(",");

        // Example: "3,5,8" passes only with feaLen 3; with feaLen 4 it throws even though all
        // parts are valid.
        if (splittedStrFea.length != feaLen.getNumber().intValue()) {
            throw new RuntimeException("bug: feaLen != feaStr.length");
        }

        List<Long> longFeaList = new ArrayList<>();
        for (int i=0; i<splittedStrFea.length; i++) {
            // Parts are not trimmed, so " 5" throws NumberFormatException.
            Long longFea = Long.valueOf(splittedStrFea[i]);;
            longFeaList.add(longFea);
        }
        // The guard skips the debug call when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("longFeaList in UnPackListFea {}", longFeaList);
        }
        return new FListLong(longFeaList);
    }
}
