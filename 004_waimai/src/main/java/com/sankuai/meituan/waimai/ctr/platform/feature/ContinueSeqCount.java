/*
 * Counts how many elements at the head of a string list equal a given string, for the feature
 * function named ContinueSeqCount. call requires a List_String first argument and a String second
 * argument. It scans from index 0 and stops at the first element that differs, returning the run
 * length as an FNumber. main runs the scan on a five-element sample.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供list<string>,和一个string，求list里面，这个string的近因和
 */
public class ContinueSeqCount extends UserDefinedFunctionV2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(ContinueSeqCount.class);

    @Override
    public String getFunctionName() {
            return "ContinueSeqCount";
        }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr1,FeatureValue feaStr2) {
            if(env == null) {
                throw new RuntimeException("bug: env = null");
            }

            if(feaStr1 == null|| feaStr2==null) {
                throw new RuntimeException("bug: feaStr1 = null or feaStr2 = null ");
            }
            if (feaStr1.getType()!= FeatureType.List_String) {
                throw new RuntimeException("bug: feaStr1.type != List_String ");
            }
            if(feaStr2.getType()!=FeatureType.String){
                throw new RuntimeException("bug: feaStr2.type != String ");
            }
        List<String> strFeaList = feaStr1.getListString();

        // Set on the first mismatch; the loop condition then ends the scan, so later matches are
        // not counted.
        boolean hasMetCandidate = false;
        int count = 0;
        // An empty list or a mismatch at index 0 gives a count of 0; a list holding only the
        // target gives its full size.
        for (int i=0; i<strFeaList.size() && !hasMetCandidate;i++){
            // equals is called on the list element, so a null element would throw
            // NullPointerException.
            if (strFeaList.get(i).equals(feaStr2.getString())) {
                count++;
            } else {
                hasMetCandidate = true;
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("feaStr1 in ContinueSeqCount {},feaStr2 in ContinueSeqCount {}", feaStr1.getListString(),feaStr2.getListString());
        }

            return new FNumber(count);

    }

        public static void main(String[] args) {
            List<String> stringList=new ArrayList<>();
            stringList.add("1");
            stringList.add("1");
            stringList.add("2");
            stringList.add("2");
            stringList.add("1");
            Map<String, Object> env = new HashMap<>();
            FeatureValue feaStr1 = new FListString(stringList);
            FeatureValue feaStr2 = new FString("1");
            ContinueSeqCount continueSeqCount = new ContinueSeqCount();
            // For ["1","1","2","2","1"] and "1" the count is 2: the third element stops the scan
            // and the last "1" is never reached.
            FeatureValue fv = continueSeqCount.call(env,feaStr1,feaStr2);
            System.out.println(fv);
        }



    }
