/*
 * Parses a ','-separated list of poi ids into exactly 32 longs. Only the first 32 entries are
 * read, and empty entries are skipped. Ids are packed at the front in order, and the rest of the
 * list is padded with 0.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.search_vec_retrieval;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchClickPoiSeq extends UserDefinedFunctionV2 {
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
        // String.split drops trailing empty pieces, and the check below skips empty pieces in the
        // middle, so "5,,6," gives 5 and 6.
        String[] clickPoiArr = clickPoiSeqStr.split(",");

        // Empty entries still count toward the 32 entries read, even though they add nothing to
        // the list.
        for (int i = 0; i < clickPoiArr.length && i < MAX_LENGTH; ++i) {
            String s = clickPoiArr[i];
            if (s != null && !s.equals("")) {
                long f = 0;
                try {
                    // An unparsable id is printed and kept as 0, so later ids keep their positions
                    // and still line up with SearchClickPoiSeqMask.
                    f = Long.parseLong(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clickPoiList.add(f);
            }
        }

        // Example: "5,,6" gives 5, 6 and then 30 zeros.
        for (int i = clickPoiList.size(); i < MAX_LENGTH; ++i) {
            clickPoiList.add(0L);
        }

        return new FListLong(clickPoiList);
    }

}
