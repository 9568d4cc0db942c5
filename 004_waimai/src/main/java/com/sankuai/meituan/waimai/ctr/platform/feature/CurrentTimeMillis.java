/*
 * Feature function named CurrentTimeMillis that needs no arguments besides the environment. It
 * returns the wall-clock time in milliseconds as an FLong.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CurrentTimeMillis extends UserDefinedFunctionV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(CurrentTimeMillis.class);

    @Override
    public String getFunctionName() {
        return "CurrentTimeMillis";
    }

    @Override
    public FeatureValue call(Map<String, Object> env) {
        long currentTime = System.currentTimeMillis();
        // The guard skips building the debug message when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Fea in CurrentTimeMiles {}", currentTime);
        }
        return new FLong(currentTime);
    }

    /**
     * Manual check only. Because call ignores env, passing null works, and the current time is
     * printed.
     */
    public static void main(String[] args){
        CurrentTimeMillis currentTimeMillis = new CurrentTimeMillis();
        FeatureValue res = currentTimeMillis.call(null);
        System.out.println("CurrentTimeMillis");
        System.out.println(res);
    }
}
