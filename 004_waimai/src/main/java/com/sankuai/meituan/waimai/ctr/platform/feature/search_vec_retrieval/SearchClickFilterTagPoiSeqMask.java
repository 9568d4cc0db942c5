/*
 * Builds the mask for SearchClickFilterTagPoiSeq: a 1 for each entry that class keeps, then 0 up
 * to 32. Both classes apply the same entry limit, the same empty check, the same two-part split
 * and the same exact tag compare. Because of this, the count of 1s equals the number of ids packed
 * at the front of that output.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.search_vec_retrieval;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchClickFilterTagPoiSeqMask extends UserDefinedFunctionV2 {
    private static final int MAX_LENGTH = 32;

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }
        if (arg2 == null) {
            throw new RuntimeException("bug: arg2 = null");
        }

        String clickPoiSeqStr;
        if (arg1.getType() != FeatureType.String) {
            clickPoiSeqStr = "";
        } else {
            clickPoiSeqStr = arg1.getString();
        }

        // The tag is compared with equals, so a difference in case or spacing means the entry does
        // not match.
        String secondTag = "";
        if (arg2.getType() == FeatureType.String) {
            secondTag = arg2.getString();
        }

        List<Long> clickPoiSeqMask = new ArrayList<>(MAX_LENGTH);
        String[] clickPoiArr = clickPoiSeqStr.split(",");

        for (int i = 0; i < clickPoiArr.length && i < MAX_LENGTH; ++i) {
            String s = clickPoiArr[i];
            if (s != null && !s.equals("")) {
                String[] splitInfo = s.split(":");
                // 只收集坑位标签等于同一个的序列
                if (splitInfo.length == 2 && splitInfo[1].equals(secondTag)) {
                    // A 1 is added even when the poi part would not parse, because
                    // SearchClickFilterTagPoiSeq still keeps a 0 for that slot.
                    clickPoiSeqMask.add(1L);
                }
            }
        }
        // Example: "11:3,12:4,13:3" with tag "3" gives [1,1] followed by 30 zeros.
        for (int i = clickPoiSeqMask.size(); i < MAX_LENGTH; ++i) {
            clickPoiSeqMask.add(0L);
        }
        return new FListLong(clickPoiSeqMask);
    }
}
