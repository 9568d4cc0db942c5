/*
 * Measures wall-clock milliseconds since construction or the previous getInterval call, then
 * restarts the interval.
 */
package com.sankuai.meituan.waimai.ctr.utils;

public class IntervalStopWatch {
    long lastTime = System.currentTimeMillis();

    public long getInterval() {
        long current = System.currentTimeMillis();
        long result = current - lastTime;
        lastTime = current;
        return result;
    }
}
