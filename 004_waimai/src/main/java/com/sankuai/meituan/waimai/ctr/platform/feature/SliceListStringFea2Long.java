/*
 * Splits a comma-separated string of integers and returns the pieces from a start index up to an
 * exclusive end index as longs. Positions past the last piece are filled with zeros, so the result
 * still covers the requested range. Splitting, slicing and padding happen within a single call
 * with no shared state. main runs a five-piece string through the range 0 to 8.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**对String类型的特征进行split分割后，并转为List(Long)类型*/
public class SliceListStringFea2Long extends UserDefinedFunctionV2 {
    private final static Logger LOGGER = LoggerFactory.getLogger(SliceListStringFea2Long.class);

    @Override
    public String getFunctionName() {
        return "SliceListStringFea2Long";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr, FeatureValue start, FeatureValue end) {
        if (feaStr == null) {
            throw new RuntimeException("bug: feaStr = null");
        }
        if (feaStr.getType() != FeatureType.String) {
            throw new RuntimeException("bug: feaStr.type != String");
        }
        if (start == null) {
            throw new RuntimeException("bug: start = null");
        }
        if (end == null) {
            throw new RuntimeException("bug: end = null");
        }

        // Only commas separate pieces. String.split drops trailing empty pieces, so "1,2," counts
        // as two, and an inner empty piece, a padded piece such as " 2" or a non-numeric piece
        // makes Long.valueOf throw NumberFormatException.
        String[] splittedStrFea = feaStr.getString().split(",");
        int startIdx = start.getNumber().intValue();
        int endIdx = end.getNumber().intValue();

        List<Long> subListFea = new ArrayList<>();

        // When the pieces reach the end index, the slice is copied directly; a negative start
        // makes the array index throw.
        if (splittedStrFea.length >= endIdx) {
            for (int i = startIdx; i < endIdx; i++) {
                subListFea.add(Long.valueOf(splittedStrFea[i]));
            }
        } else {
            // Otherwise only the existing pieces from start are copied. With 5 pieces and the
            // range 0 to 8, this gives 1 to 5, and the padding loop adds three zeros: [1, 2, 3, 4,
            // 5, 0, 0, 0].
            for (int i = startIdx; i < splittedStrFea.length; i++) {
                subListFea.add(Long.valueOf(splittedStrFea[i]));
            }
            // Padding starts at the later of start and the split length. With 5 pieces, start 7
            // and end 8, the result is one zero.
            for (int i = Math.max(startIdx, splittedStrFea.length); i < endIdx; i++) {
                subListFea.add(0L);
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("subListFea in SliceListStringFea2Long {}", subListFea);
        }
        return new FListLong(subListFea);
    }

    /**
     * Runs the five-piece case with a null env, which call never reads.
     */
    public static void main(String[] args) {

        SliceListStringFea2Long sliceListStringFea2Long = new SliceListStringFea2Long();

        String record1 = "1,2,3,4,5";
        FeatureValue featureValue = new FString(record1);
        FeatureValue start = new FNumber(0L);
        FeatureValue end = new FNumber(8L);

        System.out.println(sliceListStringFea2Long.call(null, featureValue, start, end));
    }

}
