/*
 * Finds the first index of a Long key in one List_Long feature and returns the entry at that index
 * from a second List_Long feature as an FLong. call checks env, both lists and the key before
 * reading any of them, and falls back to defaultValue when the key is missing. main runs a hit at
 * each position and one miss.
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

/**
 * 排查元素对应索引的值
 */
public class GetValueFromListLongByTargetElement extends UserDefinedFunctionV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(GetValueFromListLongByTargetElement.class);

    public String getFunctionName() {
        return "GetValueFromListLongByTargetElement";
    }
    // finds the target element's index in fea and returns the value of fea2 at that index,
    // or defaultValue if the element is absent
    public FeatureValue call(Map<String, Object> env, FeatureValue fea, FeatureValue targetElement, FeatureValue fea2, FeatureValue defaultValue) {
        // Types are checked before any list is read, so a mismatched feature fails with a
        // RuntimeException naming its actual type; defaultValue is returned without checks.
        if (env == null) throw new RuntimeException("bug: env = null");
        if (fea == null) throw new RuntimeException("bug: fea = null");
        if (fea.getType() != FeatureType.List_Long) throw new RuntimeException("bug: fea.type != List_Long, the type is " + fea.getType().name());
        if (fea2 == null) throw new RuntimeException("bug: fea2 = null");
        if (fea2.getType() != FeatureType.List_Long) throw new RuntimeException("bug: fea2.type != List_Long, the type is " + fea2.getType().name());
        if (targetElement == null) throw new RuntimeException("bug: targetElement = null");
        if (targetElement.getType() != FeatureType.Long) throw new RuntimeException("bug: targetElement.type != Long, the type is " + targetElement.getType().name());

        List<Number> feaListValue = fea.getListNumber();
        long element = targetElement.getLong();

        // -1 is the not-found marker, and scanning stops at the first equal key, so the earliest
        // duplicate wins.
        int index = -1;
        for(int i = 0; i < feaListValue.size(); i++){
            long e = (Long) feaListValue.get(i);
            if (e == element){
                index = i;
                break;
            }
        }
        // Returning here keeps the -1 marker from ever reaching the fea2 lookup below.
        if(index == -1) return defaultValue;

        // fea2 is read at the index found in fea, so the lists are paired by position and fea2
        // needs an entry at that index, a boxed Long; example: keys [1, 5], values [10, 50], key 5
        // gives index 1 and result 50.
        long feaResult = (Long) fea2.getListNumber().get(index);
        if (LOGGER.isDebugEnabled()) LOGGER.debug("feaResult in GetValueFromListLongByTargetElement {}", feaResult);
        return new FLong(feaResult);
    }

     public static void main(String [] args){
        final Map<String, Object> env = new HashMap<>();
        env.put("$featureTimestamp", 1666702145683L);  // 单位ms

        // fea
        List<Long> list = new ArrayList<>();
        list.add(1L);
        list.add(5L);

        List<Long> list2 = new ArrayList<>();
        list2.add(10L);
        list2.add(50L);

        GetValueFromListLongByTargetElement parser = new GetValueFromListLongByTargetElement();
        // These print 10, then -1 as the default for the missing key 2, then 50.
        System.out.println(parser.call(env, new FListLong(list), new FLong(1),  new FListLong(list2), new FLong(-1)).getLong());
        System.out.println(parser.call(env, new FListLong(list), new FLong(2), new FListLong(list2), new FLong(-1)).getLong());
        System.out.println(parser.call(env, new FListLong(list), new FLong(5), new FListLong(list2), new FLong(-1)).getLong());


     }

}
