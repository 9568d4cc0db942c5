// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;

/**
 * A function of fixed arity: it overrides the one call(env, ...) matching its argument count, and
 * the host calls the call of the arity it was given. The others throw UnsupportedOperationException.
 */
public abstract class UserDefinedFunctionV2 {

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

    private UnsupportedOperationException unsupported(int arity) {
        return new UnsupportedOperationException(getFunctionName() + " takes no call with " + arity + " argument(s)");
    }

    public FeatureValue call(Map<String, Object> env) {
        throw unsupported(0);
    }

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
        throw unsupported(1);
    }

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        throw unsupported(2);
    }

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3) {
        throw unsupported(3);
    }

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3, FeatureValue arg4) {
        throw unsupported(4);
    }

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3, FeatureValue arg4, FeatureValue arg5) {
        throw unsupported(5);
    }

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3, FeatureValue arg4, FeatureValue arg5, FeatureValue arg6) {
        throw unsupported(6);
    }

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3, FeatureValue arg4, FeatureValue arg5, FeatureValue arg6, FeatureValue arg7) {
        throw unsupported(7);
    }

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3, FeatureValue arg4, FeatureValue arg5, FeatureValue arg6, FeatureValue arg7, FeatureValue arg8) {
        throw unsupported(8);
    }
}
