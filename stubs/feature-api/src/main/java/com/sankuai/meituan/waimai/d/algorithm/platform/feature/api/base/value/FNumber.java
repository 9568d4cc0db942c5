// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;

import java.math.BigDecimal;

/** A number: of Long type for integral numbers, of Double type for float, double and BigDecimal. */
public class FNumber extends FeatureValue {
    private final Number value;

    public FNumber(Number value) {
        this(isDecimal(value) ? FeatureType.Double : FeatureType.Long, value);
    }

    FNumber(FeatureType type, Number value) {
        super(type);
        this.value = type == FeatureType.Double ? (Number) value.doubleValue() : (Number) value.longValue();
    }

    private static boolean isDecimal(Number n) {
        return n instanceof Double || n instanceof Float || n instanceof BigDecimal;
    }

    @Override
    public Number getNumber() {
        return value;
    }

    @Override
    public String getString() {
        return String.valueOf(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
