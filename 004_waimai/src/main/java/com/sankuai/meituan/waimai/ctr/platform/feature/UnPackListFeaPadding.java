/*
 * Parses comma-separated integers into an FListLong of exactly feaLen entries. A 0 fills any
 * position past the last part or any empty part, and parts beyond feaLen are dropped. Unlike the
 * strict unpacker there are no null or type checks and env is never read, which is why main can
 * pass a null env.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnPackListFeaPadding extends UserDefinedFunctionV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(UnPackListFea.class);

    public String getFunctionName() { return "UnPackListFeaPadding"; }

    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr, FeatureValue feaLen) {
        String strFea = feaStr.getString();

        // "," splits to an empty array because trailing empties are dropped, so main's input
        // yields [0, 0, 0]; an empty part, as in "" or "1,,2", also gives 0.
        String[] splittedStrFea = strFea.split(",");

        List<Long> longFeaList = new ArrayList<>();
        // Example: "5,7" with feaLen 4 gives [5, 7, 0, 0], and "5,7,9" with feaLen 2 gives [5, 7].
        // A feaLen of 0 or less gives an empty list.
        for (int i=0;i<feaLen.getNumber().intValue(); i++) {
            Long longFea = 0L;  ;;;
            if (i < splittedStrFea.length && !splittedStrFea[i].isEmpty()) {
                // Only empty parts are padded; a non-numeric or space-padded part still throws
                // NumberFormatException.
                longFea = Long.valueOf(splittedStrFea[i]);
            }
            longFeaList.add(longFea);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("longFeaList in UnPackListFea {}", longFeaList);
        }
        return new FListLong(longFeaList);
    }

    public static void main(String[] args) {
        UnPackListFeaPadding unPackListFeaPadding = new UnPackListFeaPadding() ;
        String record1 = ",";

        FeatureValue  featureValue = new FString(record1);
        FeatureValue bin = new FNumber(3L);
        FeatureValue decayRate = new FNumber(0.000055);

        System.out.println(unPackListFeaPadding.call(null, featureValue, bin));
    }
}
