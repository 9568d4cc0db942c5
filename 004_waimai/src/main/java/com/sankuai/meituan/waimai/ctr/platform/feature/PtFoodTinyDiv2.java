/*
 * Divides two numbers as the feature function TinyDiv2, returning zero whenever either input is
 * below one.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunction;

public class PtFoodTinyDiv2 extends UserDefinedFunction {
    @Override
    public String getFunctionName() {
        return "TinyDiv2";
    }

    public double call(double arg1, double arg2) {
        // Example: call(0.5, 4) gives 0, while call(6, 4) gives 1.5.
        if (arg1 < 1 || arg2 < 1) {
            return 0;
        }

        return arg1 / arg2;
    }
}
