/*
 * Counts the distinct strings in a List_String and returns the count as an FNumber, after checking
 * that env and the input are non-null and that the input has the right type. Duplicates are
 * removed by copying the list into a HashSet, so two entries count once when String.equals holds
 * between them.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DistinctCount extends UserDefinedFunctionV2
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DistinctCount.class);

    @Override
    public String getFunctionName()
    {
        return "DistinctCount";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr)
    {
        if(env == null)
        {
            throw new RuntimeException("bug: env = null");
        }
        if(feaStr == null)
        {
            throw new RuntimeException("bug: feaStr = null");
        }
        if(feaStr.getType() != FeatureType.List_String)
        {
            throw new RuntimeException("bug: feaStr.type != List_String ");
        }


        long distinctCount = 0;
        // The empty string counts as a value of its own, and an empty list yields 0.
        Set<String> strSet = new HashSet<String>(feaStr.getListString());
        distinctCount = strSet.size();

        if(LOGGER.isDebugEnabled())
        {
            LOGGER.debug("strFeaList in DistinctCount {}", feaStr.getListString());
        }
        return new FNumber(distinctCount);
    }

    /**
     * Runs call on ["", "1", "2", "2", "1"], which gives 3 because "", "1" and "2" each count
     * once. env is empty here but must not be null, since call rejects a null env.
     */
    public static void main(String[] args)
    {
        List<String> stringList = new ArrayList<String>();
        stringList.add("");
        stringList.add("1");
        stringList.add("2");
        stringList.add("2");
        stringList.add("1");
        Map<String, Object> env = new HashMap<String, Object>();
        FeatureValue feaStr = new FListString(stringList);
        DistinctCount distinctCount = new DistinctCount();
        FeatureValue fv = distinctCount.call(env, feaStr);
        System.out.println(fv);
    }
}
