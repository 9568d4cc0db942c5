/*
 * Computes an hourly search count for the period that contains the given hour, with the five
 * period counts passed as separate Long arguments rather than one string. call reads the hour the
 * same way as the sibling period functions. Each count falls back to 0 on its own, so a missing
 * count zeroes only its period. process then picks a count and divides it; it is public static and
 * can be called directly with primitives.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchhwctr;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class SearchCntInPeriod extends UserDefinedFunctionV2 {

    @Override
    public String getFunctionName() {
        return "SearchCntInPeriod";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3, FeatureValue arg4, FeatureValue arg5, FeatureValue arg6) {
        if (env == null)  throw new RuntimeException("bug: env = null");
        // Only a null hour argument short-circuits. Null count arguments are tolerated below.
        if (arg1 == null)  return new FNumber(0L);
        Long hour = -1L;
        if(arg1.getType() == FeatureType.Double) {
            hour = (long) ((arg1.getNumber()).doubleValue());
        }
        Long cnt1 = 0L;
        Long cnt2 = 0L;
        Long cnt3 = 0L;
        Long cnt4 = 0L;
        Long cnt5 = 0L;
        // Only Long-typed values are taken, so a Double count such as 12.0 is treated as 0.
        if (arg2 != null && arg2.getType() == FeatureType.Long) {
            cnt1 = arg2.getNumber().longValue();
        }
        if (arg3 != null && arg3.getType() == FeatureType.Long) {
            cnt2 = arg3.getNumber().longValue();
        }
        if (arg4 != null && arg4.getType() == FeatureType.Long) {
            cnt3 = arg4.getNumber().longValue();
        }
        if (arg5 != null && arg5.getType() == FeatureType.Long) {
            cnt4 = arg5.getNumber().longValue();
        }
        if (arg6 != null && arg6.getType() == FeatureType.Long) {
            cnt5 = arg6.getNumber().longValue();
        }
        long feature = process(hour, cnt1, cnt2, cnt3, cnt4, cnt5);

        return new FNumber(feature);
    }

    // count of the period containing hour, divided by the period's length in hours
    public static long process(long hour, long cnt1, long cnt2, long cnt3, long cnt4, long cnt5) {
        // A Double hour of -1.0 also lands here and gives 0.
        if (hour == -1) {
            return 0L;
        }
        // Buckets and divisors match ImpCntInPeriod: for hour 18 and cnt4 = 31 the result is 31/3
        // = 10. Negative hours other than -1, and hours of 24 or more, fall through to cnt5/10.
        if ((hour >= 6 && hour < 11)) {
            return cnt1 / 5;
        } else if ((hour >= 11 && hour < 14)) {
            return cnt2 / 3;
        } else if (hour >= 14 && hour < 17) {
            return cnt3 / 3;
        } else if (hour >= 17 && hour < 20) {
            return cnt4 / 3;
        }
        return cnt5 / 10;
    }

}
