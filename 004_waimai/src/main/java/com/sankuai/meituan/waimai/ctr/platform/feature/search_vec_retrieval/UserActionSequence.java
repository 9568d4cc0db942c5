/*
 * Converts a comma-separated string of numeric ids into a 64-long feature for a user's action
 * sequence. The first 32 entries are parsed ids and the next 32 are a mask marking which slots
 * hold real items.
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
 * 用户行为序列
 */
public class UserActionSequence extends UserDefinedFunctionV2 {
    /**
     * Caps how many split pieces are read and sets the padded length of both halves. The 64 used
     * for the merged list's capacity is twice this value.
     */
    private static final int MAX_LENGTH = 32;

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
        // The env map is only null-checked here and not read anywhere else in this method.
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }

        String userActSeqStr;
        // Any non-String argument is read as an empty string. That gives 32 zero ids and an
        // all-zero mask.
        if (arg1.getType() != FeatureType.String) {
            userActSeqStr = "";
        } else {
            userActSeqStr = arg1.getString();
        }

        List<Long> userActSeqList = new ArrayList<>(MAX_LENGTH);
        List<Long> userActSeqMask = new ArrayList<>(MAX_LENGTH);

        try {
            String[] userActSeqArr = userActSeqStr.split(",");
            // The cap counts raw split pieces, so blank pieces still use up slots. Trailing empty
            // pieces are already dropped by split.
            for (int i = 0; i < userActSeqArr.length && i < MAX_LENGTH; i++) {
                String s = userActSeqArr[i];
                // Blank pieces add neither an id nor a mask entry, so real items stay packed at
                // the front. Examples are the middle of "1,,2" or the piece before a leading
                // comma.
                if (s == null || s.equals("")) {
                    continue;
                }
                long f = 0;
                try {
                    // An unparsable item is printed and kept as 0, holding its position.
                    f = Long.parseLong(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userActSeqList.add(f);
                userActSeqMask.add(1L);
            }

            // Padding keeps both lists at 32 entries. The result is then 64
            // longs: ids, then a mask with 1 for real items and 0 for padding. For example, "5,7"
            // gives 5,7,0,... followed by 1,1,0,...
            for (int i = userActSeqList.size(); i < MAX_LENGTH; i++) {
                userActSeqList.add(0L);
                userActSeqMask.add(0L);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        List<Long> mergeList = new ArrayList<>(64);
        mergeList.addAll(userActSeqList);
        mergeList.addAll(userActSeqMask);
        return new FListLong(mergeList);
    }
}
