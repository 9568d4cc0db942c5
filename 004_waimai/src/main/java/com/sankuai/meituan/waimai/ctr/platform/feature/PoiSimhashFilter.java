/*
 * Selects ids from a comma-separated list when the entries at the same index in two parallel lists
 * hold the target feature and action type 2. It keeps at most filterNum matches, in input order.
 * The result is then padded with 0L up to filterNum, so an empty id string gives filterNum zeros.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoiSimhashFilter extends UserDefinedFunctionV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(PoiSimhashFilter.class);
    @Override
    public String getFunctionName() {
        return "PoiSimhashFilter";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue longPoi, FeatureValue longActType, FeatureValue longFea, FeatureValue targetFea, FeatureValue filterNum) {
        List<Long> longFeaList = new ArrayList<>();
        if(longPoi.getString().length() != 0) {
            // The three strings are parallel by index: the act and fea lists need at least as many
            // entries as the id list, and each entry must parse as a long.
            String[] splittedStrPoi = longPoi.getString().split(",");
            String[] splittedStrAct = longActType.getString().split(",");
            String[] splittedStrFea = longFea.getString().split(",");
            // The target is read as a long, the width of a simhash.
            Long tgtFea = targetFea.getNumber().longValue();

            int j = 0;
            for (int i = 0; i < splittedStrPoi.length; i++) {
                LOGGER.info("dbg_splitStrPoi is {}", Long.valueOf(splittedStrPoi[i]));
                LOGGER.info("dbg_splitStrPoi is {}", Long.valueOf(splittedStrAct[i]));
                LOGGER.info("dbg_splitStrPoi is {}", Long.valueOf(splittedStrFea[i]));
                // Both tests compare values: ids "11,12,13", acts "2,1,2", feas "7,7,7", target 7
                // and filterNum 3 give [11, 13, 0].
                if (tgtFea.equals(Long.valueOf(splittedStrFea[i])) && Long.valueOf(splittedStrAct[i]) == 2L) {
                    longFeaList.add(Long.valueOf(splittedStrPoi[i]));
                    j++;
                    // With filterNum 1, the same input stops after 11; with filterNum 0 or less,
                    // the first match is still kept before the break.
                    if (j >= filterNum.getNumber().intValue()) {
                        break;
                    }
                }
            }
        }
        for(int i = 0; i < filterNum.getNumber().intValue(); i++) {
            if(i >= longFeaList.size()){
                longFeaList.add(0L);
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("subListFea in PoiSimhashFilter {}", longFeaList);
        }

        return new FListLong(longFeaList);
    }

    public static void main(String [] args) {
        System.out.println("2287001777962103807");
        Double d = Double.valueOf("2287001777962103807");
        System.out.println(d.longValue());
        String strFea = "0";
        int len = strFea.split(",").length;
        System.out.println(len);
    }
}
