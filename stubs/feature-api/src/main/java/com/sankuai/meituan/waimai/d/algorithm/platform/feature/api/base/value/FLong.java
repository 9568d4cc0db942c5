// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;

/** A number of Long type. */
public class FLong extends FNumber {
    public FLong(long value) {
        super(FeatureType.Long, value);
    }
}
