/*
 * Turns each timestamp in a list into a bucket id, based on how many seconds it lies before a
 * reference time. The reference is the wall clock, or $featureTimestamp in milliseconds when env
 * holds it. Inputs count as seconds and are scaled to milliseconds unless isMillisecond is "true".
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.google.common.collect.Lists;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DiscreteTimeDiff extends UserDefinedFunctionV2 {

    @Override
    public String getFunctionName() {
        return "DiscreteTimeDiff";
    }

    /**
     * input0 env
     * input1 timeList 时间列表
     * input2 isMillisecond 为 "true" 时时间单位为毫秒，否则为秒
     * @return 每个时间差对应的分段值
     */
    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue timeList, FeatureValue isMillisecond) {
        long currentTimeStamp = System.currentTimeMillis();   // 获取的是毫秒
        // env must be non-null here, and the stored value must be a Long or the cast throws.
        if(env.containsKey("$featureTimestamp")){
            currentTimeStamp = (Long)env.get("$featureTimestamp");
        }
        if (timeList == null) {
            throw new RuntimeException("bug: time = null");
        }
        if (!timeList.isList()) {
            throw new RuntimeException("bug: timeList.type != list");
        }
        if (isMillisecond == null) {
            throw new RuntimeException("bug: isMillisecond = null");
        }
        List<Number> actTimeList = timeList.getListNumber();
        long discrete_num = 100014;
        List<Long> diffList = Lists.newArrayListWithExpectedSize(actTimeList.size());
        boolean isMs =  "true".equals(isMillisecond.getString());
        for(int i = 0; i < actTimeList.size(); i++){
            long time = actTimeList.get(i).longValue();
            if (!isMs) {
                time = 1000 * time; // 秒转毫秒
            }
            // Integer division truncates toward zero, so a time 500 ms in the future gives diff 0.
            long diff = (currentTimeStamp - time) / 1000;   // 之间相隔的时间戳, 单位：秒 ！！！
            // binarySearch returns the bin index on an exact hit and minus the insertion point
            // minus one otherwise. So diff 120 gives 1 and id 100015, diff 200 gives -3 and id
            // 100011, a negative diff gives -1 and id 100013, and anything past the last bin gives
            // -14 and id 100000.
            int intervalIndex = Collections.binarySearch(discreteBins, diff);
            diffList.add(discrete_num + intervalIndex);
        }
        return new FListLong(diffList);
    }

    private static final List<Long> discreteBins = Arrays.asList(0L, 120L, 300L, 1800L, 21600L, 86400L, 259200L, 604800L, 1296000L,
                                                              2592000L, 5184000L, 31104000L, 51840000L);

}
