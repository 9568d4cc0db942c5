/*
 * Mutable holder of seven public long fields, set and read directly; it has no methods.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

public class TimeRecord {
    public long beforeExtractOld;
    public long beforeExtractNew;
    public long finishExtractOld;
    public long finishExtractNew;
    public long beforePredict;
    public long finishPredict;
    public long finishPredictTwice;
}
