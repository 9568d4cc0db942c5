/*
 * Reads a ','-separated list of "poi:tag" entries and keeps the poi ids whose tag equals the tag
 * given in arg2. Only the first 32 entries are examined. Kept ids are packed at the front in their
 * original order, and the list is then padded with 0 to exactly 32 longs.
 * SearchClickFilterTagPoiSeqMask marks the same filled positions.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.search_vec_retrieval;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户搜索点击序列，对应同一二级坑位标签筛选
 */
public class SearchClickFilterTagPoiSeq extends UserDefinedFunctionV2 {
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
        // A non-string arg1 becomes empty; its single empty piece is skipped, so the result is 32
        // zeros.
        if (arg1.getType() != FeatureType.String) {
            clickPoiSeqStr = "";
        } else {
            clickPoiSeqStr = arg1.getString();
        }

        String secondTag = "";
        if (arg2.getType() == FeatureType.String) {
            secondTag = arg2.getString();
        }


        List<Long> clickPoiList = new ArrayList<>(MAX_LENGTH);
        String[] clickPoiArr = clickPoiSeqStr.split(",");

        // The limit of 32 counts entries read, not entries kept. A match at entry 40 is dropped
        // even when fewer than 32 entries matched.
        for (int i = 0; i < clickPoiArr.length && i < MAX_LENGTH; ++i) {
            String s = clickPoiArr[i];
            if (s != null && !s.equals("")) {
                String[] splitInfo = s.split(":");
                // 只收集坑位标签等于同一个的序列
                if (splitInfo.length == 2 && splitInfo[1].equals(secondTag)) {
                    long f = 0;
                    try {
                        // A poi that fails to parse is printed and still kept as 0, so its
                        // position matches the 1 in the mask class.
                        f = Long.parseLong(splitInfo[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    clickPoiList.add(f);
                }
            }
        }

        // Example: "11:3,12:4,13:3" with tag "3" gives 11, 13 and then 30 zeros.
        for (int i = clickPoiList.size(); i < MAX_LENGTH; ++i) {
            clickPoiList.add(0L);
        }

        return new FListLong(clickPoiList);
    }
}
