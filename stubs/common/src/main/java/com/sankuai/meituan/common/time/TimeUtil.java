// Stand-in for the maker's common utilities (com.sankuai.meituan.common.time.TimeUtil): only the members the callers use.
package com.sankuai.meituan.common.time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * The current time in seconds since the epoch.
     */
    public static long unixtime() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * The instant unixtime (seconds since the epoch) as text in the given SimpleDateFormat
     * pattern, in the JVM's default time zone.
     */
    public static String format(String pattern, long unixtime) {
        return new SimpleDateFormat(pattern).format(new Date(unixtime * 1000L));
    }
}
