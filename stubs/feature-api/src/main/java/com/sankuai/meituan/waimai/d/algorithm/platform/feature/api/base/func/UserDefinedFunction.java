// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func;

/**
 * The older form of a function: a subclass declares a public call(double...) of its own arity
 * (e.g. call(double, double) returning double), which the host finds by reflection.
 */
public abstract class UserDefinedFunction {

    /** The name the function registers under; by default the class's simple name. */
    public String getFunctionName() {
        return getClass().getSimpleName();
    }
}
