/*
 * Decodes GeneralData protobuf bytes with two functions, one for the long map and one for the
 * float map, reading the entry for a key, or the scalar value when the key is "all". A timestamp
 * argument, given as a Long or as GeneralData bytes, is compared against the day of the request
 * time in env; a stamp from that day is read, and an earlier one returns the default object
 * itself. The argument checks run before any parsing, so their messages appear even with bytes
 * that cannot be decoded.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.dsa_bid.yunhe;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FBytes;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import com.sankuai.waimai.ad.yunhe.proto.GeneralDataProto.GeneralData;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static com.sankuai.meituan.waimai.ctr.platform.feature.Expect.expectError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class YunHeDecodeTest {
    /** 2022-10-25 20:49 at UTC+8; that day starts at 1666627200000 (= 2022-10-24 16:00 UTC) */
    private static final long REQUEST = 1666702145683L;
    /**
     * The first millisecond of the request's day, so the freshness check includes the day
     * boundary.
     */
    private static final FeatureValue SAME_DAY = new FLong(1666627200000L);
    /**
     * One millisecond earlier falls in the previous day and counts as stale.
     */
    private static final FeatureValue DAY_BEFORE = new FLong(1666627199999L);
    private final Map<String, Object> env = new HashMap<>();

    {
        // A new env with the request time is built for each test instance.
        env.put("$featureTimestamp", REQUEST);
    }

    private static FeatureValue bytes(GeneralData data) {
        // Serializes the message into the byte form the decode functions take.
        return new FBytes(data.toByteArray());
    }

    @Test
    public void decodesLongMap() {
        // int_value 7 is what "all" returns; key "1" maps to 40.
        FeatureValue fea = bytes(GeneralData.newBuilder().setIntValue(7).putIntMap("1", 40L).build());
        // A default beyond int range shows it comes back as a Long with no narrowing.
        FeatureValue dft = new FLong(5000000000L);
        YunHeGeneralDataDecodeLongMap f = new YunHeGeneralDataDecodeLongMap();
        assertEquals(40L, f.call(env, fea, new FString("1"), SAME_DAY, dft).getLong());
        assertEquals(7L, f.call(env, fea, new FString("all"), SAME_DAY, dft).getLong());
        // a missing key gives the default whole, past int range too
        assertEquals(5000000000L, f.call(env, fea, new FString("9"), SAME_DAY, dft).getLong());
        // A stale timestamp returns the default object itself.
        assertSame(dft, f.call(env, fea, new FString("1"), DAY_BEFORE, dft));
        // the timestamp may come as GeneralData bytes holding it in int_value
        FeatureValue tsBytes = bytes(GeneralData.newBuilder().setIntValue(1666627200000L).build());
        // Bytes holding the same-day stamp give the same result as the plain Long.
        assertEquals(40L, f.call(env, fea, new FString("1"), tsBytes, dft).getLong());
    }

    @Test
    public void decodesFloatMap() {
        // 0.5 and 0.25 are exact as floats, so comparing the widened doubles with delta 0 holds.
        FeatureValue fea = bytes(GeneralData.newBuilder().setFloatValue(0.5f).putFloatMap("1", 0.25f).build());
        FeatureValue dft = new FDouble(-1);
        YunHeGeneralDataDecodeFloatMap f = new YunHeGeneralDataDecodeFloatMap();
        assertEquals(0.25, f.call(env, fea, new FString("1"), SAME_DAY, dft).getDouble(), 0);
        assertEquals(0.5, f.call(env, fea, new FString("all"), SAME_DAY, dft).getDouble(), 0);
        // A missing key gives the default's value.
        assertEquals(-1.0, f.call(env, fea, new FString("2"), SAME_DAY, dft).getDouble(), 0);
        assertSame(dft, f.call(env, fea, new FString("1"), DAY_BEFORE, dft));
    }

    @Test
    public void rejectsWrongInputs() {
        YunHeGeneralDataDecodeLongMap longMap = new YunHeGeneralDataDecodeLongMap();
        YunHeGeneralDataDecodeFloatMap floatMap = new YunHeGeneralDataDecodeFloatMap();
        // A single byte that does not parse as a full GeneralData, used to reach the parse error
        // once all argument checks pass.
        FeatureValue truncated = new FBytes(new byte[]{8});
        expectError("bug: env = null", () -> longMap.call(null, truncated, new FString("1"), SAME_DAY, new FLong(0)));
        expectError("bug: fea.type != Bytes, the type is String", () -> longMap.call(env, new FString("x"), new FString("1"), SAME_DAY, new FLong(0)));
        expectError("bug: expId.type != String, the type is Long", () -> floatMap.call(env, truncated, new FLong(1), SAME_DAY, new FDouble(0)));
        // The timestamp must be a Long or Bytes.
        expectError("bug: tsFea.type != Long && tsFea.type != Bytes, the type is String",
                () -> floatMap.call(env, truncated, new FString("1"), new FString("1"), new FDouble(0)));
        // The long decoder gives this message exactly; the float decoder adds detail after a
        // comma, so only its prefix is checked below.
        expectError("bug: parse GeneralData Error", () -> longMap.call(env, truncated, new FString("1"), SAME_DAY, new FLong(0)));
        try {
            floatMap.call(env, truncated, new FString("1"), SAME_DAY, new FDouble(0));
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("bug: parse GeneralData Error, "));
        }
    }
}
