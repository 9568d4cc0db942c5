/*
 * Turns a serialized GeneralData protobuf into one long feature value for a given experiment id.
 * It follows the same path as the float variant: validate inputs, return defaultValue untouched
 * when YunHeHelper finds the feature's timestamp on a different UTC+8 day, otherwise parse the
 * bytes. The default key then selects the message's int value, and any other id reads the int map.
 * The result is always wrapped in a new FLong, except on the stale path.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.dsa_bid.yunhe;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FBytes;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import com.sankuai.waimai.ad.yunhe.proto.GeneralDataProto;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: YunHeGeneralDataDecodeLongMap, 解析 GeneralData：expId 为 "all" 时取 intValue，
 * 否则按 expId 从 intMap 取值；时间戳不是同一天时返回默认值
 */
public class YunHeGeneralDataDecodeLongMap extends UserDefinedFunctionV2 {

    /**
     * Used only to log the computed result at debug level.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(YunHeGeneralDataDecodeLongMap.class);

    @Override
    public String getFunctionName() {
        return "YunHeGeneralDataDecodeLongMap";
    }

    /**
     * Expects fea as Bytes, expId as String, and tsFea as Long or Bytes. Failed preconditions and
     * unparsable bytes throw RuntimeException.
     */
    public FeatureValue call(Map<String, Object> env, FeatureValue fea, FeatureValue expId, FeatureValue tsFea, FeatureValue defaultValue) {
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
            generalData = GeneralDataProto.GeneralData.parseFrom(feaBytes);
        } catch (InvalidProtocolBufferException e) {
            // The stack trace goes to standard error and the thrown exception carries no protobuf
            // detail, so the printed trace is the only record of the cause.
            e.printStackTrace();
            throw new RuntimeException("bug: parse GeneralData Error");
        }

        long feaResult;
        if (expIdStr.equals(YunHeHelper.getDefaultKey())) {
            // The message's int value is widened to long.
            feaResult = generalData.getIntValue();
        } else {
            // Checking presence first avoids unboxing the null that get returns for a missing key.
            if (!generalData.containsIntMap(expIdStr)) {
                // A missing key falls back to the default, read as a long.
                feaResult = defaultValue.getLong();
            } else {
                feaResult = generalData.getIntMapMap().get(expIdStr);
            }
        }
        // The guard keeps feaResult from being boxed for the log call when debug output is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("feaResult in YunHeGeneralDataDecodeLongMap {}", feaResult);
        }
        return new FLong(feaResult);
    }

    /**
     * Manual check in which the request time in env equals tsFea, so the first three calls reach
     * parsing and print the "0", "1" and default-key results.
     */
    public static void main(String[] args) {
        Map<String, Object> env = new HashMap<>();
        env.put("$featureTimestamp", 1666702145683L);

        byte[] input = new byte[]{8, 1, (byte) 0xaa, 1, 5, 10, 1, 48, 16, 1};
        FeatureValue tsFea = new FLong(1666702145683L);
        FeatureValue defaultValue = new FLong(-1L);
        YunHeGeneralDataDecodeLongMap handler = new YunHeGeneralDataDecodeLongMap();
        System.out.println(handler.call(env, new FBytes(input), new FString("0"), tsFea, defaultValue).getLong());
        System.out.println(handler.call(env, new FBytes(input), new FString("1"), tsFea, defaultValue).getLong());
        System.out.println(handler.call(env, new FBytes(input), new FString("all"), tsFea, defaultValue).getLong());

        byte[] inputToday = new byte[]{8, (byte) 0x80, (byte) 0xe9, (byte) 0xe9, (byte) 0xf9, (byte) 0xc0, 0x30};
        // The Bytes timestamp is decoded by the helper from a GeneralData int value.
        System.out.println(handler.call(env, new FBytes(input), new FString("all"), new FBytes(inputToday), defaultValue).getLong());
    }
}
