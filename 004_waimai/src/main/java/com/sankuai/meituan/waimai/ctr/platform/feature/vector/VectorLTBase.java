/*
 * Tells a vector transform where to find its second operand and how many outputs to produce.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.vector;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureID;

public interface VectorLTBase {
    String otherFeatureDim();
    FeatureID otherFeature();
    String otherKeyDim();
    int sizeOfOut();
}
