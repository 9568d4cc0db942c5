/*
 * Encodes a latitude, longitude and length into a geohash string with GeoHash.encodeHash, for the
 * feature function named CalGeoHashV2. It accepts coordinates either in degrees or as degrees
 * times 1E6. It reads them through getNumber, so both integer and fractional inputs work. main
 * encodes one sample point with length 6.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.github.davidmoten.geo.GeoHash;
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
public class CalGeoHashV2 extends UserDefinedFunctionV2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(CalGeoHashV2.class);

    @Override
    public String getFunctionName() {
        return "CalGeoHashV2";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1,FeatureValue arg2,FeatureValue arg3) {

        // Used both as the threshold and as the divisor; the test below is strict, so a value of
        // exactly 1,000,000 is used unscaled.
        int DENO = 1000000;
        if(env == null) {
            throw new RuntimeException("bug: env = null");
        }

        if(arg1 == null || arg2 == null || arg3 == null) {
            throw new RuntimeException("bug: feaStr = null");
        }

        if(!arg1.isNumber() || !arg2.isNumber() || !arg3.isNumber()) {
            throw new RuntimeException("bug: feaStr is not number");
        }

        double latitude = arg1.getNumber().doubleValue();
        double longtitude = arg2.getNumber().doubleValue();
        // intValue truncates a fractional length, so 6.9 requests 6 characters.
        int length = arg3.getNumber().intValue();
        String geoHash;

        // Values beyond +-1,000,000 are taken as degrees times 1E6. If either coordinate is beyond
        // it, both are divided, e.g. 43890490 becomes 43.89049. Otherwise both are used as they are.
        if(Math.abs(latitude)>DENO || Math.abs(longtitude)>DENO){
            geoHash = GeoHash.encodeHash(latitude/DENO,longtitude/DENO,length);
        }else {
            geoHash = GeoHash.encodeHash(latitude,longtitude,length);
        }

        return new FString(geoHash);

}
    public static void main(String[] args) {
        Map<String, Object> env = new HashMap<>();
        // Both sample values exceed 1,000,000, so they are divided to 43.89049 and 125.280447
        // before encoding with length 6.
        FeatureValue feaStr0 = new FNumber(43890490L);
        FeatureValue feaStr1 = new FNumber(125280447L);
        FeatureValue feaStr2 = new FNumber(6L);
        CalGeoHashV2 calGeoHashV2 = new CalGeoHashV2();
        FeatureValue fv = calGeoHashV2.call(env,feaStr0,feaStr1,feaStr2);
        System.out.println(fv);
    }



}
