// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.common.encode;

/**
 * Packs a slot id and a hash into one long: the slot id in the high 32 bits, the low 32 bits of
 * the hash in the low 32 bits, i.e. ((long) slotId << 32) | (hash & 0xFFFFFFFFL).
 */
public class SlotEncoder {
    private final int slotId;

    public SlotEncoder(int slotId) {
        this.slotId = slotId;
    }

    public long encode(long hash) {
        return ((long) slotId << 32) | (hash & 0xFFFFFFFFL);
    }
}
