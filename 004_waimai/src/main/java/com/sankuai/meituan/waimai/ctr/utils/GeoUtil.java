package com.sankuai.meituan.waimai.ctr.utils;

import com.github.davidmoten.geo.GeoHash;

public class GeoUtil {

    /**
     * The geohash of (lat, lng) with precision characters.
     */
    public static String encode(double lat, double lng, int precision) {
        return GeoHash.encodeHash(lat, lng, precision);
    }
}
