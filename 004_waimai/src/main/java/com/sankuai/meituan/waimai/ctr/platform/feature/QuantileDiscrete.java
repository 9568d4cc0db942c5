/*
 * Maps a numeric feature value to a bin index, using sorted boundary lists grouped by model and
 * then by feature name in one static concurrent map. addDiscretedBinMap must register a model's
 * lists before call can use them. call takes the model from env "model", the feature name from
 * arg1 and the value from arg2, then binary-searches the value among that feature's boundaries.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuantileDiscrete extends UserDefinedFunctionV2 {
    public String getFunctionName() {
        return "QuantileDiscrete";
    }

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {

        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }
        
        Object model = env.get("model");
        if (!(model instanceof String)) {
            throw new RuntimeException("bug: missing model in env, or not string");
        }
        
        // This returns -1 when the model has no registered or non-empty map, and it does so before
        // the arguments are checked.
        Map<String, List<Double>> discretedBinMap = discretedBinMaps.get(model);
        if ((discretedBinMap == null) || discretedBinMap.isEmpty()) {
        	return new FNumber(-1L);
        }       
        
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }
        if (arg1.getType() != FeatureType.String) {
            throw new RuntimeException("bug: arg1.type != String");
        }
        if (arg2 == null) {
            throw new RuntimeException("bug: arg2 = null");
        }
        if (!arg2.isNumber()) {
            throw new RuntimeException("bug: arg2.type != number");
        }
        String fea_name = arg1.getString();
        List<Double> binList = discretedBinMap.get(fea_name);
        // A feature with no boundaries yields bin 0 and an error log rather than an exception.
        if ((binList == null) || binList.isEmpty()) {
        	LOGGER.error("fea_name {} binList is empty!", fea_name);
        	return new FNumber(0L);
        }

        Double doubleFeaVal = arg2.getNumber().doubleValue();
        // binarySearch needs binList sorted ascending. When the value is not found it returns
        // -(insertion point) - 1, and the next line turns that back into the insertion point.
        Integer intervalIndex = Collections.binarySearch(binList, doubleFeaVal);
        Integer intervalIndex2 = intervalIndex < 0 ? Math.abs(intervalIndex) - 1 : intervalIndex;
        Integer resultIntervalIndex = intervalIndex2;
        // With n boundaries there are n-1 bins, numbered 0..n-2. For [0,10,20,30], 25 gives
        // insertion 3, which is clamped to 2. 15 gives insertion 2, and since 15 < 20 it becomes
        // 1. 10 is found at 1 and stays 1. -5 gives 0, and 30 gives 2. A single-boundary list
        // gives -1.
        if (intervalIndex2 >= binList.size() - 1) {
        	resultIntervalIndex = binList.size() - 2;
        } else if (doubleFeaVal < binList.get(intervalIndex2) && intervalIndex2 > 0){
        	resultIntervalIndex = intervalIndex2 - 1;
        }
    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug("fea_name {} original fea value {} doubleFeaVal {} binList {} length {} intervalIndex {} intervalIndex2 {} resultIntervalIndex {}", 
    				fea_name, arg2, doubleFeaVal, binList.toString(), binList.size(), intervalIndex, intervalIndex2, resultIntervalIndex);
    	}
        
        return new FNumber(resultIntervalIndex);
    }

    /**
     * Replaces any map already stored for the same model. Every instance sees the change, because
     * the store is static.
     */
    public static void addDiscretedBinMap(String model, Map<String, List<Double>> discretedBinMap) {
        discretedBinMaps.put(model, discretedBinMap);
    }
    
    private static Map<String, Map<String, List<Double>>> discretedBinMaps = new ConcurrentHashMap<String, Map<String, List<Double>>>();
    private static final Logger LOGGER = LoggerFactory.getLogger(QuantileDiscrete.class);
}
