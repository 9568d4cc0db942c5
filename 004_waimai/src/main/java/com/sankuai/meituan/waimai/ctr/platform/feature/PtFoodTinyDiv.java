/*
 * Divides two doubles as TinyDiv, returning 0 when either one is below 0.01 (negatives included);
 * the quotient is not capped.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunction;

public class PtFoodTinyDiv extends UserDefinedFunction {
    @Override
    public String getFunctionName() {
        return "TinyDiv";
    }

    public double call(double arg1, double arg2) {
        if(arg1 < 0.01 || arg2 < 0.01) {
            return 0;
        }
        else {
            return arg1 / arg2;
        }
    }
}
