/*
 * Tests whether a Long value appears in a List_Long feature, registered under the name returned by
 * getFunctionName. call validates env, the list and the target, then scans the list from the
 * front. It returns an FLong flag, and main runs it on a two-element list as a manual check.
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

public class DoesListLongContainTargetElement extends UserDefinedFunctionV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(DoesListLongContainTargetElement.class);

    public String getFunctionName() {
        return "DoesListLongContainTargetElement";
    }
    // returns 1 if the long list contains the target element, otherwise 0
    public FeatureValue call(Map<String, Object> env, FeatureValue fea, FeatureValue targetElement) {
        // Each argument is checked for null and for its FeatureType before any value is read, so a
        // wrong input fails at once with a RuntimeException naming the actual type; env is only
        // checked, never read.
        if (env == null) throw new RuntimeException("bug: env = null");
        if (fea == null) throw new RuntimeException("bug: fea = null");
        if (fea.getType() != FeatureType.List_Long) throw new RuntimeException("bug: fea.type != List_Long, the type is " + fea.getType().name());
        if (targetElement == null) throw new RuntimeException("bug: targetElement = null");
        if (targetElement.getType() != FeatureType.Long) throw new RuntimeException("bug: targetElement.type != Long, the type is " + targetElement.getType().name());

        List<Number> feaListValue = fea.getListNumber();
        long element = targetElement.getLong();

        // Starts at 0 and becomes 1 on the first equal element, where the break ends the scan;
        // duplicates change nothing and an empty list yields 0.
        long feaResult = 0;
        for(int i = 0; i < feaListValue.size(); i++){
            // Each element must be a boxed Long for this cast, and the comparison is between
            // unboxed long values, not object identity.
            long e = (Long) feaListValue.get(i);
            if (e == element){
                feaResult = 1;
                break;
            }
        }
        if (LOGGER.isDebugEnabled()) LOGGER.debug("feaResult in DoesListLongContainTargetElement {}", feaResult);
        return new FLong(feaResult);
    }

     public static void main(String [] args){
        final Map<String, Object> env = new HashMap<>();
        env.put("$featureTimestamp", 1666702145683L);  // 单位ms

        // fea
        List<Long> list = new ArrayList<>();
        list.add(1L);
        list.add(5L);

        DoesListLongContainTargetElement parser = new DoesListLongContainTargetElement();
        // With list [1, 5]: target 1 prints 1, target 2 prints 0, and target 5 prints 1.
        System.out.println(parser.call(env, new FListLong(list), new FLong(1)).getLong());
        System.out.println(parser.call(env, new FListLong(list), new FLong(2)).getLong());
        System.out.println(parser.call(env, new FListLong(list), new FLong(5)).getLong());


     }

}
