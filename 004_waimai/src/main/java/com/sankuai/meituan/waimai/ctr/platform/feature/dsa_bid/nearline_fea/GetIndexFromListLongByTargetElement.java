/*
 * Finds the position of a Long value in a List_Long feature and returns it as an FLong, or a
 * caller-supplied fallback when the value is absent. call validates env, the list and the target,
 * then scans from the front using -1 as an internal not-found marker. Only after the scan does it
 * choose between the index and defaultValue; main checks a hit at each position and a miss.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.dsa_bid.nearline_fea;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetIndexFromListLongByTargetElement extends UserDefinedFunctionV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(GetIndexFromListLongByTargetElement.class);

    public String getFunctionName() {
        return "GetIndexFromListLongByTargetElement";
    }
    // returns the index of the first occurrence of the target element, or defaultValue if absent
    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue fea, FeatureValue targetElement, FeatureValue defaultValue) {
        if (env == null) throw new RuntimeException("bug: env = null");
        if (fea == null) throw new RuntimeException("bug: fea = null");
        if (fea.getType() != FeatureType.List_Long) throw new RuntimeException("bug: fea.type != List_Long, the type is " + fea.getType().name());
        if (targetElement == null) throw new RuntimeException("bug: targetElement = null");
        if (targetElement.getType() != FeatureType.Long) throw new RuntimeException("bug: targetElement.type != Long, the type is " + targetElement.getType().name());

        List<Number> feaListValue = fea.getListNumber();
        long element = targetElement.getLong();

        // -1 can never be a real index, so it marks not found; since a miss returns defaultValue,
        // a caller that passes -1 as the default also sees -1 for a miss.
        long feaResult = -1L;
        for(int i = 0; i < feaListValue.size(); i++){
            // Elements must be boxed Long for this cast; the break keeps the first match, so for
            // [5, 5] with target 5 the result is 0.
            long e = (Long) feaListValue.get(i);
            if (e == element){
                feaResult = i;
                break;
            }
        }
        // Logged before the branch below, so a miss logs -1 rather than the default.
        if (LOGGER.isDebugEnabled()) LOGGER.debug("feaResult in GetIndexFromListLongByTargetElement {}", feaResult);
        if(feaResult == -1L) return defaultValue;
        return new FLong(feaResult);
    }

     public static void main(String [] args){
        final Map<String, Object> env = new HashMap<>();
        env.put("$featureTimestamp", 1666702145683L);  // 单位ms

        // fea
        List<Long> list = new ArrayList<>();
        list.add(1L);
        list.add(5L);


        GetIndexFromListLongByTargetElement parser = new GetIndexFromListLongByTargetElement();
        // With list [1, 5] these print 0, then -1 as the default for the missing 2, then 1.
        System.out.println(parser.call(env, new FListLong(list), new FLong(1),  new FLong(-1)).getLong());
        System.out.println(parser.call(env, new FListLong(list), new FLong(2), new FLong(-1)).getLong());
        System.out.println(parser.call(env, new FListLong(list), new FLong(5), new FLong(-1)).getLong());


     }

}
