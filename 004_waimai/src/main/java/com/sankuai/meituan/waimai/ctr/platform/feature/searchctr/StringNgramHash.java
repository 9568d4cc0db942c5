/*
 * Splits text into overlapping character n-grams after removing spaces. HashNgram hashes the first
 * length n-grams of a query into a fixed-length list, and hashes the empty string for every
 * position past the last n-gram. main runs two sample calls.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchctr;

import com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils.MurmurHashUtils;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringNgramHash {

    // String 分成ngram
    public static List<String> ngrams(int n, String str) {
        List<String> ngrams = new ArrayList<String>();
        // replaceAll reads " " as a regex that matches only the plain space character, so tabs and
        // other whitespace remain.
        str = str.replaceAll(" ","");
        // 处理一下短文本
        if (str.length() <= n) {
            ngrams.add(str);
            return ngrams;
        }
        for (int i = 0;  i < str.length() - n + 1; i++) {
            ngrams.add(str.substring(i, i + n));
        }
        return ngrams;
    }

    public static class HashNgram extends UserDefinedFunctionV2 {

        @Override
        public String getFunctionName() {
            return "HashNgram";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue queryString, FeatureValue length, FeatureValue n) {
            if(queryString == null) {
                throw new RuntimeException("bug: prefix = null");
            }
            if(queryString.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            }
            if(length == null || !length.isNumber()) {
                throw new RuntimeException("bug: arg2 = null");
            }
            if (n == null || !n.isNumber()) {
                throw new RuntimeException("bug: arg2 = null");
            }

            List<Long> res = new ArrayList<>();

            List<String> strFeatureList = ngrams(n.getNumber().intValue(), queryString.getString());
            // The output has exactly length entries, or none if length is zero or below, and any
            // surplus n-grams are dropped.
            for(int i=0; i < length.getLong(); i++) {
                String featureStr = "";
                if (i < strFeatureList.size()) {
                    featureStr = strFeatureList.get(i);

                }
                // Each hash is taken with an empty prefix and widened to long.
                res.add(Long.valueOf(MurmurHashUtils.hashInt32Frefix("", featureStr)));
            }

            return new FListLong(res);
        }
    }

    public static void main(String[] args) {
        HashNgram hashNgram = new HashNgram();
        Map<String, Object> env = new HashMap<>();
        // The empty query becomes one empty n-gram, so all 5 slots hold the same hash.
        FeatureValue res = hashNgram.call(env, new FString(""), new FLong(5L), new FLong(1L));
        System.out.println(res);

        // After space removal this is 7 characters, so n=4 gives 4 n-grams. The other 6 of the 10
        // slots hold the empty-string hash.
        res = hashNgram.call(env, new FString("今天晚上 吃 什么"), new FLong(10L), new FLong(4L));
        System.out.println(res);
    }
}
