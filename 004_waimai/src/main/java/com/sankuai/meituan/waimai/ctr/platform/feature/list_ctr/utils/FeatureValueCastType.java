/*
 * Converts feature values to Java strings, string lists and long lists, treating null or unmatched
 * list types as empty and reducing numeric values to their long part.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;

public class FeatureValueCastType {
    /**
     * Null gives "", a string is returned as is, and every numeric type is written as long digits,
     * so a Double loses its fraction; any other type throws.
     */
    public static String FeatureValue2String(FeatureValue fv) {
        String res = "";
        if (fv == null) {
            return res;
        } else if (fv.getType().equals(FeatureType.String)) {
            res = fv.getString();
        } else if (fv.getType().equals(FeatureType.Double)) {
            res = String.valueOf(fv.getNumber().longValue());
        } else if (fv.getType().equals(FeatureType.Long)) {
            res = String.valueOf(fv.getNumber().longValue());
        } else if (fv.isNumber()) {
            res = String.valueOf(fv.getNumber().longValue());
        } else {
            throw new RuntimeException("bug: arg1 type error");
        }
        return res;
    }

    /**
     * Unknown types, such as a single string or number, return an empty list rather than throwing,
     * unlike FeatureValue2String.
     */
    public static List<String> FeatureValue2String4List(FeatureValue fv) {
        List<String> res = new ArrayList<>();
        if (fv == null) {
            return res;
        } else if (fv.getType().equals(FeatureType.List_Long) ||
                fv.getType().equals(FeatureType.List_Double)) {
            for (Number v: fv.getListNumber()) {
                res.add(String.valueOf(v.longValue()));
            }
        } else if (fv.getType().equals(FeatureType.List_String)) {
            res.addAll(fv.getListString());
        } else {
            return res;
        }
        return res;
    }

    /**
     * Same dispatch as FeatureValue2String4List but yields longs; double entries lose their
     * fraction.
     */
    public static List<Long> FeatureValue2Long4List(FeatureValue fv) {
        List<Long> res = new ArrayList<>();
        if (fv == null) {
            return res;
        } else if (fv.getType().equals(FeatureType.List_Long) ||
                fv.getType().equals(FeatureType.List_Double)) {
            for (Number v: fv.getListNumber()) {
                res.add(v.longValue());
            }
        } else if (fv.getType().equals(FeatureType.List_String)) {
            // Each string must be a whole integer; "1.5" throws NumberFormatException, which
            // reaches callers such as SlotItemCrossList.
            for (String v: fv.getListString()) {
                res.add(Long.valueOf(v));
            }
        } else {
            return res;
        }
        return res;
    }
}
