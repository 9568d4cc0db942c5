/*
 * Wraps Guava's 128-bit Murmur3 to produce 32-bit and 64-bit feature hashes of UTF-8 text,
 * optionally prefixed by a string or tagged with a feature id in the top 18 bits of a long. The
 * private hashInt32 and hashLong64 treat null as empty text, and the public prefix and featureId
 * methods build on them. hashLong64FidWithHashId packs an id computed elsewhere instead of hashing
 * text.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils;

import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.nio.charset.Charset;

public class MurmurHashUtils {
    private static final String UTF_8 = "UTF-8";

    /**
     * One shared function; asInt and asLong take the first 4 or 8 bytes of the 128-bit code, so
     * hashInt32 of a text equals the low 32 bits of hashLong64 of the same text.
     */
    private static HashFunction murmur3 = Hashing.murmur3_128();

    /**
     * Bits reserved for featureId at the top of a 64-bit id, leaving 46 bits for the hash.
     */
    private static final int featureIdDim = 18;

    private static int hashInt32(String input) {
        if (input == null) { //允许 input 为空
            input = "";
        }
        HashCode code = murmur3.hashString(input, Charset.forName(UTF_8));
        return code.asInt();
    }

    private static Long hashLong64(String input) {
        if (input == null) {
            input = "";
        }
        HashCode code = murmur3.hashString(input, Charset.forName(UTF_8));
        return code.asLong();
    }

    // 64位的 hash id: 高 featureIdDim 位为 featureId
    public static Long hashLong64Fid(int featureId, String input) {
        // featureId lands in bits 46 to 63, e.g. 10 gives 703687441776640; ids of 2^18 or more
        // lose their high bits to the shift.
        long featureIdMask = ((long)featureId << (64 - featureIdDim));
        long hash = MurmurHashUtils.hashLong64(input);
        // An unsigned shift leaves the top 18 bits free for featureId, also for a negative hash;
        // the two parts are joined by addition.
        long hashMask = (hash >>> featureIdDim);
        return hashMask + featureIdMask;
    }

    /**
     * Uses hashId directly instead of hashing text, so bits 32 to 45 of the result stay zero.
     */
    public static Long hashLong64FidWithHashId(int featureId, long hashId) {
        long featureIdMask = ((long)featureId << (64 - featureIdDim));
        // Only the low 32 bits of hashId are kept, unsigned. 99688542554 becomes 904294746,
        // so featureId 32 gives 2251800717979994.
        return (hashId & 0xFFFFFFFFL) + featureIdMask;
    }

    /**
     * Null input hashes the prefix alone, the same as an empty input; a null prefix is
     * concatenated as "null", so (null, "1000079") and ("null", "1000079") give one hash.
     */
    public static int hashInt32Frefix(String prefix, String input) {
        if (input != null) {
            return MurmurHashUtils.hashInt32(prefix + input);
        } else {
            return MurmurHashUtils.hashInt32(prefix);
        }
    }

    /**
     * 64-bit counterpart of hashInt32Frefix with the same null handling and no featureId.
     */
    public static Long hashInt64Frefix(String prefix, String input) {
        if (input != null) {
            return MurmurHashUtils.hashLong64(prefix + input);
        } else {
            return MurmurHashUtils.hashLong64(prefix);
        }
    }

    public static void main(String[] args) {
        String in = "slot_96";
        String in2 = "city_id_310100";
        String in3 = "poi_position_5";
        String in4 = "client_type_dpandroid";
        String in5 = "week_day_4";

        // The private hashers are reachable because main is in the same class; the calls below
        // show the null rules, where a null versus "null" prefix, and a null versus empty input,
        // print the same value.
        System.out.println(MurmurHashUtils.hashInt32(null));
        System.out.println(MurmurHashUtils.hashLong64("123123"));
        System.out.println(MurmurHashUtils.hashLong64Fid(0, "123123"));

        System.out.println(MurmurHashUtils.hashInt32Frefix("dpc_", "1000079"));
        System.out.println(MurmurHashUtils.hashInt32Frefix("", "1000079"));
        System.out.println(MurmurHashUtils.hashInt32Frefix(null, "1000079"));
        System.out.println(MurmurHashUtils.hashInt32Frefix("null", "1000079"));
        System.out.println(MurmurHashUtils.hashInt32Frefix("dpc_", ""));
        System.out.println(MurmurHashUtils.hashInt32Frefix("dpc_", null));
        System.out.println(MurmurHashUtils.hashInt32Frefix("dpc_", "null"));

        // Ids 994 and 995 fit in 32 bits and pass through unchanged under featureId 32, so their
        // results differ by exactly 1.
        System.out.println(MurmurHashUtils.hashLong64FidWithHashId(32, 994L));
        System.out.println(MurmurHashUtils.hashLong64FidWithHashId(32, 995L));
        System.out.println(MurmurHashUtils.hashLong64FidWithHashId(32, 99688542554L));

        System.out.println(MurmurHashUtils.hashInt32Frefix("poi_id_", "9448073"));
        System.out.println(MurmurHashUtils.hashInt32Frefix("poi_id_", "0"));
        System.out.println(MurmurHashUtils.hashInt32Frefix("poi_id_", ""));

    }
}
