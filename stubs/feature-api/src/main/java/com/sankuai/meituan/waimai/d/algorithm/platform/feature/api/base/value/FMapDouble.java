// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;

import java.util.LinkedHashMap;
import java.util.Map;

public class FMapDouble extends FeatureValue {
    private final Map<String, Double> value;

    public FMapDouble(Map<String, Double> value) {
        super(FeatureType.Map_String_Double);
        this.value = value;
    }

    @Override
    public Map<String, Number> getMapNumber() {
        return new LinkedHashMap<String, Number>(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
