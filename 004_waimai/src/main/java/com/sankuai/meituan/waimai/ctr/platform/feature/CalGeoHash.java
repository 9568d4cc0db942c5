/*
 * Turns a latitude and longitude, each given as a whole number of millionths of a degree, into a
 * geohash string for the feature function named CalGeoHash. call checks the environment and its
 * three arguments, scales both coordinates down by 1E6 and passes them with the length argument to
 * GeoUtil.encode, returning the text as an FString; main runs one sample conversion.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.ctr.utils.GeoUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 计算geo_hash
 */
public class CalGeoHash extends UserDefinedFunctionV2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(CalGeoHash.class);

    @Override
    public String getFunctionName() {
        return "CalGeoHash";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1,FeatureValue arg2,FeatureValue arg3) {

        // Every input is divided by this, so 43890490 becomes 43.89049 and 125280447 becomes
        // 125.280447; nothing checks whether a value is already in degrees.
        double SCALE_FLOAT_TO_INT = 1E6;
        if(env == null) {
            throw new RuntimeException("bug: env = null");
        }

        // All three arguments must be present and numeric, or call throws instead of returning a
        // default.
        if(arg1 == null || arg2 == null || arg3 == null) {
            throw new RuntimeException("bug: feaStr = null");
        }

        if(!arg1.isNumber() || !arg2.isNumber() || !arg3.isNumber()) {
            throw new RuntimeException("bug: feaStr is not number");
        }



        double lat = (double) arg1.getLong() / SCALE_FLOAT_TO_INT;
        double lng = (double) arg2.getLong() / SCALE_FLOAT_TO_INT;
        // getInt reads the third argument as the length handed to GeoUtil.encode.
        int k = arg3.getInt();
        String geohash=GeoUtil.encode(lat,lng,k);
        return new FString(geohash);

}
    public static void main(String[] args) {
        Map<String, Object> env = new HashMap<>();
        FeatureValue feaStr0 = new FNumber(43890490L);
        FeatureValue feaStr1 = new FNumber(125280447L);
        FeatureValue feaStr2 = new FNumber(6L);
        CalGeoHash calGeoHash = new CalGeoHash();
        FeatureValue fv = calGeoHash.call(env,feaStr0,feaStr1,feaStr2);
        System.out.println(fv);
    }



}
