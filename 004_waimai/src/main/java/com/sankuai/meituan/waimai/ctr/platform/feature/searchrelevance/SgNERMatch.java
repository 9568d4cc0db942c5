/*
 * Matches a target string against a comma-separated list of entity terms and returns two longs: a
 * containment flag and the best per-term character overlap as a percentage. call reads both
 * arguments as strings, with non-String values defaulting to "", runs matchFeature, and boxes the
 * long array into an FListLong.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SgNERMatch extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "SgNERMatch";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }

        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }

        if (arg2 == null) {
            throw new RuntimeException("bug: arg2 = null");
        }

        String target = "";
        if (arg1.getType() == FeatureType.String) {
            target = arg1.getString();
        }
        String nerList = "";
        if (arg2.getType() == FeatureType.String) {
            nerList = arg2.getString();
        }

        long[] features = matchFeature(target, nerList);
        List<Long> featureList = new ArrayList<>(features.length);
        for (long item : features) {
            featureList.add(item);
        }
        return new FListLong(featureList);
    }

    /**
     * 匹配query和NER
     * @param target
     * @param nerList
     * @return 返回[是否包含实体(2包含,1不包含),最大字符重合率*100]
     */
    public long[] matchFeature(String target, String nerList) {
        // [0,0] is returned for empty input. A flag of 0 therefore means nothing was compared,
        // which is distinct from 1, meaning terms were checked but none is a substring.
        long[] result = new long[2];
        if (isEmpty(target) || isEmpty(nerList)) {
            return result;
        }
        // commons-lang StringUtils.split drops empty tokens, so ",,a" yields just ["a"]. A list
        // made only of commas yields no terms and the result [1,0].
        String[] nerTermList = StringUtils.split(nerList, ",");
        boolean contain = false;
        double maxDupRatio = 0;
        for (String term : nerTermList) {
            if (isEmpty(term)) {
                continue;
            }
            if (target.contains(term)) {
                contain = true;
            }
            // Counts the term's chars, repeats included, that occur anywhere in target, regardless
            // of order or position. Example: with target "beef noodle", the term "pork" matches
            // only 'o', giving 1/4, or 25. The term "beef" is a substring, so it sets the flag and
            // gives 100.
            int dupCount = 0;
            for (int i=0; i<term.length(); i++) {
                if (target.indexOf(term.charAt(i)) >= 0) {
                    dupCount++;
                }
            }
            double dupRatio = (double)dupCount / term.length();
            if (dupRatio > maxDupRatio) {
                maxDupRatio = dupRatio;
            }
        }
        if (contain) {
            result[0] = 2;
        } else {
            result[0] = 1;
        }
        // The ratio is at most 1, so this value falls in 0..100 and is truncated; for example, 2/3
        // becomes 66.
        result[1] = (int)(maxDupRatio * 100);
        return result;
    }

    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
