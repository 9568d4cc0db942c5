// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.common.encode;

/** Hashes a value and keeps the low bits of the hash (a non-negative result for bits < 64). */
public interface Hasher {
    long hashAndTrunc(long value, int bits);

    long hashAndTrunc(String value, int bits);
}
