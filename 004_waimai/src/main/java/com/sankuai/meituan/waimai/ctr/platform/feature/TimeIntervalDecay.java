/*
 * Turns a list of past millisecond timestamps into scores that decay exponentially with the whole
 * minutes elapsed, each capped at bin and raised to at least zero. call checks that all three
 * arguments are present and of the right feature type. It then takes the reference time from the
 * env entry "$featureTimestamp" when present and from the system clock otherwise. Finally it maps
 * each timestamp, in list order, to one Long of an FListLong with the same length.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeIntervalDecay extends UserDefinedFunctionV2  {
    private static final Logger LOGGER = LoggerFactory.getLogger(TimeIntervalInHour.class);

    public String getFunctionName() { return "TimeIntervalDecay"; }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue feaList, FeatureValue bin, FeatureValue decayRate)  {

        if (feaList == null) {
            throw new RuntimeException("bug: feaList = null");
        }

        if ( feaList.getType() != FeatureType.List_Long)  {
            throw new RuntimeException("bug: feaList.type != Long");
        }

        if (bin == null) {
            throw new RuntimeException("bug: bin = null");
        }

        if ( bin.getType() != FeatureType.Long) {
            throw new RuntimeException("bug: maxInterval.type != Long");
        }

        if (decayRate == null) {
            throw new RuntimeException("bug: a = null");
        }

        if (decayRate.getType() != FeatureType.Double)  {
            throw new RuntimeException("bug: param a.type != Double");
        }


        int intFeatListLen = feaList.getListNumber().size();

        // The env value must be a Long in milliseconds, because the cast throws ClassCastException
        // for any other type.
        long currentTimeStamp = System.currentTimeMillis();
        if (env.containsKey("$featureTimestamp")) {
            currentTimeStamp = (Long) env.get("$featureTimestamp");
        }


        List<Number> actFeaList = feaList.getListNumber();
        List<Long> timeIntervalList = new ArrayList<>();

        for (int i=0; i<intFeatListLen; i++) {
            Long curTime = actFeaList.get(i).longValue();
            // Integer division truncates toward zero, so an age of 119999 ms counts as 1 minute. A
            // future timestamp gives a negative interval, which pushes exp above 1, and the min
            // then clamps that entry to bin.
            long interval = (currentTimeStamp - curTime)/ (60 * 1000);
            timeIntervalList.add(Math.min(bin.getNumber().longValue(), Math.max(0, (long) Math.floor(bin.getNumber().intValue() * Math.exp(-1.0 * decayRate.getNumber().doubleValue() * interval)))));
        }
        return new FListLong(timeIntervalList);
    }

    /**
     * Passes an empty env, so the scores depend on the system clock at run time and change from
     * run to run.
     */
    public static void main(String[] args) {
        TimeIntervalDecay decay = new TimeIntervalDecay() ;
        ArrayList record1 = new ArrayList<Long>();
        record1.add(1601742263341L);
        record1.add(1601233242881L);
        record1.add(1600877214603L);
        record1.add(1600352268244L);
        record1.add(1606845057405L);
        record1.add(1606377587922L);

        FeatureValue  featureValue = new FListLong(record1);
        FeatureValue bin = new FNumber(1000L);
        FeatureValue decayRate = new FNumber(0.000055);

        System.out.println(decay.call(new HashMap<String, Object>(), featureValue, bin, decayRate));;

    }
}
