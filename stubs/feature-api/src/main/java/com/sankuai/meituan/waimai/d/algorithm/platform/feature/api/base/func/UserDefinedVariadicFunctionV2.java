// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;

/** A function taking any number of arguments. */
public abstract class UserDefinedVariadicFunctionV2 {

    /** The name the function registers under; by default the class's simple name. */
    public String getFunctionName() {
        return getClass().getSimpleName();
    }

    /** Called by the host once, before any call. */
    protected void load() {
    }

    /** A resource shipped with the function, read from the classpath (UTF-8). */
    protected BufferedReader getUdfResource(String name) throws IOException {
        return UdfResources.open(getClass(), name);
    }

    public abstract FeatureValue call(Map<String, Object> env, FeatureValue... args);
}
