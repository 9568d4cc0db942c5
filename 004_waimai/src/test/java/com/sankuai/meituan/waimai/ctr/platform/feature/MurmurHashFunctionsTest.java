/*
 * Checks the murmur3 functions by recomputing each expected value in the test with Guava's
 * Hashing, mostly through Host's mm32 and bucket. Expected values are built as decimal strings and
 * compared with what the functions print, so signedness matters: some hashes are read unsigned and
 * others stay signed ints. Each test ends by checking the exact message for an argument of the
 * wrong type.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.google.common.hash.Hashing;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.bucket;
import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.mm32;
import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.out;
import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The murmur3 functions: hashes of "prefix_value", truncated or bucketed. */
public class MurmurHashFunctionsTest {
    /**
     * 2^22 buckets, the modulus the plain Murmur*Discrete* functions are expected to use.
     */
    private static final long DIM22 = 4194304L;
    /**
     * 2^31 buckets, the modulus for the MurmurCut* functions.
     */
    private static final long DIM31 = 2147483648L;

    @Test
    public void mHashV2() throws Throwable {
        // At 32 bits the hash is printed unsigned.
        assertEquals("" + (mm32("烧烤") & 0xFFFFFFFFL), out("MHashV2", "\"烧烤\"", "32"));
        // $.out-size keeps the first 2; 16 bits keep the low 16 bits of murmur3_32 over the long
        long h1 = Hashing.murmur3_32().hashLong(1L).asInt() & 0xFFFF;
        long h2 = Hashing.murmur3_32().hashLong(2L).asInt() & 0xFFFF;
        assertEquals("[" + h1 + ", " + h2 + "]", out("MHashV2", "--env", "{\"$.out-size\":2}", "[1,2,3]", "16"));
        // over 32 bits: the 64-bit hasher; 3.9 hashes as 3
        long h3 = Hashing.murmur3_128().hashLong(3L).asLong() & ((1L << 40) - 1);
        assertEquals("" + h3, out("MHashV2", "3.9", "40"));
        // Without a bit count, the list form gives the full unsigned 32-bit hash of each element.
        assertEquals("[" + (mm32("a") & 0xFFFFFFFFL) + "]", out("MHashV2", "[\"a\"]"));
    }

    @Test
    public void murmurDiscrete() throws Throwable {
        // whole numbers drop ".0", others keep their fraction
        assertEquals("" + bucket("p_5", DIM22), out("MurmurHashDiscrete$MurmurDiscreteV2", "\"p\"", "5.0"));
        assertEquals("" + bucket("p_2.5", DIM22), out("MurmurHashDiscrete$MurmurDiscreteV2", "\"p\"", "2.5"));
        // The Int form truncates 3.9 to 3 before hashing.
        assertEquals("" + bucket("p_3", DIM22), out("MurmurHashDiscrete$MurmurDiscrete4Int", "\"p\"", "3.9"));
        // The Str form writes the string "5" as "5.0", yet writes the number 5 as "5".
        assertEquals("" + bucket("p_5.0", DIM22), out("MurmurHashDiscrete$MurmurDiscrete4Str", "\"p\"", "\"5\""));
        assertEquals("" + bucket("p_5", DIM22), out("MurmurHashDiscrete$MurmurDiscrete4Str", "\"p\"", "5"));
        assertEquals("[" + bucket("p_a", DIM22) + ", " + bucket("p_b", DIM22) + "]",
                out("MurmurHashDiscrete$MurmurDiscrete4List", "\"p\"", "[\"a\",\"b\"]"));
        // NoTrunc keeps the signed 32-bit hash, with no modulus applied.
        assertEquals("[" + mm32("p_1") + "]", out("MurmurHashDiscrete$MurmurDiscreteNoTrunc4List", "\"p\"", "[1]"));
        // The murmurhash_ prefix is stripped from the name, so "city_5" is hashed and then
        // bucketed modulo 2^31.
        assertEquals("" + bucket("city_5", DIM31), out("MurmurHashDiscrete$MurmurCutDiscrete4Str", "\"murmurhash_city\"", "5"));
        assertEquals("" + bucket("city_3", DIM31), out("MurmurHashDiscrete$MurmurCutDiscrete4Int", "\"murmurhash_city\"", "3.9"));
        assertEquals("[" + bucket("city_1", DIM31) + ", " + bucket("city_2", DIM31) + "]",
                out("MurmurHashDiscrete$MurmurCutDiscrete4IntSeq", "\"murmurhash_city\"", "[1,2]"));
        assertEquals("bug: arg2.type not support:List_Long", assertThrows(RuntimeException.class,
                () -> run("MurmurHashDiscrete$MurmurDiscreteV2", "\"p\"", "[1]")).getMessage());
        assertEquals("bug: arg1.type is not list", assertThrows(RuntimeException.class,
                () -> run("MurmurHashDiscrete$MurmurDiscrete4List", "\"p\"", "1")).getMessage());
    }

    @Test
    public void listSubtractOpt() throws Throwable {
        // every 2 is removed from the first list
        assertEquals("[" + mm32("a_1") + ", " + mm32("a_3") + "]", out("ListSubtractOpt", "[1,2,3,2]", "[2]", "\"a\""));
        // Strings are subtracted the same way, leaving only "y" to hash.
        assertEquals("[" + mm32("a_y") + "]", out("ListSubtractOpt", "[\"x\",\"y\"]", "[\"x\"]", "\"a\""));
        // either argument not a list is refused
        assertEquals("bug: arg1.type or arg2.type is not list", assertThrows(RuntimeException.class,
                () -> run("ListSubtractOpt", "\"x\"", "[2]", "\"a\"")).getMessage());
        assertEquals("bug: arg1.type or arg2.type is not list", assertThrows(RuntimeException.class,
                () -> run("ListSubtractOpt", "[1]", "2", "\"a\"")).getMessage());
    }

    @Test
    public void slotEncodePrefixPadding() throws Throwable {
        // slot in the high 32 bits, the 32-bit murmur3_128 hash of prefix + element in the low 32; "0" pads
        long slot = 3L << 32;
        // The padding slot carries the same slot bits as the real elements.
        String expected = "[" + (slot | h128("poi_id_1")) + ", " + (slot | h128("poi_id_2")) + ", " + (slot | h128("poi_id_0")) + "]";
        assertEquals(expected, out("SlotEncode32HashInt32PrefixPadding", "--env", "{\"$.slot_id\":3}", "\"poi_id_\"", "[1,2]", "3"));
        // Without $.slot_id the high 32 bits are 0, and a length of 1 keeps only the first
        // element.
        assertEquals("[" + h128("poi_id_1") + "]", out("SlotEncode32HashInt32PrefixPadding", "\"poi_id_\"", "[1,2]", "1"));
        assertEquals("bug: arg1.type != String", assertThrows(RuntimeException.class,
                () -> run("SlotEncode32HashInt32PrefixPadding", "1", "[1]", "1")).getMessage());
        assertEquals("bug: feaList.type != List", assertThrows(RuntimeException.class,
                () -> run("SlotEncode32HashInt32PrefixPadding", "\"p\"", "1", "1")).getMessage());
    }

    private static long h128(String s) {
        // The low 32 bits of the 128-bit hash are read unsigned, so OR-ing with the slot cannot
        // set the high bits through sign extension.
        return Hashing.murmur3_128().hashString(s, StandardCharsets.UTF_8).asInt() & 0xFFFFFFFFL;
    }
}
