/*
 * Reads a ','-separated list of "poi:tag" entries and keeps the poi part of each entry that has
 * exactly two ':' pieces, whatever the tag is. Only the first 32 entries are examined. Kept ids
 * are packed at the front, and the list is padded with 0 to 32 longs.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.search_vec_retrieval;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchClickTagPoiSeq extends UserDefinedFunctionV2 {
    private static final int MAX_LENGTH = 32;

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }

        String clickPoiSeqStr;
        if (arg1.getType() != FeatureType.String) {
            clickPoiSeqStr = "";
        } else {
            clickPoiSeqStr = arg1.getString();
        }

        List<Long> clickPoiList = new ArrayList<>(MAX_LENGTH);
        String[] clickPoiArr = clickPoiSeqStr.split(",");

        for (int i = 0; i < clickPoiArr.length && i < MAX_LENGTH; ++i) {
            String s = clickPoiArr[i];
            if (s != null && !s.equals("")) {
                // Entries such as "7" or "7:1:2" are skipped. "7:" is also skipped, because split
                // drops the trailing empty piece and leaves only one.
                String[] splitInfo = s.split(":");
                if (splitInfo.length == 2) {
                    long f = 0;
                    try {
                        // A poi part that fails to parse is printed and kept as 0, which stays
                        // aligned with SearchClickTagPoiSeqMask.
                        f = Long.parseLong(splitInfo[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    clickPoiList.add(f);
                }
            }
        }

        // Example: "11:3,12:4,x" gives 11, 12 and then 30 zeros, since "x" has only one piece.
        for (int i = clickPoiList.size(); i < MAX_LENGTH; ++i) {
            clickPoiList.add(0L);
        }

        return new FListLong(clickPoiList);
    }

}
