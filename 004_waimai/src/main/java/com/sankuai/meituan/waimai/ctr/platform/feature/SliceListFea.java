/*
 * Copies the elements of a List_Double feature from a start index up to an exclusive end index
 * into a new FListDouble and logs the slice at debug level.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 对List类型的特征进行slice分割*/
public class SliceListFea extends UserDefinedFunctionV2 {
    private final static Logger LOGGER = LoggerFactory.getLogger(SliceListFea.class);

    @Override
    public String getFunctionName() {
        return "SliceListFea";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3) {
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }
        if (arg1.getType() != FeatureType.List_Double) {
            throw new RuntimeException("bug: arg1.type != List_Double");
        }
        if (arg2 == null) {
            throw new RuntimeException("bug: arg2 = null");
        }
        if (arg3 == null) {
            throw new RuntimeException("bug: arg3 = null");
        }

        List<Number> listFea = arg1.getListNumber();
        // Both indices go through intValue, so a fractional index such as 1.9 reads as 1.
        int startIdx = arg2.getNumber().intValue();
        int endIdx = arg3.getNumber().intValue();

        List<Double> subListFea = new ArrayList<>();

        // Indices are not clamped. start >= end yields an empty list, while a negative start or an
        // end past the list size makes List.get throw IndexOutOfBoundsException. With [0.1, 0.2,
        // 0.3], start 1 and end 3 give [0.2, 0.3].
        for (int i = startIdx; i < endIdx; i++) {
            subListFea.add(listFea.get(i).doubleValue());
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("subListFea in SliceListFea {}", subListFea);
        }
        return new FListDouble(subListFea);
    }
}
