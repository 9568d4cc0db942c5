/*
 * Builds a mask whose 1s sit exactly where SearchClickPoiSeq places ids. Both classes read the
 * same first 32 pieces and skip the same empty ones, and the mask is padded with 0 to 32.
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
 * Mask for SearchClickPoiSeq over the first 32 comma-separated entries: 1 per non-empty entry, then 0
 * up to exactly 32.
 */
public class SearchClickPoiSeqMask extends UserDefinedFunctionV2 {
    private static final int MAX_LENGTH = 32;

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }

        String clickPoiSeqStr;
        // A non-string arg1 becomes empty; its one empty piece is skipped, which leaves 32 zeros.
        if (arg1.getType() != FeatureType.String) {
            clickPoiSeqStr = "";
        } else {
            clickPoiSeqStr = arg1.getString();
        }

        List<Long> clickPoiSeqMask = new ArrayList<>(MAX_LENGTH);

        String[] clickPoiArr = clickPoiSeqStr.split(",");

        // Empty entries are skipped as SearchClickPoiSeq skips them; other content is not checked.
        for (int i = 0; i < clickPoiArr.length && i < MAX_LENGTH; ++i) {
            if (!clickPoiArr[i].equals("")) {
                // A non-empty entry counts even if it is not numeric, because SearchClickPoiSeq
                // keeps a 0 for it at the same position.
                clickPoiSeqMask.add(1L);
            }
        }
        // Example: "5,,6" gives [1,1] followed by 30 zeros.
        for (int i = clickPoiSeqMask.size(); i < MAX_LENGTH; ++i) {
            clickPoiSeqMask.add(0L);
        }
        return new FListLong(clickPoiSeqMask);
    }

}
