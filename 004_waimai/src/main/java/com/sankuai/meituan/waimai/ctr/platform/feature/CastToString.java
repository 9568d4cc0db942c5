/*
 * Turns a numeric feature into the decimal string of its long value and passes string features
 * through unchanged, for the feature function named CastToString. Any other feature type makes
 * call throw with the type in the message; main converts one sample double.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类型转换，转换成string
 */
public class CastToString extends UserDefinedFunctionV2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(CastToString.class);

    @Override
    public String getFunctionName() {
        return "CastToString";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr) {
        if(env == null) {
            throw new RuntimeException("bug: env = null");
        }

        if(feaStr == null) {
            throw new RuntimeException("bug: feaStr = null");
        }
        // Numbers are tested first, so a numeric feature never reaches the String branch.
        if (feaStr.isNumber()){
            Number longFea = feaStr.getNumber();
            // longValue drops any fraction, so the sample 1.254459677E9 yields "1254459677" and
            // 3.7 would yield "3".
            String strFea = String.valueOf(longFea.longValue());
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("strFea in CastToString {}", strFea);
            }
            return new FString(strFea);
        }else if(feaStr.getType() == FeatureType.String){
            // The same feature object is returned, not a new FString.
            return feaStr;
        }else{
            throw new RuntimeException("bug: CastToString error " + feaStr.getType());
        }
    }

    public static void main(String[] args) {
        Map<String, Object> env = new HashMap<>();
        FeatureValue feaStr = new FNumber(1.254459677E9);
        CastToString castToString = new CastToString();
        FeatureValue fv = castToString.call(env,feaStr);
        System.out.println(fv);
    }
}
