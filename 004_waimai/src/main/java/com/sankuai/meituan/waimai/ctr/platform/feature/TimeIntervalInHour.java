/*
 * Buckets each timestamp in a list by whole hours before the reference time. Ages from 0 up to
 * maxInterval hours map to 1..maxInterval, and both future times and ages of maxInterval hours or
 * more map to 0. All three arguments are type-checked, and the list size must equal featListLen
 * before anything is computed. The reference time is "$featureTimestamp" from env, else the system
 * clock, and the FListLong output keeps the input order.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeIntervalInHour extends UserDefinedFunctionV2  {
    private static final Logger LOGGER = LoggerFactory.getLogger(TimeIntervalInHour.class);

    public String getFunctionName() { return "TimeIntervalInHour"; }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue feaList, FeatureValue featListLen, FeatureValue maxInterval)  {

        if (feaList == null) {
            throw new RuntimeException("bug: feaList = null");
        }

        if ( feaList.getType() != FeatureType.List_Long)  {
            throw new RuntimeException("bug: feaList.type != Long");
        }

        if (featListLen == null) {
            throw new RuntimeException("bug: featListLen = null");
        }

        if ( featListLen.getType() != FeatureType.Long) {
            throw new RuntimeException("bug: featListLen.type != Long");
        }

        if (maxInterval == null) {
            throw new RuntimeException("bug: maxInterval = null");
        }

        if (maxInterval.getType() != FeatureType.Long)  {
            throw new RuntimeException("bug: maxInterval.type != Long");
        }


        int intFeatListLen = featListLen.getNumber().intValue();

        // featListLen never truncates or pads the list; any difference in size throws.
        if (feaList.getListNumber().size() != intFeatListLen) {
            throw new RuntimeException("bug: feaList size !=  intFeatListLen ");
        }

        long currentTimeStamp = System.currentTimeMillis();
        if (env.containsKey("$featureTimestamp")) {
            currentTimeStamp = (Long) env.get("$featureTimestamp");
        }


        List<Number> actFeaList = feaList.getListNumber();
        int intMaxInterval = maxInterval.getNumber().intValue();

        List<Long> timeIntervalList = new ArrayList<Long>();

        for (int i=0; i<intFeatListLen; i++) {
            Long curTime = actFeaList.get(i).longValue();
            // Truncation toward zero means a timestamp up to 59 minutes in the future still gives
            // 0 and lands in bucket 1. Example: with maxInterval 24, an age of 90 minutes gives
            // interval 1 and bucket 2, and an age of exactly 24 hours gives 0.
            long interval = (currentTimeStamp - curTime)/ (60 * 60 * 1000);
            if ( interval < 0 || interval >= intMaxInterval){
                timeIntervalList.add((long)0);
            }else {
                // Adding one keeps the value 0 free to mark out-of-range entries.
                timeIntervalList.add(interval + 1);
            }
        }
        return new FListLong(timeIntervalList);
    }
}
