/*
 * Holds a pair of numeric cutoff bounds stored as decimal strings.
 */
package com.sankuai.meituan.waimai.ctr.constant;

public class PredictorConstants {
    public static String ER_MODEL_UPLIMIT_CUTOFF = "40.0";
    public static String ER_MODEL_LOWLIMIT_CUTOFF = "0.0";
}
