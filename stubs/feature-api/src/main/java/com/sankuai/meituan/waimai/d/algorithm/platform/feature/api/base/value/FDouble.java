// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;

/** A number of Double type. */
public class FDouble extends FNumber {
    public FDouble(double value) {
        super(FeatureType.Double, value);
    }
}
