/*
 * Maps a number to an equal-width bucket index and hashes that index as text, either with a string
 * prefix to 32 bits or with a feature id to 64 bits.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils;

public class DiscreteBinning {
    private static double clip(double val, double min, double max) {
        return Math.max(min, Math.min(max, val));
    }

    // hashInt32
    public static int discreteInt32Width(double record, double min, double max, int bucket, String prefix) {
        // The record is clipped to [min, max] first; a value at max lands in index bucket, one
        // past the last regular bucket, so bucket + 1 indices occur. Example: 0.32 with min 0, max
        // 0.837963 and 200 buckets gives an interval of about 0.00419 and index 76, hashed as
        // prefix + "76".
        double interval = (max - min) / bucket;
        int res = (int)Math.floor((clip(record, min, max) - min ) / interval);
        return MurmurHashUtils.hashInt32Frefix(prefix, String.valueOf(res));
    }

    // hashInt64Fid
    public static Long discreteInt64FidWidth(double record, double min, double max, int bucket, int featureId) {
        double interval = (max - min) / bucket;
        int res = (int)Math.floor((clip(record, min, max) - min ) / interval);
        return MurmurHashUtils.hashLong64Fid(featureId, String.valueOf(res));
    }

    public static void main(String[] args) {
        System.out.println(discreteInt32Width(0.0, 0, 0.837963, 200, "coec_ctr_60_"));
        System.out.println(discreteInt32Width(0.32, 0, 0.837963, 200, "coec_ctr_60_"));
        System.out.println(discreteInt32Width(1.011, 0.1, 1.1, 100, "s3"));
        System.out.println(discreteInt64FidWidth(1.011, 0.1, 1.1, 100, 10));

    }
}
