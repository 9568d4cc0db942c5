/*
 * Turns a list of numeric strings into a list of longs of exactly the requested length. Extra
 * items are cut off, and missing or unparsable items become 0.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchctr;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeatureValue2LongList extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "FeatureValue2LongList";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue feaListStr, FeatureValue feaLen) {
        List<Long> res = new ArrayList<>();
        if (feaListStr == null) {
            throw new RuntimeException("bug: feaListStr = null");
        }
        // Both arguments must be present and of the expected type, or the whole call throws.
        if(feaListStr.getType() != FeatureType.List_String) {
            throw new RuntimeException("bug: feaStr.type != List_String");
        }
        if(feaLen == null) {
            throw new RuntimeException("bug: feaLen = null");
        }
        if(feaLen.getType() != FeatureType.Long) {
            throw new RuntimeException("bug: feaLen.type != Long");
        }

        List<String> feaListStrValue = feaListStr.getListString();
        // The bound is re-read from feaLen on each pass, and a length of zero or below returns an
        // empty list. For example, ["3","x"] with length 4 gives [3,0,0,0].
        for(int i=0;i < feaLen.getNumber().intValue(); i++) {
            Long longFea = 0L;
            if (i < feaListStrValue.size()) {
                String value = feaListStrValue.get(i);
                try{
                    // Long.valueOf rejects null, decimals such as "1.5" and other non-numeric
                    // text, and the catch turns each of these into 0.
                    longFea = Long.valueOf(value);
                }catch (Exception e) {
                    longFea = 0L;
                }
            }
            res.add(longFea);
        }

        return new FListLong(res);
    }
}
