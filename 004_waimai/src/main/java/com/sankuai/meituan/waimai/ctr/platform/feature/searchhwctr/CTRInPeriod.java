/*
 * Turns an hour of day and a comma-separated string of five CTR values into one number: the value
 * for the time-of-day period that contains the hour. call reads the hour from a Double argument
 * and the string from a String argument, falling back to -1 and "" for any other type, and process
 * picks the field. Null arguments, an unusable hour or a badly shaped string give 0.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchhwctr;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class CTRInPeriod extends UserDefinedFunctionV2 {

    @Override
    public String getFunctionName() {
        return "CTRInPeriod";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        if (env == null)  throw new RuntimeException("bug: env = null");
        // Null arguments give a long 0 rather than an error, unlike a null env.
        if (arg1 == null || arg2 == null)  return new FNumber(0L);
        // -1 marks "no usable hour", and process returns 0 for it. Fractional hours are truncated
        // toward zero, so 13.9 becomes 13.
        Long hour = -1L;
        if(arg1.getType() == FeatureType.Double) {
            hour = (long) ((arg1.getNumber()).doubleValue());
        }
        String ctrs = "";
        if (arg2.getType() == FeatureType.String) {
            ctrs = arg2.getString();
        }
        double feature = process(hour, ctrs);
        return new FNumber(feature);
    }

    // ctrs holds five comma-separated values, one per time-of-day period
    private static double process(Long hour, String ctrs) {
        if (hour == -1) {
            return 0.0;
        }
        if (ctrs == null || ctrs.equals("")) {
            return 0.0;
        }
        String[] ctrArr = ctrs.split(",");
        // Exactly five fields are required. String.split drops trailing empty strings, so
        // "a,b,c,d," yields four fields and returns 0.
        if (ctrArr.length != 5) {
            return 0.0;
        }
        // Field 0 covers [6,11), 1 covers [11,14), 2 covers [14,17) and 3 covers [17,20). Every
        // other hour, including 20–23, 0–5 and values such as 30, reads field 4. Hour 15 with
        // "0.1,0.2,0.3,0.4,0.5" returns 0.3; a non-numeric field throws NumberFormatException.
        if ((hour >= 6 && hour < 11)) {
            return Double.parseDouble(ctrArr[0]);
        } else if ((hour >= 11 && hour < 14)) {
            return Double.parseDouble(ctrArr[1]);
        } else if (hour >= 14 && hour < 17) {
            return Double.parseDouble(ctrArr[2]);
        } else if (hour >= 17 && hour < 20) {
            return Double.parseDouble(ctrArr[3]);
        }
        return Double.parseDouble(ctrArr[4]);
    }
}
