// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.common.udf;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedVariadicFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.common.encode.MurMurHash32;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.common.encode.SlotEncoder;

import java.util.Map;

/** A function whose output is slot-encoded; the slot id comes from the env key "$.slot_id" (an Integer). */
public abstract class SlotEncodeUDF extends UserDefinedVariadicFunctionV2 {
    public static final String SLOT_ID_KEY = "$.slot_id";

    public abstract FeatureValue encode(int slotId, FeatureValue... values);

    /**
     * Crosses two values: the 32-bit murmur3 of a, a 0x01 char and b (each as its toString) packed with
     * the slot by SlotEncoder, as a Long value.
     */
    public FeatureValue encodeCross(int slotId, FeatureValue a, FeatureValue b) {
        long hash = MurMurHash32.INSTANCE.hashAndTrunc(a + "\u0001" + b, 32);
        return new FLong(new SlotEncoder(slotId).encode(hash));
    }

    /** A null env or a missing key gives slot 0. */
    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue... args) {
        Object slot = env == null ? null : env.get(SLOT_ID_KEY);
        int slotId = slot == null ? 0 : (Integer) slot;
        return encode(slotId, args);
    }
}
