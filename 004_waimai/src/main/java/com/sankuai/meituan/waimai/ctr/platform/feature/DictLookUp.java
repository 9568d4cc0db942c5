/*
 * Maps a feature value to an integer index using per-model dictionaries held in static maps, so
 * every instance sees the same data. addFeaDictMap must have run for a model before call can
 * return a nonzero index; until then call returns 0. The lookup first uses the feature's own
 * dictionary, and falls back to a dictionary named by the shared-embedding alias map. Within the
 * chosen dictionary it tries the exact text, then the text without a trailing ".0", then the UNK
 * entry.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DictLookUp extends UserDefinedFunctionV2 {

    @Override
    public String getFunctionName() {
        return "DictLookUp";
    }

    /**
     * Keyed by model name, then feature name, then value text, giving an index. A later add for
     * the same model replaces the whole inner map.
     */
    private static Map<String, Map<String, Map<String, Integer>>> feaDictMaps = new ConcurrentHashMap<>();
    /**
     * Keyed by model name, then by a feature name, giving the name of the dictionary that feature
     * borrows.
     */
    private static Map<String, Map<String, String>> shareEmbFeaNameMaps = new ConcurrentHashMap<>();
    private static final String DEFAULT_FEA_VAL = "UNK";

    private static final Logger LOGGER = LoggerFactory.getLogger(DictLookUp.class);

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        if(env == null){
            throw new RuntimeException("bug: env = null");
        }
        Object model = env.get("model");
        if (!(model instanceof String)) {
            throw new RuntimeException("bug: missing model in env, or not string");
        }

        // The model check runs before the arguments are validated, so a model without dictionaries
        // returns 0 even for malformed arguments.
        Map<String, Map<String, Integer>> feaDictMap = feaDictMaps.get(model);
        if (feaDictMap == null || feaDictMap.isEmpty()) {
            //模型的词典不存在，返回0
            return new FNumber(0L);
        }

        if(arg1 == null){
            throw new RuntimeException("bug: arg1 = null");
        }
        if(arg1.getType() != FeatureType.String){
            throw new RuntimeException("bug: arg1.type != String");
        }

        if(arg2 == null){
            throw new RuntimeException("bug: arg2 = null");
        }
        if(!arg2.isNumber() && arg2.getType() != FeatureType.String){
            throw new RuntimeException("bug: arg2.type != number/string");
        }

        String fea_name = arg1.getString();

        Map<String, Integer> feaDict = feaDictMap.get(fea_name);
        boolean fine = false;
        if (feaDict == null) {
            Map<String, String> shareEmbFeaNameMap = shareEmbFeaNameMaps.get(model);
            if (shareEmbFeaNameMap != null) {
                String dictNameOfShareEmb = shareEmbFeaNameMap.get(fea_name);
                if (dictNameOfShareEmb != null) {
                    feaDict = feaDictMap.get(dictNameOfShareEmb);
                    if (feaDict != null) {
                        fine = true;
                    }
                }
            }

            if (!fine) {
                LOGGER.error("{} has no fea dict!!!", fea_name);
                return new FNumber(0L);
            }
        }

        // Numbers are rendered with String.valueOf, so a Double 5.0 becomes "5.0". The stripped
        // form "5" is kept as a second key to try.
        String strFeaVal = arg2.isNumber() ? String.valueOf(arg2.getNumber()) : arg2.getString();
        String strFeaVal2 = null;
        if (strFeaVal.endsWith(".0")) {
            strFeaVal2 = strFeaVal.substring(0, strFeaVal.length() - 2);
        }

        //默认返回0，如果没有UNK则返回0
        int index = 0;
        if (feaDict.containsKey(strFeaVal)) {
            index = feaDict.get(strFeaVal);
        } else if (StringUtils.isNotEmpty(strFeaVal2)
                   && feaDict.containsKey(strFeaVal2)) {
            index = feaDict.get(strFeaVal2);
        } else {
            Integer defaultIndex = feaDict.get(DEFAULT_FEA_VAL);
            if (defaultIndex != null) {
                index = defaultIndex;
            }
        }
        return new FNumber(index);
    }

    /**
     * Registers or replaces the dictionaries for a model. The concurrent map lets this run while
     * call is reading.
     */
    public static void addFeaDictMap(String model, Map<String, Map<String, Integer>> feaDictMap) {
        feaDictMaps.put(model, feaDictMap);
    }

    public static void addShareEmbFeaNameMap(String model, Map<String, String> shareEmbFeaNameMap) {
        shareEmbFeaNameMaps.put(model, shareEmbFeaNameMap);
    }
}
