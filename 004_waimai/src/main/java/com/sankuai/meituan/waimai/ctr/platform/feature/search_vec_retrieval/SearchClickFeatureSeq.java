/*
 * Flattens a ';'-separated list of ','-separated numeric records into a fixed grid of longs, laid
 * out row after row. The grid has maxLength rows of width values; these default to 32 and 4, and
 * arg2 and arg3 replace them when they hold Long values. Records past maxLength and values past
 * width are cut, and short or missing records are padded with 0. The list therefore always has
 * maxLength * width entries.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.search_vec_retrieval;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchClickFeatureSeq extends UserDefinedFunctionV2 {
    private static final int WIDTH = 4;
    private static final int MAX_LENGTH = 32;

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }
        // A non-string arg1 stays empty, and the result is then a grid of zeros.
        String clickFeatureSeq = "";
        if (arg1.getType() == FeatureType.String) {
            clickFeatureSeq = arg1.getString();
        }
        long maxLength = MAX_LENGTH;
        if (arg2.getType() == FeatureType.Long) {
            maxLength = arg2.getLong();
        }
        long width = WIDTH;
        if (arg3.getType() == FeatureType.Long) {
            width = arg3.getLong();
        }
        List<Long> clickFeatureList = new ArrayList<>((int)(maxLength * width));


        String[] clickArray = clickFeatureSeq.split(";");
        int seqCount = 0;

        // Example: "1,2;3" with maxLength 3 and width 2 gives rows 1,2 then 3,0 then 0,0, that is
        // [1,2,3,0,0,0].
        for (int i = 0; i < maxLength && i < clickArray.length; ++i) {
            String[] featureArray = clickArray[i].split(",");
            int featureCount = 0;
            for (int j = 0; j < width && j < featureArray.length; ++j) {
                long f = 0;
                // A value that fails to parse is printed and stored as 0 in its own slot, so the
                // values after it do not shift position.
                try {
                    f = Long.parseLong(featureArray[j]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clickFeatureList.add(f);
                featureCount++;
            }
            for (; featureCount < width; ++featureCount) {
                clickFeatureList.add(0L);
            }
            seqCount++;
        }
        // Each record that is absent adds a row of width zeros, which keeps the total length
        // fixed.
        for (; seqCount < maxLength; ++seqCount) {
            for (int i = 0; i < width; ++i) {
                clickFeatureList.add(0L);
            }
        }

        return new FListLong(clickFeatureList);
    }
}
