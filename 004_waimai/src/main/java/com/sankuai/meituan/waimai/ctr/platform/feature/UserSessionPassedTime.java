/*
 * Maps each millisecond timestamp in a list feature to the seconds elapsed up to the reference
 * time. The output list has the same length as the input. A slot is 0 when either the reference or
 * that timestamp is zero or negative. Timestamps later than the reference give negative values.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.google.common.collect.Lists;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.List;
import java.util.Map;

/**
 * 以当前时间（或env中的$featureTimestamp）为基准，计算每个时间点过去的时间，单位秒
 *
 */
public class UserSessionPassedTime extends UserDefinedFunctionV2 {

    @Override
    public String getFunctionName() {
        return "UserSessionPassedTime";
    }

    /**
     * env must not be null, because containsKey is called on it.
     */
    public FeatureValue call(Map<String, Object> env, FeatureValue timeList) {
        if (timeList == null) {
            throw new RuntimeException("bug: time = null");
        }
        if (timeList.isList() == false) {
            throw new RuntimeException("bug: timeList.type != list");
        }

        List<Number> actTimeList = timeList.getListNumber();
        List<Double> featureList = Lists.newArrayListWithExpectedSize(actTimeList.size());
        double timestamp = System.currentTimeMillis();
        if (env.containsKey("$featureTimestamp")) {
            // The entry must hold a Long, or the cast throws ClassCastException.
            timestamp = (Long)env.get("$featureTimestamp");
        }

        for (int i = 0; i < actTimeList.size(); i++) {
            double time = actTimeList.get(i).doubleValue();
            // Example: a reference of 1,000,000 and a time of 400,000 give 600.0 seconds.
            if(timestamp <= 0 || time <= 0) {
                featureList.add((double) 0);
            } else {
                // 时间单位是ms,给模型的过去时间是s
                double diff = (timestamp - time) / 1000;
                featureList.add(diff);
            }
        }
        return new FListDouble(featureList);
    }

}
