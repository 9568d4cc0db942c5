// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base;

/** The type of a feature value. */
public enum FeatureType {
    String, Long, Double, Bytes, List_Long, List_Double, List_String, Map_String_Long, Map_String_Double
}
