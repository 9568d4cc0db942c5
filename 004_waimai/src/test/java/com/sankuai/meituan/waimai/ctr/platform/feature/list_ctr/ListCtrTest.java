/*
 * Checks the list_ctr hashing and encoding functions against values computed here with Guava's
 * murmur3_128: h32 and h64 take the first 4 or 8 bytes, and fid packs a feature id above a shifted
 * hash. It also covers width binning, a lookup keyed by the request's hour, slot crosses, string
 * concatenation and type casts. Most functions are called directly with an empty env; a few run by
 * class name through FunctionRunner with JSON arguments.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr;

import com.google.common.hash.Hashing;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.FunctionRunner;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FMapDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FMapLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.sankuai.meituan.waimai.ctr.platform.feature.Expect.expectError;
import static org.junit.Assert.assertEquals;

public class ListCtrTest {
    /**
     * A new map per test instance, so the $featureTimestamp added in binningAndHourMap does not
     * reach the other tests.
     */
    private final Map<String, Object> env = new HashMap<>();

    /** the rule: the first 4 / 8 bytes (little-endian) of murmur3_128 of the UTF-8 text */
    private static long h32(String s) {
        // Widened to long so it compares with getLong; a negative int stays negative.
        return Hashing.murmur3_128().hashString(s, StandardCharsets.UTF_8).asInt();
    }

    private static long h64(String s) {
        return Hashing.murmur3_128().hashString(s, StandardCharsets.UTF_8).asLong();
    }

    /** feature id in the top 18 bits, the hash shifted right by 18 (unsigned) added */
    private static long fid(int featureId, String s) {
        // The >>> 18 leaves at most 46 bits, so adding the hash never carries into the id bits.
        return ((long) featureId << 46) + (h64(s) >>> 18);
    }

    @Test
    public void murmurHashWrappers() {
        // numbers are keyed by their truncated long text: 2.9 -> "2"
        assertEquals(h32("p_2"), new MurmurHash.HashInt32Frefix().call(env, new FString("p_"), new FDouble(2.9)).getLong());
        // The prefix is joined to the text directly: "p_" + "x".
        assertEquals(h64("p_x"), new MurmurHash.HashInt64Frefix().call(env, new FString("p_"), new FString("x")).getLong());
        assertEquals(fid(10, "x"), new MurmurHash.HashInt64Fid().call(env, new FLong(10), new FString("x")).getLong());
        // only the low 32 bits of the id are kept: 99688542554 -> 904294746; 32 << 46 = 2251799813685248
        assertEquals(2251800717979994L, new MurmurHash.HashInt64FidWithHashId().call(env, new FLong(32), new FLong(99688542554L)).getLong());

        // Top3 gives the first element, the first crossed with the second, and the second crossed
        // with the third, each element marked "t_"; 2.5 is written "2".
        assertEquals(Arrays.<Number>asList(h32("p_t_1"), h32("p_t_1_t_b"), h32("p_t_b_t_2")),
                new MurmurHashTop3.HashInt32PrefixTop3().call(env, new FString("p_"), new FLong(1), new FString("b"), new FDouble(2.5)).getListNumber());
        // A null third element adds nothing after "t_", giving "t_b_t_".
        assertEquals(Arrays.<Number>asList(fid(3, "t_1"), fid(3, "t_1_t_b"), fid(3, "t_b_t_")),
                new MurmurHashTop3.HashInt64FidTop3().call(env, new FLong(3), new FLong(1), new FString("b"), null).getListNumber());
        expectError("bug: arg1.type != String", () -> new MurmurHash.HashInt32Frefix().call(env, new FLong(1), new FString("x")));
        expectError("bug: featureId.type != isNumber", () -> new MurmurHash.HashInt64Fid().call(env, new FString("1"), new FString("x")));
    }

    @Test
    public void murmurHashLists() {
        FeatureValue ab = new FListString(Arrays.asList("a", "b"));
        MurmurHashList.HashInt32PrefixList list = new MurmurHashList.HashInt32PrefixList();
        // A length equal to the list size hashes each element after the prefix.
        assertEquals(Arrays.<Number>asList(h32("p_a"), h32("p_b")), list.call(env, new FString("p_"), ab, new FLong(2)).getListNumber());
        // one short: every slot hashes the prefix alone
        assertEquals(Arrays.<Number>asList(h32("p_"), h32("p_"), h32("p_")), list.call(env, new FString("p_"), ab, new FLong(3)).getListNumber());
        // V2 keeps the real elements and pads with the default
        assertEquals(Arrays.<Number>asList(h32("p_a"), h32("p_b"), h32("p_z")),
                new MurmurHashList.HashInt32PrefixListV2().call(env, new FString("p_"), ab, new FLong(3), new FString("z")).getListNumber());
        // Length 2 takes only the first two of three longs, keyed by their text "7" and "8".
        assertEquals(Arrays.<Number>asList(fid(1, "7"), fid(1, "8")),
                new MurmurHashList.HashInt64FidList().call(env, new FLong(1), new FListLong(Arrays.asList(7L, 8L, 9L)), new FLong(2)).getListNumber());
        // The feature must be a list, and at the next line the length must be a number.
        expectError("bug: feaList.type != List", () -> list.call(env, new FString("p_"), new FString("a"), new FLong(1)));
        expectError("bug: length.type != isNumber", () -> list.call(env, new FString("p_"), ab, new FString("1")));
    }

    @Test
    public void binningAndHourMap() {
        // min 0, max 10, 5 buckets: width 2; clipped, so max lands in bucket 5
        DiscreteNumber.WidthBinning w = new DiscreteNumber.WidthBinning();
        // (3 - 0) / 2 = 1.5, floored to bucket 1.
        assertEquals(1L, w.call(env, new FDouble(3.0), new FLong(0), new FLong(10), new FLong(5)).getLong());
        // 15 is clipped to 10, and 10 / 2 = 5; at the next line -4 is clipped to 0.
        assertEquals(5L, w.call(env, new FLong(15), new FLong(0), new FLong(10), new FLong(5)).getLong());
        assertEquals(0L, w.call(env, new FLong(-4), new FLong(0), new FLong(10), new FLong(5)).getLong());
        // The bucket number's text "1" is hashed after the prefix "w_".
        assertEquals(h32("w_1"), new DiscreteNumber.Int32PrefixWidthBinning().call(env, new FString("w_"), new FDouble(3.0),
                new FLong(0), new FLong(10), new FLong(5)).getLong());
        assertEquals(fid(2, "1"), new DiscreteNumber.Int64FidWidthBinning().call(env, new FLong(2), new FDouble(3.0),
                new FLong(0), new FLong(10), new FLong(5)).getLong());
        expectError("bug: args.type != isNumber", () -> w.call(env, new FString("3"), new FLong(0), new FLong(10), new FLong(5)));

        long ts = 1666702145683L;
        env.put("$featureTimestamp", ts);
        // Computes the expected hour in the JVM's default zone, so the check holds on any machine
        // zone.
        int hour = Instant.ofEpochMilli(ts).atZone(ZoneId.systemDefault()).getHour();
        Map<String, Double> byHour = new HashMap<>();
        byHour.put(String.valueOf(hour), 0.75);
        MapGetValue.MapGetDoubleValue4Hour m = new MapGetValue.MapGetDoubleValue4Hour();
        assertEquals(0.75, m.call(env, new FMapDouble(byHour)).getDouble(), 0);
        // A map without the current hour gives 0.0.
        assertEquals(0.0, m.call(env, new FMapDouble(Collections.singletonMap(String.valueOf((hour + 1) % 24), 0.75))).getDouble(), 0);
        // A null map also gives 0.0 rather than an error.
        assertEquals(0.0, m.call(env, null).getDouble(), 0);
        expectError("MapGetValue bug: var2.type != Map_String_Double", () -> m.call(env, new FMapLong(Collections.singletonMap("1", 1L))));
    }

    @Test
    public void crossConcatAndCasts() throws Throwable {
        // the variadic functions through the host; the item text "123" is crossed with each element, then 0-padded
        SlotCrossList.SlotItemCrossList cross = new SlotCrossList.SlotItemCrossList();
        // slot_id 1000 comes from env; two elements crossed with "123", then two 0 pads up to
        // length 4.
        FeatureValue out = (FeatureValue) FunctionRunner.run(SlotCrossList.SlotItemCrossList.class.getName(),
                "--env", "{\"$.slot_id\":1000}", "\"123\"", "[\"7\",\"8\"]", "4");
        // The expected values use FLong 123, so the item text "123" is crossed as the number 123.
        assertEquals(Arrays.<Number>asList(cross.encodeCross(1000, new FLong(123), new FLong(7)).getLong(),
                cross.encodeCross(1000, new FLong(123), new FLong(8)).getLong(), 0L, 0L), out.getListNumber());
        // All-null inputs encode to 0.
        assertEquals(0L, cross.encode(1000, null, null, null).getLong());
        expectError("bug: SlotItemCrossList feaList.type != List", () -> cross.encode(1000, new FLong(1), new FLong(2), new FLong(3)));

        // "a", then 2.5 written as "2", null skipped, then 3: "a23".
        assertEquals("a23", FunctionRunner.run(StringConcat.class.getName(), "\"a\"", "2.5", "null", "3").toString());
        expectError("bug: arg1 type error", () -> new StringConcat().call(env, new FListLong(Collections.singletonList(1L))));

        // A null env is accepted here and the fraction is dropped: "193.9" -> 193.
        assertEquals(193L, new TypeCastFunc.String2Long().call(null, new FString("193.9")).getLong());
        // "-0.5" truncates to 0, and "1e5" at the next line gives 0, not 100000.
        assertEquals(0L, new TypeCastFunc.String2LongV2().call(env, new FString("-0.5")).getLong());
        assertEquals(0L, new TypeCastFunc.String2LongV2().call(env, new FString("1e5")).getLong());
        // V2 also takes a double, truncating 196.7 to 196.
        assertEquals(196L, new TypeCastFunc.String2LongV2().call(env, new FDouble(196.7)).getLong());
        assertEquals(3L, new TypeCastFunc.Double2Long().call(env, new FDouble(3.9)).getLong());
        assertEquals("3.0", new TypeCastFunc.Number2String().call(env, new FDouble(3.0)).getString());
        // 3.9 becomes 3 before being turned into text, unlike Number2String, which keeps "3.0".
        assertEquals("3", new TypeCastFunc.Double2Long2String().call(env, new FDouble(3.9)).getString());
        expectError("bug: env = null", () -> new TypeCastFunc.Double2Long().call(null, new FDouble(1)));
        expectError("bug: arg1 is not number", () -> new TypeCastFunc.Number2String().call(env, new FString("1")));
    }
}
