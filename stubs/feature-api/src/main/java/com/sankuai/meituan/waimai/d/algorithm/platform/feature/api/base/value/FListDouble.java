// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;

import java.util.ArrayList;
import java.util.List;

public class FListDouble extends FeatureValue {
    private final List<Double> value;

    public FListDouble(List<Double> value) {
        super(FeatureType.List_Double);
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
