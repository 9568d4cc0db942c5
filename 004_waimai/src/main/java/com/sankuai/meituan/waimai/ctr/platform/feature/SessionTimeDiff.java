/*
 * Returns the seconds elapsed from a millisecond timestamp to the feature time stored in env under
 * "$featureTimestamp", or to the current clock when that key is absent.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class SessionTimeDiff extends UserDefinedFunctionV2 {

    @Override
    public String getFunctionName() {
        return "SessionTimeDiff";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue t1) {
        if (t1 == null) {
            throw new RuntimeException("bug: time = null");
        }
        double f1 = t1.isNumber() ? t1.getNumber().doubleValue() : 0.0;
        double f2 = System.currentTimeMillis();
        if (env.containsKey("$featureTimestamp")) {
            f2 = (Long) env.get("$featureTimestamp");
        }

        // A non-numeric or non-positive timestamp yields 0.0; otherwise t1 = 1000 and now = 61000
        // give 60.0.
        if (f1 <= 0 || f2 <= 0) {
            return new FNumber(0.0d);
        } else {
            return new FNumber((f2 - f1) / 1000.0);
        }
    }
}
