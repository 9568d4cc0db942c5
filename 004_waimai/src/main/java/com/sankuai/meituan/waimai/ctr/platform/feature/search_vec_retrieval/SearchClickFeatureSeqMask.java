/*
 * Builds the validity mask for the record grid that SearchClickFeatureSeq produces. The mask has a
 * 1 for each ';'-separated record among the first maxLength records, followed by 0 up to
 * maxLength. maxLength is 32 unless arg2 holds a Long.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.search_vec_retrieval;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchClickFeatureSeqMask extends UserDefinedFunctionV2 {
    private static final int MAX_LENGTH = 32;

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }
        // Non-string input is treated as empty, which gives a mask of all zeros.
        String clickFeatureSeq = "";
        if (arg1.getType() == FeatureType.String) {
            clickFeatureSeq = arg1.getString();
        }

        long maxLength = MAX_LENGTH;
        if (arg2.getType() == FeatureType.Long) {
            maxLength = arg2.getLong();
        }


        List<Long> maskList = new ArrayList<>((int)maxLength);

        // An empty string holds no record, though split gives it one empty piece.
        String[] clickArray = clickFeatureSeq.isEmpty() ? new String[0] : clickFeatureSeq.split(";");

        int seqCount = 0;
        // Example: "1,2;3" with maxLength 4 gives [1,1,0,0]. An empty piece between two ';' still
        // counts as a record, but split drops trailing empty pieces, so "1;2;" counts two.
        for (int i = 0; i < maxLength && i < clickArray.length; ++i) {
            maskList.add(1L);
            seqCount++;
        }
        for (; seqCount < maxLength; ++seqCount) {
            maskList.add(0L);
        }

        return new FListLong(maskList);
    }
}
