/*
 * Turns a comma-separated string feature into a list of longs of a requested length, cutting extra
 * pieces off and padding missing slots with zero. call checks that the first argument is a String
 * feature and the second a Long feature. It then splits the text, parses each slot and wraps the
 * list in FListLong. A piece that is not a plain long may be written as a whole-valued decimal.
 * main runs one sample through call and prints it.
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

public class UnPackStrToListLongPadding extends UserDefinedFunctionV2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(UnPackStrToListLongPadding.class);

    @Override
    public String getFunctionName() {
        return "UnPackStrToListLongPadding";
    }

    /**
     * feaLen's int value sets the output size, so zero or a negative length returns an empty list.
     */
    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr, FeatureValue feaLen) {
        if (feaStr == null) {
            throw new RuntimeException("bug: feaStr = null");
        }
        if (feaStr.getType() != FeatureType.String) {
            throw new RuntimeException("bug: feaStr.type != String");
        }

        if (feaLen == null) {
            throw new RuntimeException("bug: feaLen = null");
        }
        if (feaLen.getType() != FeatureType.Long) {
            throw new RuntimeException("bug: feaLen.type != Long");
        }

        String strFea = feaStr.getString();
        // split with the default limit drops trailing empty pieces, so "1,2," yields two pieces.
        // An empty piece between commas, as in "1,,2", fails both parses and Double.valueOf throws
        // out of call.
        String[] splittedStrFea = strFea.split(",");
        List<Long> longFeaList = new ArrayList<>();

        // Example: "4,5" with length 3 gives [4, 5, 0], and "1,2,3,4" with length 2 gives [1, 2].
        for (int i = 0; i < feaLen.getNumber().intValue(); i++) {

            // Stays 0 for every slot past the last piece, which is the padding.
            Long longFea = 0L;
            {
                if (i < splittedStrFea.length) {
                    String value = splittedStrFea[i];
                    try {
                        longFea = Long.valueOf(value);
                    } catch (Exception e) {
                        // The fallback accepts decimal text such as "4294967296.0", which becomes
                        // 4294967296. longValue truncates toward zero before the difference is
                        // checked.
                        Double doubleLongFea = Double.valueOf(value);
                        longFea = doubleLongFea.longValue();
                        // Throws when the truncated part is more than 1e-5 either way, e.g. "3.5" gives 3,
                        // leaving 0.5, and "-3.5" gives -3, leaving -0.5.
                        if (Math.abs(doubleLongFea - longFea) > 1e-5) {
                            throw new RuntimeException(String.format("UnPackStrToListLongPadding 特征异常, %s %s", doubleLongFea, longFea));
                        }
                    }
                }
            }
            longFeaList.add(longFea);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("longFeaList in UnPackListFea {}", longFeaList);
        }

        return new FListLong(longFeaList);
    }

    /**
     * With length 3 this prints [4294967296, 5294967291, 3]. The env argument is passed as null,
     * and call never reads it.
     */
    public static void main(String[] args) {
        UnPackStrToListLongPadding unPackStrToListLongPadding = new UnPackStrToListLongPadding();
        String record1 = "4294967296.0,5294967291.0,3,4,5";
        FeatureValue featureValue = new FString(record1);
        FeatureValue bin = new FNumber(3L);
        FeatureValue threshold = new FNumber(0.000055);
        System.out.println(unPackStrToListLongPadding.call(null, featureValue, bin));
        System.out.println(2);
    }

}
