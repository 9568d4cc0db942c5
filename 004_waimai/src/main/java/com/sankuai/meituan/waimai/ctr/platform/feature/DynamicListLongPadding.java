/*
 * Fixes a List_Long to exactly feaLen entries. Leading elements are copied in order, missing
 * positions are filled with 0 and surplus elements are dropped. Both arguments are checked for
 * presence and type first, while env is never read.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.google.common.collect.Lists;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将 List_Long 截断或用 0 补齐到 feaLen 长度
 */
public class DynamicListLongPadding extends UserDefinedFunctionV2
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DynamicListLongPadding.class);

    @Override
    public String getFunctionName()
    {
        return "DynamicListLongPadding";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr,
                             FeatureValue feaLen)
    {
        if(feaStr == null)
        {
            throw new RuntimeException("bug: feaStr = null");
        }
        if(feaLen == null)
        {
            throw new RuntimeException("bug: feaLen = null");
        }
        if(feaStr.getType() != FeatureType.List_Long)
        {
            throw new RuntimeException("bug: feaStr.type != List_Long");
        }
        if(feaLen.getType() != FeatureType.Long)
        {
            throw new RuntimeException("bug: feaLen.type != Long");
        }

        List<Number> inputFea = feaStr.getListNumber();
        List<Long> longFeaList = new ArrayList<>();
        // The bound is re-read from feaLen on each pass, and a feaLen of 0 or less yields an empty
        // list. For example, [1,2] with feaLen 3 gives [1,2,0], while feaLen 1 gives [1].
        for(int i = 0 ; i < feaLen.getInt(); i ++)
        {
            Long longFea = 0L;
            if(i < inputFea.size())
            {
                longFea = inputFea.get(i).longValue();
            }
            longFeaList.add(longFea);
        }

        if(LOGGER.isDebugEnabled())
        {
            LOGGER.debug("longFeaList in UnPackListFea {}", longFeaList);
        }
        
        return new FListLong(longFeaList);
    }

    /**
     * Pads [1,2] to length 3 and prints [1,2,0]. Passing a null env works only because call never
     * reads env.
     */
    public static void main(String[] args)
    {
        DynamicListLongPadding dynamicListLongPadding = new DynamicListLongPadding();
        List<Long> record1 = Lists.newArrayList(1L, 2L);
        FeatureValue featureValue = new FListLong(record1);
        FeatureValue feaLen = new FNumber(3L);
        System.out.println(dynamicListLongPadding.call(null, featureValue, feaLen));
        System.out.println(2);
    }

}
