/*
 * Coerces a feature to a long, falling back to a number the caller supplies, for the feature
 * function named CastToLong. call tests the input's kind in a fixed order: longs pass through,
 * strings are parsed, doubles are truncated, other numbers pass through unchanged, and anything
 * else yields the default.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CastToLong extends UserDefinedFunctionV2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(CastToLong.class);

    @Override
    public String getFunctionName() {
        return "CastToLong";
    }


    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr, FeatureValue defaultValue) {

        if(env == null) {
            throw new RuntimeException("bug: env = null");
        }

        if(feaStr == null) {
            throw new RuntimeException("bug: feaStr = null");
        }

        // defaultValue must be non-null and numeric; it is returned as given, not converted.
        if(!defaultValue.isNumber()) {
            throw new RuntimeException("bug: defaultValue is not number");
        }

        if (feaStr.isLong()) {
            return feaStr;
        }

        if (feaStr.isString()) {
            try {
                // Long.parseLong neither trims nor accepts decimals, so " 123" or "12.5" fall back
                // to the default, while the sample "123" gives 123.
                return new FLong(Long.parseLong(feaStr.getString()));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        if (feaStr.isDouble()) {
            // The cast truncates toward zero: 3.9 becomes 3 and -3.9 becomes -3.
            return new FLong((long) feaStr.getDouble());
        }

        if (feaStr.isNumber()) {
            return feaStr;
        }

        return defaultValue;

    }

    public static void main(String[] args) {
        Map<String, Object> env = new HashMap<>();
        FeatureValue feaStr = new FString("123");
        CastToLong castToLong = new CastToLong();
        FeatureValue fv = castToLong.call(env,feaStr,new FNumber(0L));
        System.out.println(fv);
    }

}
