/*
 * Derives search-query features from a space-separated segmentation string. seg2Array hashes the
 * first N segments into a list of exactly N ids, queryLength hashes the string's character count,
 * and segNumber hashes its segment count. All three hash through
 * StringSignLowTransformFunc.signSearch. Any argument that is not a String is treated as the empty
 * string.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchQueryFeature {
    /**
     * Stands in for absent or non-string text, giving zero length, zero segments and an all-zero
     * seg2Array.
     */
    static final String defaultString = "";

    public static class seg2Array extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "seg2Array";
        }

        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if (arg1 == null) {
                throw new RuntimeException("bug: arg1 = null");
            }
            if (arg1.getType() != FeatureType.Long) {
                throw new RuntimeException("bug: arg1.type != Long");
            }
            if (arg2 == null) {
                throw new RuntimeException("bug: arg2 = null");
            }
            // arg1 sets N, the output length. A negative N makes the array allocation throw
            // NegativeArraySizeException.
            int argInt = arg1.getNumber().intValue();
            String argStr2 = defaultString;
            if (arg2.getType() == FeatureType.String) {
                argStr2 = arg2.getString();
            }
            return new FListLong(intArraytoLongList(seg2Hash(argStr2, argInt), argInt));
        }
    }
    
    public static class queryLen extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "queryLength";
        }

        public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
            if (arg1 == null) {
                throw new RuntimeException("bug: arg1 = null");
            }
            String argStr1 = defaultString;
            if (arg1.getType() == FeatureType.String) {
                argStr1 = arg1.getString();
            }
            // String.length counts UTF-16 units, so "ab" gives 2 and so does any single character
            // outside the BMP.
            return new FNumber(
                    StringSignLowTransformFunc.signSearch("discrete_query_num", argStr1.length())
                    );
        }
    }
    
    public static class segNum extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "segNumber";
        }

        public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
            if (arg1 == null) {
                throw new RuntimeException("bug: arg1 = null");
            }
            String argStr1 = defaultString;
            if (arg1.getType() == FeatureType.String) {
                argStr1 = arg1.getString();
            }
            return new FNumber(
                    StringSignLowTransformFunc.signSearch("discrete_segment_num", segNumber(argStr1))
                    );
        }
    }

    private static int[] seg2Hash(String segStream, int segMaxNum)
    {
        // Empty or null input returns N zeros, and the fallback for a zero first hash is never
        // reached.
        int[] segList = new int[segMaxNum];
        if (segStream == null || segStream.length() == 0) {
            return segList;
        }
        String[] segTerm = segStream.split(" ");
        // Slots past the last segment hash a single space. With N=4, "a b" hashes "a", "b", " ", "
        // ".
        for (int i = 0; i < segMaxNum; i++) {
            String seg = " ";
            if (i < segTerm.length) {
                seg = segTerm[i];
            }
            segList[i] = StringSignLowTransformFunc.signSearch("discrete_segment", seg);
        }
        if (segList[0] == 0) {// 首位哈希为0时，改用"美食"
            segList[0] = StringSignLowTransformFunc.signSearch("discrete_segment", "美食");
        }
        return segList;
    }

    private static List<Long> intArraytoLongList(int[] arr, int segMaxNum) {
        List<Long> ret = new ArrayList<Long>(segMaxNum);
        for (int i: arr) {
            // Goes through the decimal string, which yields the same value as widening, so
            // negative hashes stay negative.
            ret.add(Long.parseLong(String.valueOf(i)));
        }
        return ret;
    }

    private static int segNumber(String segStream) {
        int segNumber = 0;
        if (segStream == null || segStream.length() == 0) {
            return segNumber;
        }
        // split(" ") keeps empty strings between adjacent spaces but drops trailing ones, so "a
        // b" counts 3, " a" counts 2 and "a " counts 1.
        String[] segTerm = segStream.split(" ");
        segNumber = segTerm.length;
        return segNumber;
    }

}
