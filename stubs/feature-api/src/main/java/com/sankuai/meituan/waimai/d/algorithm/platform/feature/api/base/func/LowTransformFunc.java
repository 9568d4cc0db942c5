// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureID;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.List;
import java.util.Map;

/**
 * A low-level transform the host runs on one fetched feature value.
 * features: dimension -> key (e.g. a poi id) -> feature -> value, everything fetched for the request;
 * dimensions: dimension -> its keys; params: the transform's configured parameters by name.
 */
public interface LowTransformFunc {
    double[] transform(FeatureValue value, int index, FeatureID featureID,
                       Map<String, Map<String, Map<FeatureID, FeatureValue>>> features,
                       Map<String, List<String>> dimensions, Map<String, List<String>> params);
}
