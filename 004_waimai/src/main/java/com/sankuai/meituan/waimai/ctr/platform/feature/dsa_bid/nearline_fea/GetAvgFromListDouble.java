/*
 * Computes the arithmetic mean of a List_Double feature, falling back to a caller-supplied value
 * when the list is empty. call checks env and the list type, sums every element, divides by the
 * count and wraps the result in an FDouble. main exercises the empty, one-element and two-element
 * cases.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.dsa_bid.nearline_fea;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetAvgFromListDouble extends UserDefinedFunctionV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(GetAvgFromListDouble.class);

    public String getFunctionName() {
        return "GetAvgFromListDouble";
    }
    // returns the mean of the double list, or defaultValue if the list is empty
    public FeatureValue call(Map<String, Object> env, FeatureValue fea, FeatureValue defaultValue) {
        if (env == null) throw new RuntimeException("bug: env = null");
        if (fea == null) throw new RuntimeException("bug: fea = null");
        if (fea.getType() != FeatureType.List_Double) throw new RuntimeException("bug: fea.type != List_Double, the type is " + fea.getType().name());

        List<Number> feaListValue = fea.getListNumber();
        // The empty check must come before the division, since 0.0 / 0 would give NaN; on an empty
        // list defaultValue is returned exactly as passed in.
        if (feaListValue.size() < 1) return defaultValue;

        double feaResult = 0;
        for(int i = 0; i < feaListValue.size(); i++){
            // Each element must be a boxed Double for this cast.
            double e = (Double) feaListValue.get(i);
            feaResult += e;
        }
        // Example: [10.0, 50.0] sums to 60.0, and dividing by the size 2 gives 30.0.
        feaResult = feaResult / feaListValue.size();
        if (LOGGER.isDebugEnabled()) LOGGER.debug("feaResult in GetAvgFromListDouble {}", feaResult);
        return new FDouble(feaResult);
    }

     public static void main(String [] args){
        final Map<String, Object> env = new HashMap<>();
        env.put("$featureTimestamp", 1666702145683L);  // 单位ms

        // fea
        List<Double> list2 = new ArrayList<>();

        GetAvgFromListDouble parser = new GetAvgFromListDouble();
        // Expected output in order: -1.0 for the empty list, 10.0 after the first add, then 30.0
        // after the second.
        System.out.println(parser.call(env, new FListDouble(list2), new FDouble(-1)).getDouble());

        list2.add(10.0);
        System.out.println(parser.call(env, new FListDouble(list2), new FDouble(-1)).getDouble());

        list2.add(50.0);
        System.out.println(parser.call(env, new FListDouble(list2), new FDouble(-1)).getDouble());

     }

}
