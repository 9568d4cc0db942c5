/*
 * Splits a comma-separated string into an FListString of its parts and requires exactly feaLen
 * parts. Parts are kept as they are, with no trimming or conversion, so any text between commas is
 * accepted. env, feaStr and feaLen are all checked before splitting, and a failed check throws
 * RuntimeException. The resulting list is logged at debug level. main splits "a,b,c" with length 3
 * and prints the input value and the result.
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

public class UnPackListFeaToListString extends UserDefinedFunctionV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(UnPackListFeaToListString.class);

    public String getFunctionName() { return "UnPackListFeaToListString"; }

    public FeatureValue call(Map<String, Object> env, FeatureValue feaStr, FeatureValue feaLen) {

        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }

        if (feaStr == null) {
            throw new RuntimeException("bug: feaStr = null");
        }

        if ( feaStr.getType() != FeatureType.String)  {
            throw new RuntimeException("bug: feaStr.type != String");
        }


        if ( feaLen == null) {
            throw new RuntimeException("bug: feaLen = null");
        }

        if ( feaLen.getType() != FeatureType.Long) {
            throw new RuntimeException("bug: feaLen.type != Long");
        }

        String strFea = feaStr.getString();
        // split drops trailing empty strings but keeps inner ones. So "a,,b" gives three parts,
        // the middle one empty, while "a,b," gives two. An empty input gives a single empty part.
        String[] splittedStrFea = strFea.split(",");

        // A count mismatch throws rather than padding, so callers must pass the exact number of
        // parts, such as 3 for "a,b,c".
        if (splittedStrFea.length != feaLen.getNumber().intValue()) {
            throw new RuntimeException("bug: feaLen != feaStr.length");
        }

        List<String> strFeaList = new ArrayList<>();
        // Copies the parts in order into a growable list, because FListString takes a List.
        for (int i=0; i<splittedStrFea.length; i++) {
            String curStrFea = splittedStrFea[i];
            strFeaList.add(curStrFea);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("strFeaList in UnPackListFeaToListString {}", strFeaList);
        }

        return new FListString(strFeaList);
    }

    /**
     * Builds a fresh empty env because call rejects a null env.
     */
    public static void main(String[] args) {
        List<Long> longList = new ArrayList<>();
        longList.add(1233543543L);
        longList.add(2233543543L);
        longList.add(3233543543L);
        longList.add(41233543543L);
        longList.add(2233543543L);
        longList.add(9233543543L);
        longList.add(8233543543L);
        longList.add(7233543543L);
        longList.add(6233543543L);
        longList.add(5233543543L);
        Map<String, Object> env = new HashMap<>();
        String record1 = "a,b,c";
        FeatureValue feaStr = new FString(record1);
        System.out.println(feaStr);
        UnPackListFeaToListString unPackListFeaToListString = new UnPackListFeaToListString();
        FeatureValue value = new FNumber(3L);

        FeatureValue fv = unPackListFeaToListString.call(env, feaStr, value);

        System.out.println(fv);
    }
}
