// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;

import java.util.ArrayList;
import java.util.List;

public class FListString extends FeatureValue {
    private final List<String> value;

    public FListString(List<String> value) {
        super(FeatureType.List_String);
        this.value = value;
    }

    @Override
    public List<String> getListString() {
        return new ArrayList<String>(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
