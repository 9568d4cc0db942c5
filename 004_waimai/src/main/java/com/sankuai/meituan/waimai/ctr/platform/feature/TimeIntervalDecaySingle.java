/*
 * Scores one past time with exponential decay over whole elapsed minutes, starting from bin. The
 * past time comes from fea in seconds, as a Long or a numeric String, and is scaled to
 * milliseconds. For any other fea type, curTime keeps the reference time, so the interval is zero
 * minutes when env supplies that time. The reference time is "$featureTimestamp" from env when
 * present, else the system clock. Unlike the list version, the result is an FNumber holding a
 * double and is not capped at bin.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  离当前时间差的自然指数衰减
 *
 *   参数列表
 *         {fea}    之前的某个时间 单位秒
 *         {bin}    衰减的初始值
 *         { decayRate }     衰减参数
 *
 */
public class TimeIntervalDecaySingle extends UserDefinedFunctionV2  {
    private static final Logger LOGGER = LoggerFactory.getLogger(TimeIntervalDecaySingle.class);

    public String getFunctionName() { return "TimeIntervalDecaySingle"; }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue fea, FeatureValue bin, FeatureValue decayRate)  {
        Long curTime = System.currentTimeMillis();
        if (env.containsKey("$featureTimestamp")) {
            curTime = ((Long) env.get("$featureTimestamp")).longValue();
        }


        if (fea == null) {
            throw new RuntimeException("bug: fea = null");
        }
        if ( fea.getType() == FeatureType.Long)  {
            curTime = fea.getNumber().longValue() * 1000; //单位换算成毫秒
        }

        // The string must hold a plain long count of seconds, or Long.parseLong throws
        // NumberFormatException.
        if (fea.getType() == FeatureType.String) {
            curTime = Long.parseLong(fea.getString()) * 1000;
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

        long currentTimeStamp = System.currentTimeMillis();
        if (env.containsKey("$featureTimestamp")) {
            currentTimeStamp = (Long) env.get("$featureTimestamp");
        }

        // A past time in the future gives a negative interval, so the score grows above bin
        // because nothing caps it.
        long interval = (currentTimeStamp - curTime)/ (60 * 1000); //分钟
        long intervalDecay = (long) Math.floor(bin.getNumber().intValue() * Math.exp(-1.0 * decayRate.getNumber().doubleValue() * interval));
        // exp is always positive, so only a negative bin can make the product negative; zero
        // replaces it in that case.
        double timeIntervalRes = Math.max(0, intervalDecay);
        return new FNumber(timeIntervalRes);
    }

    public static void main(String[] args) {
        TimeIntervalDecaySingle decay = new TimeIntervalDecaySingle() ;

        FeatureValue  featureValue = new FNumber(1609242261L);
        FeatureValue bin = new FNumber(100000L);
        FeatureValue decayRate = new FNumber(0.00002);

        System.out.println(decay.call(new HashMap<String, Object>(), featureValue, bin, decayRate));;
    }
}
