// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.common.encode;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

/** Guava's murmur3_128 (seed 0), its first 8 bytes as a long; low bits kept (all 64 for bits >= 64). */
public final class MurMurHash64 implements Hasher {
    public static final MurMurHash64 INSTANCE = new MurMurHash64();

    private static final HashFunction MURMUR3 = Hashing.murmur3_128();

    private MurMurHash64() {
    }

    @Override
    public long hashAndTrunc(long value, int bits) {
        return MurMurHash32.trunc(MURMUR3.hashLong(value).asLong(), bits);
    }

    @Override
    public long hashAndTrunc(String value, int bits) {
        return MurMurHash32.trunc(MURMUR3.hashString(value, StandardCharsets.UTF_8).asLong(), bits);
    }
}
