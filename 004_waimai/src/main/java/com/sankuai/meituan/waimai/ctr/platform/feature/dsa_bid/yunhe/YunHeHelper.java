/*
 * Shared static helpers for the GeneralData decode functions: the scalar-selecting key, a same-day
 * test on UTC+8 calendar days, and extraction of a timestamp stored in a GeneralData message. The
 * Map-based isSameDayTimestamp resolves the feature timestamp, reading a Long directly or parsing
 * Bytes through parseTimestampGeneralData. It takes the request time from env's
 * "$featureTimestamp", or the current clock when that key is absent, then delegates to the long
 * overload. main prints results for fixed timestamp pairs.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.dsa_bid.yunhe;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FBytes;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import com.sankuai.waimai.ad.yunhe.proto.GeneralDataProto;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 工具类
 */
public class YunHeHelper {

    /**
     * Eight hours, 28,800,000 ms, added before dividing so that day boundaries fall at midnight
     * UTC+8. Both constants are computed in int arithmetic, and the products still fit.
     */
    private static final long offset = 8 * 3600 * 1000;
    /**
     * 86,400,000 ms, the length of one day used as the divisor.
     */
    private static final long dayMillis = 24 * 3600 * 1000;
    /**
     * An expId equal to this value makes the decode functions read the scalar field instead of a
     * map entry.
     */
    private static final String defaultKey = "all";

    public static String getDefaultKey() {
        return defaultKey;
    }

    /**
     * 判断云和特征生成时间戳(毫秒级)和当前请求时间戳(毫秒级)是否是同一天（UTC+8时区处理）
     * @param tsFea 云和特征生成时间戳
     * @param env 环境变量（包含$featureTimestamp）
     * @return true：同一天，false：不是同一天
     */
    public static boolean isSameDayTimestamp(FeatureValue tsFea, Map<String, Object> env) {
        if (tsFea == null) {
            throw new RuntimeException("bug: tsFea = null");
        }
        // Only Long and Bytes timestamps are supported, and anything else fails fast.
        if (tsFea.getType() != FeatureType.Long && tsFea.getType() != FeatureType.Bytes) {
            throw new RuntimeException("bug: tsFea.type != Long && tsFea.type != Bytes, the type is " + tsFea.getType().name());
        }
        long yunHeTimestamp;
        if (tsFea.getType() == FeatureType.Long) {
            yunHeTimestamp = tsFea.getLong();
        } else {
            yunHeTimestamp = parseTimestampGeneralData(tsFea);
        }
        // The clock is read only as a fallback. When env has the key, its value is cast to Long,
        // so it must be stored as a Long; an Integer there would throw ClassCastException.
        long reqTimestamp = System.currentTimeMillis();
        if (env.containsKey("$featureTimestamp")) {
            reqTimestamp = (Long) env.get("$featureTimestamp");
        }
        // The feature timestamp goes into the parameter named reqTimestamp. Because the comparison
        // is symmetric, the order does not change the result.
        return isSameDayTimestamp(yunHeTimestamp, reqTimestamp);
    }

    /**
     * Each timestamp is converted to a day index and the indexes are compared. For example,
     * 57,599,999 gives (57,599,999 + 28,800,000) / 86,400,000 = 0, while 57,600,000 gives
     * 86,400,000 / 86,400,000 = 1. So two instants one millisecond apart across 16:00 UTC land on
     * different days.
     */
    public static boolean isSameDayTimestamp(long reqTimestamp, long yunHeTimestamp) {
        long day1 = (reqTimestamp + offset) / dayMillis;
        long day2 = (yunHeTimestamp + offset) / dayMillis;
        return day1 == day2;
    }

    /**
     * Reads the timestamp from the message's int value and ignores every other field. An
     * unparsable input prints a stack trace and throws RuntimeException.
     */
    public static Long parseTimestampGeneralData(FeatureValue tsFea) {
        if (tsFea == null) {
            throw new RuntimeException("bug: tsFea = null");
        }
        if (tsFea.getType() != FeatureType.Bytes) {
            throw new RuntimeException("bug: tsFea.type != Bytes");
        }

        byte[] feaBytes = tsFea.getBytes();
        GeneralDataProto.GeneralData generalData;
        try {
            generalData = GeneralDataProto.GeneralData.parseFrom(feaBytes);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            throw new RuntimeException("bug: parse GeneralData Error");
        }
        return generalData.getIntValue();
    }

    /**
     * Prints the same-day result for four fixed feature timestamps against three request times set
     * in env. It then prints two Bytes-encoded timestamps that go through the parse path.
     */
    public static void main(String[] args) {
        Map<String, Object> env = new HashMap<>();
        env.put("$featureTimestamp", 1666696000000L);
        System.out.println(isSameDayTimestamp(new FLong(1666630800000L), env));
        System.out.println(isSameDayTimestamp(new FLong(1666659600000L), env));
        System.out.println(isSameDayTimestamp(new FLong(1666702800000L), env));
        System.out.println(isSameDayTimestamp(new FLong(1666616400000L), env));

        env.put("$featureTimestamp", 1666638400000L);
        System.out.println(isSameDayTimestamp(new FLong(1666630800000L), env));
        System.out.println(isSameDayTimestamp(new FLong(1666659600000L), env));
        System.out.println(isSameDayTimestamp(new FLong(1666702800000L), env));
        System.out.println(isSameDayTimestamp(new FLong(1666616400000L), env));

        env.put("$featureTimestamp", 1666552000000L);
        System.out.println(isSameDayTimestamp(new FLong(1666630800000L), env));
        System.out.println(isSameDayTimestamp(new FLong(1666659600000L), env));
        System.out.println(isSameDayTimestamp(new FLong(1666702800000L), env));
        System.out.println(isSameDayTimestamp(new FLong(1666616400000L), env));

        byte[] inputYesterday = new byte[]{8, (byte) 0x80, (byte) 0xb1, (byte) 0xd0, (byte) 0xd0, (byte) 0xc0, 0x30};
        System.out.println(isSameDayTimestamp(new FBytes(inputYesterday), env));

        byte[] inputToday = new byte[]{8, (byte) 0x80, (byte) 0xe9, (byte) 0xe9, (byte) 0xf9, (byte) 0xc0, 0x30};
        System.out.println(isSameDayTimestamp(new FBytes(inputToday), env));
    }
}
