/*
 * Shared sizing numbers: two integer capacities and one float load factor.
 */
package com.sankuai.meituan.waimai.ctr.constant;

public class UtilConstant {
    public static final int hashMapInitCap = 128;
    public static final float hashMapLoad = 0.3F;
    public static final int ArrayInitCap = 1024;
}
