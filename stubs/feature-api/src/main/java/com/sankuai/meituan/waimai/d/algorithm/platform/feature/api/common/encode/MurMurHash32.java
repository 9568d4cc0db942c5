// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.common.encode;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

/** Guava's murmur3_32 (seed 0): a long as its 8 little-endian bytes, a String as UTF-8; low bits kept (at most 32). */
public final class MurMurHash32 implements Hasher {
    public static final MurMurHash32 INSTANCE = new MurMurHash32();

    private static final HashFunction MURMUR3 = Hashing.murmur3_32();

    private MurMurHash32() {
    }

    @Override
    public long hashAndTrunc(long value, int bits) {
        return trunc(MURMUR3.hashLong(value).asInt(), bits);
    }

    @Override
    public long hashAndTrunc(String value, int bits) {
        return trunc(MURMUR3.hashString(value, StandardCharsets.UTF_8).asInt(), bits);
    }

    static long trunc(long hash, int bits) {
        return bits >= 64 ? hash : hash & ((1L << bits) - 1);
    }

    private static long trunc(int hash, int bits) {
        return trunc(hash & 0xFFFFFFFFL, Math.min(bits, 32));
    }
}
