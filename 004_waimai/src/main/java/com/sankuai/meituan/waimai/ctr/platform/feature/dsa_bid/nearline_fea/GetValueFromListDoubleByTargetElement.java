/*
 * Pairs two lists by position: it finds where a Long key first appears in a List_Long feature and
 * returns the List_Double entry at that same index as an FDouble. call validates env, both lists
 * and the key, then scans the key list from the front. It returns defaultValue on a miss and
 * otherwise reads fea2 at the found index; main tries keys at each position and one missing key.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.dsa_bid.nearline_fea;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetValueFromListDoubleByTargetElement extends UserDefinedFunctionV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(GetValueFromListDoubleByTargetElement.class);

    public String getFunctionName() {
        return "GetValueFromListDoubleByTargetElement";
    }
    // finds the target element's index in fea and returns the value of fea2 at that index,
    // or defaultValue if the element is absent
    public FeatureValue call(Map<String, Object> env, FeatureValue fea, FeatureValue targetElement, FeatureValue fea2,
            FeatureValue defaultValue) {
        // All four required inputs are checked for null and FeatureType before anything is read,
        // so a mismatch fails with a RuntimeException naming the actual type; defaultValue is only
        // handed back as given.
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }
        if (fea == null) {
            throw new RuntimeException("bug: fea = null");
        }
        if (fea.getType() != FeatureType.List_Long) {
            throw new RuntimeException("bug: fea.type != List_Long, the type is " + fea.getType().name());
        }
        if (fea2 == null) {
            throw new RuntimeException("bug: fea2 = null");
        }
        if (fea2.getType() != FeatureType.List_Double) {
            throw new RuntimeException("bug: fea2.type != List_Double, the type is " + fea2.getType().name());
        }
        if (targetElement == null) {
            throw new RuntimeException("bug: targetElement = null");
        }
        if (targetElement.getType() != FeatureType.Long) {
            throw new RuntimeException(
                    "bug: targetElement.type != Long, the type is " + targetElement.getType().name());
        }

        List<Number> feaListValue = fea.getListNumber();
        long element = targetElement.getLong();

        // -1 marks not found because no valid index can equal it; the break keeps the first
        // occurrence, so with keys [5, 5] index 0 is used.
        int index = -1;
        for (int i = 0; i < feaListValue.size(); i++) {
            // Key list elements must be boxed Long for this cast.
            long e = (Long) feaListValue.get(i);
            if (e == element) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return defaultValue;
        }

        // fea2 is indexed with the position found in fea, so the two lists must be aligned and
        // fea2 must hold at least index + 1 entries, each a boxed Double.
        double feaResult = (Double) fea2.getListNumber().get(index);
        // Only the found-value path reaches this log; a miss has already returned above.
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("feaResult in GetValueFromListDoubleByTargetElement {}", feaResult);
        return new FDouble(feaResult);
    }

    public static void main(String[] args) {
        final Map<String, Object> env = new HashMap<>();
        env.put("$featureTimestamp", 1666702145683L); // 单位ms

        // fea
        List<Long> list = new ArrayList<>();
        list.add(1L);
        list.add(5L);

        List<Double> list2 = new ArrayList<>();
        list2.add(10.0);
        list2.add(50.0);

        GetValueFromListDoubleByTargetElement parser = new GetValueFromListDoubleByTargetElement();
        // With keys [1, 5] and values [10.0, 50.0]: key 1 prints 10.0, key 2 prints the default
        // -1.0, and key 5 prints 50.0.
        System.out.println(parser.call(env, new FListLong(list), new FLong(1), new FListDouble(list2), new FDouble(-1)).getDouble());
        System.out.println(parser.call(env, new FListLong(list), new FLong(2), new FListDouble(list2), new FDouble(-1)).getDouble());
        System.out.println(parser.call(env, new FListLong(list), new FLong(5), new FListDouble(list2), new FDouble(-1)).getDouble());


    }

}
