/*
 * Converts a list of longs into a list of their decimal strings, for the feature function named
 * CastToListString. call rejects a null environment, a null argument or any type other than
 * List_Long. It then walks the numbers in order, appends String.valueOf of each long value and
 * wraps the result as an FListString. main converts a ten-element sample.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CastToListString extends UserDefinedFunctionV2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(CastToListString.class);

    @Override
    public String getFunctionName() {
        return "CastToListString";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr) {
        if(env == null) {
            throw new RuntimeException("bug: env = null");
        }

        if(feaStr == null) {
            throw new RuntimeException("bug: feaStr = null");
        }
        // Only List_Long is accepted; a list of doubles or strings throws here and is not
        // converted.
        if (feaStr.getType()!= FeatureType.List_Long){
            throw new RuntimeException("bug: feaStr.type != List_Long ");
        }
        List<Number> longFeaList = feaStr.getListNumber();
        // The output keeps the input's order and length, duplicates included; an empty input list
        // gives an empty string list.
        List<String> strFeaList = new ArrayList<>();

        for (int i=0; i<longFeaList.size();i++){
            // Each element becomes its plain decimal form, e.g. 41233543543L becomes
            // "41233543543".
            Long longFea = longFeaList.get(i).longValue();
            String strFea = String.valueOf(longFea);
            strFeaList.add(strFea);
        }
        // The guard skips building the debug message when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("strFeaList in CastToListString {}", strFeaList);
        }
        return new FListString(strFeaList);

    }

    public static void main(String[] args) {
        List<Long> longList=new ArrayList<>();
        longList.add(1233543543L);
        longList.add(2233543543L);
        longList.add(3233543543L);
        longList.add(41233543543L);
        // 2233543543 appears twice in the sample, and both copies stay in the output.
        longList.add(2233543543L);
        longList.add(9233543543L);
        longList.add(8233543543L);
        longList.add(7233543543L);
        longList.add(6233543543L);
        longList.add(5233543543L);
        Map<String, Object> env = new HashMap<>();
        FeatureValue feaStr = new FListLong(longList);
        CastToListString castToListString = new CastToListString();
        FeatureValue fv = castToListString.call(env,feaStr);
        System.out.println(fv);
    }



}
