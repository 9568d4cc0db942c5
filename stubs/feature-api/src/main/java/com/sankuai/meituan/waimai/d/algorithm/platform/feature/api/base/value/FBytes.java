// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;

import java.util.Arrays;

public class FBytes extends FeatureValue {
    private final byte[] value;

    public FBytes(byte[] value) {
        super(FeatureType.Bytes);
        this.value = value;
    }

    @Override
    public byte[] getBytes() {
        return value;
    }

    @Override
    public String toString() {
        return Arrays.toString(value);
    }
}
