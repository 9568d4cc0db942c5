// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;

import java.util.ArrayList;
import java.util.List;

public class FListLong extends FeatureValue {
    private final List<Long> value;

    public FListLong(List<Long> value) {
        super(FeatureType.List_Long);
        this.value = value;
    }

    @Override
    public List<Number> getListNumber() {
        return new ArrayList<Number>(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
