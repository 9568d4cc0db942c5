package com.sankuai.meituan.waimai.ctr.utils;

public class MurmurHashUtil {

    /**
     * 32-bit murmur3 of the UTF-8 text, as MyHash computes it.
     */
    public static int hashInt(String input) {
        return MyHash.hash(input);
    }

    /**
     * The hash read as unsigned 32 bits, modulo dim: a bucket in [0, dim).
     */
    public static long hashInt(String input, long dim) {
        return (hashInt(input) & 0xFFFFFFFFL) % dim;
    }
}
