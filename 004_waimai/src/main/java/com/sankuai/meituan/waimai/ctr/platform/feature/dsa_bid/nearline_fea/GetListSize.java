/*
 * Returns the element count of a list-typed feature as an FLong, accepting List_Double, List_Long
 * or List_String and rejecting any other type with a RuntimeException. call reads numeric lists
 * through getListNumber and string lists through getListString, choosing the accessor from the
 * feature type. main prints sizes for a long list, a double list as it grows, and a string list.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.dsa_bid.nearline_fea;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetListSize extends UserDefinedFunctionV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(GetListSize.class);

    public String getFunctionName() {
        return "GetListSize";
    }
    // returns the size of a string, long or double list
    public FeatureValue call(Map<String, Object> env, FeatureValue fea) {
        if (env == null) throw new RuntimeException("bug: env = null");
        if (fea == null) throw new RuntimeException("bug: fea = null");
        // This guard ensures the else branch below is reached only by List_String, because both
        // numeric types are taken by the first branch.
        if (fea.getType() != FeatureType.List_Double && fea.getType() != FeatureType.List_Long && fea.getType() != FeatureType.List_String) throw new RuntimeException("bug: fea.type not in (List_String, List_Long, List_Double), the type is " + fea.getType().name());

        // An empty list of any accepted type yields 0.
        long listSize = 0L;
        if (fea.getType() == FeatureType.List_Double || fea.getType() == FeatureType.List_Long) {
            listSize = fea.getListNumber().size();
        }else{
            listSize = fea.getListString().size();
        }

        if (LOGGER.isDebugEnabled()) LOGGER.debug("feaResult in GetListSize {}", listSize);
        return new FLong(listSize);
    }

     public static void main(String [] args){
        final Map<String, Object> env = new HashMap<>();
        env.put("$featureTimestamp", 1666702145683L);  // 单位ms

     GetListSize parser = new GetListSize();

        // fea
        List<Long> list = new ArrayList<>();
        list.add(1L);
        list.add(5L);


        // Prints 2.
        System.out.println(parser.call(env, new FListLong(list)).getLong());

        List<Double> list2 = new ArrayList<>();

        // Prints 0 here, then 1 and 2 below as list2 grows, and 3 for the string list because
        // every entry counts regardless of its content.
        System.out.println(parser.call(env, new FListDouble(list2)).getLong());

        list2.add(10.0);
        System.out.println(parser.call(env, new FListDouble(list2)).getLong());

        list2.add(50.0);
        System.out.println(parser.call(env, new FListDouble(list2)).getLong());

        List<String> stringList = new ArrayList<>();

        stringList.add("");
        stringList.add("1");
        stringList.add("2");
        System.out.println(parser.call(env, new FListString(stringList)).getLong());

     }

}
