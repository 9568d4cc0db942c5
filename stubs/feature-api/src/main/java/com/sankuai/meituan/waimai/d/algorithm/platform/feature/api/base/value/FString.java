// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;

public class FString extends FeatureValue {
    private final String value;

    public FString(String value) {
        super(FeatureType.String);
        this.value = value;
    }

    @Override
    public String getString() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
