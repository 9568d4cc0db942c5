// Stand-in for the maker's common utilities (com.sankuai.meituan.common.base.ObjectUtil): only the member the callers use.
package com.sankuai.meituan.common.base;

public class ObjectUtil {

    private ObjectUtil() {
    }

    /**
     * The value itself, or the fallback when the value is null.
     */
    public static <T> T defaults(T value, T fallback) {
        return value != null ? value : fallback;
    }
}
