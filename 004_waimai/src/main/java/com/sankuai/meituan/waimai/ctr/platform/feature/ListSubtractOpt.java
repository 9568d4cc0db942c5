/*
 * Drops from the first list every element that also appears in the second, then hashes each
 * survivor into a list of longs. Before hashing, each survivor is prefixed with the third
 * argument's string and an underscore. Numeric lists (List_Double or List_Long) go through
 * getListNumber and string lists through getListString. The second argument's type alone chooses
 * which branch runs, and hashing uses MurmurHashUtil.hashInt.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.ctr.utils.MurmurHashUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListSubtractOpt extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "ListSubtractOpt";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3) {
        if (null == arg1 || null == arg2) {
            throw new RuntimeException("bug: arg1 = null or arg2 = null");
        }
        // The prefix is built before the type checks; an arg3 string of cate gives cate_.
        String prefix = arg3.getString() + "_";
        if ((arg2.getType() != FeatureType.List_Double && arg2.getType() != FeatureType.List_Long && arg2.getType() != FeatureType.List_String) || (arg1.getType() != FeatureType.List_Double && arg1.getType() != FeatureType.List_Long && arg1.getType() != FeatureType.List_String)) {
            throw new RuntimeException("bug: arg1.type or arg2.type is not list");
        }
        List<Long> result = new ArrayList<>();
        // The branch follows arg2's type only; arg1 has just been checked to be some list type.
        if (arg2.getType() == FeatureType.List_Double || arg2.getType() == FeatureType.List_Long) {
            List<Number> arg1List = arg1.getListNumber();
            List<Number> arg2List = arg2.getListNumber();
            // removeAll drops every occurrence in arg1 of any value equal to one in arg2,
            // duplicates included: [1, 2, 2, 3] minus [2] leaves [1, 3]. Equality uses equals, so
            // Long 2 and Double 2.0 do not match.
            arg1List.removeAll(arg2List);
            // The loop stops at the first null element, so entries after a null are not hashed.
            for (int i = 0; i < arg1List.size() && arg1List.get(i) != null; i++) {
                // With prefix cate_ and element 3 the hashed string is cate_3; numbers are
                // rendered by toString, so a Double 3.0 gives cate_3.0.
                String feature = prefix + arg1List.get(i);
                long hashVal = MurmurHashUtil.hashInt(feature);
                result.add(hashVal);
            }
        } else {
            List<String> arg1List = arg1.getListString();
            List<String> arg2List = arg2.getListString();
            // Same removeAll rule on strings, compared by equals, so matching is case-sensitive.
            arg1List.removeAll(arg2List);
            for (int i = 0; i < arg1List.size() && arg1List.get(i) != null; i++) {
                String feature = prefix + arg1List.get(i);
                long hashVal = MurmurHashUtil.hashInt(feature);
                result.add(hashVal);
            }
        }


        // Hashes keep the order in which survivors remain in arg1; if nothing survives, the result
        // is an empty FListLong.
        return new FListLong(result);
    }
}
