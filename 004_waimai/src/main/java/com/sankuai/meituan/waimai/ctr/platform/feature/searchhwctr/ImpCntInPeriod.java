/*
 * Uses the same hour-to-period mapping as CTRInPeriod, but on a comma-separated string of five
 * impression counts. It returns the chosen count divided by that period's length in hours, as a
 * long. Null arguments, a non-Double hour, a non-String count list or a field count other than
 * five give 0.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchhwctr;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class ImpCntInPeriod extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "ImpCntInPeriod";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        if (env == null)  throw new RuntimeException("bug: env = null");
        // Null arguments yield 0 instead of throwing.
        if (arg1 == null || arg2 == null)  return new FNumber(0L);
        Long hour = -1L;
        if (arg1.getType() == FeatureType.Double) {
            hour = (long) ((arg1.getNumber()).doubleValue());
        }
        String impCnts = "";
        if (arg2.getType() == FeatureType.String) {
            impCnts = arg2.getString();
        }
        long feature = process(hour, impCnts);

        return new FNumber(feature);
    }

    // count of the period containing hour, divided by the period's length in hours
    private static long process(Long hour, String impCnts) {
        if (hour == -1) {
            return 0L;
        }
        if (impCnts == null || impCnts.equals("")) {
            return 0L;
        }
        String[] impCntArr = impCnts.split(",");
        if (impCntArr.length != 5) {
            return 0L;
        }
        // Each divisor is its period's width: 5 hours for [6,11), 3 each for [11,14), [14,17) and
        // [17,20), and 10 for the rest (20–23 plus 0–5). Integer division truncates, so hour 12
        // with "50,10,0,0,0" returns 10/3 = 3. A field such as "1.5" throws NumberFormatException.
        if ((hour >= 6 && hour < 11)) {
            return Long.parseLong(impCntArr[0]) / 5;
        } else if ((hour >= 11 && hour < 14)) {
            return Long.parseLong(impCntArr[1]) / 3;
        } else if (hour >= 14 && hour < 17) {
            return Long.parseLong(impCntArr[2]) / 3;
        } else if (hour >= 17 && hour < 20) {
            return Long.parseLong(impCntArr[3]) / 3;
        }
        return Long.parseLong(impCntArr[4]) / 10;
    }
}
