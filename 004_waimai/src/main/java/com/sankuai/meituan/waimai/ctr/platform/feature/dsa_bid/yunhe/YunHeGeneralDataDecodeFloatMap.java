/*
 * Turns a serialized GeneralData protobuf into one double feature value for a given experiment id.
 * call first checks env, fea and expId, then asks YunHeHelper whether the feature's timestamp
 * falls on the same UTC+8 day as the request. Only if it does are the bytes parsed. The helper's
 * default key selects the message's single float value, and any other id is looked up in the float
 * map, falling back to the default's double. main runs the function on fixed inputs and prints the
 * results.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.dsa_bid.yunhe;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FBytes;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import com.sankuai.waimai.ad.yunhe.proto.GeneralDataProto;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: YunHeGeneralDataDecodeFloatMap, 解析 GeneralData：expId 为 "all" 时取 floatValue，
 * 否则按 expId 从 floatMap 取值；时间戳不是同一天时返回默认值
 */
public class YunHeGeneralDataDecodeFloatMap extends UserDefinedFunctionV2 {

    /**
     * Used only to log the computed result at debug level.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(YunHeGeneralDataDecodeFloatMap.class);

    @Override
    public String getFunctionName() {
        return "YunHeGeneralDataDecodeFloatMap";
    }

    /**
     * Expects fea as Bytes, expId as String, and tsFea as Long or Bytes, which the helper checks.
     * It returns a new FDouble, or defaultValue itself when the day check fails. Any failed
     * precondition or unparsable bytes throw RuntimeException.
     */
    public FeatureValue call(Map<String, Object> env, FeatureValue fea, FeatureValue expId,
                             FeatureValue tsFea, FeatureValue defaultValue) {
        // 前置逻辑检查
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }
        if (fea == null) {
            throw new RuntimeException("bug: fea = null");
        }
        if (fea.getType() != FeatureType.Bytes) {
            throw new RuntimeException("bug: fea.type != Bytes, the type is " + fea.getType().name());
        }
        if (expId == null) {
            throw new RuntimeException("bug: expId = null");
        }
        if (expId.getType() != FeatureType.String) {
            throw new RuntimeException("bug: expId.type != String, the type is " + expId.getType().name());
        }

        // 时间戳校验为“同一天”则返回解析结果，否则返回默认值
        if (!YunHeHelper.isSameDayTimestamp(tsFea, env)) {
            return defaultValue;
        }

        byte[] feaBytes = fea.getBytes();
        String expIdStr = expId.getString();
        GeneralDataProto.GeneralData generalData;
        try {
            // A parse failure is rethrown with the protobuf error's message kept in the text.
            generalData = GeneralDataProto.GeneralData.parseFrom(feaBytes);
        } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException("bug: parse GeneralData Error, " + e.getMessage());
        }

        double feaResult;
        // The comparison is exact and case-sensitive, so an id such as "ALL" goes to the map
        // lookup instead.
        if (expIdStr.equals(YunHeHelper.getDefaultKey())) {
            feaResult = generalData.getFloatValue();
        } else {
            // The presence test is needed because get on a missing key yields null, and unboxing
            // that into the double would throw NullPointerException.
            if (!generalData.containsFloatMap(expIdStr)) {
                feaResult = defaultValue.getDouble();
            } else {
                feaResult = generalData.getFloatMapMap().get(expIdStr);
            }
        }
        // The guard keeps feaResult from being boxed for the log call when debug output is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("feaResult in YunHeGeneralDataDecodeFloatMap {}", feaResult);
        }
        return new FDouble(feaResult);
    }

    /**
     * Manual check in which env's request time and tsFea hold the same value, so the first three
     * calls pass the day check and exercise the "0", "1" and default-key paths.
     */
    public static void main(String[] args) {
        Map<String, Object> env = new HashMap<>();
        env.put("$featureTimestamp", 1666702145683L);

        byte[] input = new byte[]{0x15, (byte) 0x9a, (byte) 0x99, 0x79, 0x40, (byte) 0xb2, 1, 8, 10, 1, 49,
                0x15, (byte) 0x9a, (byte) 0x99, 0x79, 0x40};
        FeatureValue tsFea = new FLong(1666702145683L);
        FeatureValue defaultValue = new FDouble(-1);
        YunHeGeneralDataDecodeFloatMap handler = new YunHeGeneralDataDecodeFloatMap();
        System.out.println(handler.call(env, new FBytes(input), new FString("0"), tsFea, defaultValue).getDouble());
        System.out.println(handler.call(env, new FBytes(input), new FString("1"), tsFea, defaultValue).getDouble());
        System.out.println(handler.call(env, new FBytes(input), new FString("all"), tsFea, defaultValue).getDouble());

        byte[] inputToday = new byte[]{8, (byte) 0x80, (byte) 0xe9, (byte) 0xe9, (byte) 0xf9, (byte) 0xc0, 0x30};
        // Passes the timestamp as Bytes, so the helper decodes it from a GeneralData message
        // instead of reading a Long.
        System.out.println(handler.call(env, new FBytes(input), new FString("all"), new FBytes(inputToday), defaultValue).getDouble());
    }
}
