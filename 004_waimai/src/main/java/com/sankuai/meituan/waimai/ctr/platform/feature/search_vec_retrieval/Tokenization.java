/*
 * Turns a query into 32 vocabulary ids, one token per character, framed by [CLS] and [SEP] and
 * padded with [PAD]. load fills mVocab from the vocab.txt resource, and call maps each token
 * through it. For this reason load has to run before any call.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.search_vec_retrieval;

import com.sankuai.meituan.waimai.bert.udf.SearchRelevance;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Tokenization extends UserDefinedFunctionV2 {
    private static final Logger logger = LoggerFactory.getLogger(SearchRelevance.class);

    private static final int MAX_LENGTH = 32;

    /**
     * Set by load and read by every call on this instance.
     */
    private Vocabulary mVocab;

    /**
     * A read failure of vocab.txt fails the load, so no call runs without the vocabulary.
     */
    protected void load() {
        mVocab = new Vocabulary();
        try {
            mVocab.loadFromReader(getUdfResource("vocab.txt"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }

        String query;
        // A non-string query becomes empty and yields [CLS], [SEP] and 30 [PAD].
        if (arg1.getType() != FeatureType.String) {
            query = "";
        } else {
            query = arg1.getString();
        }

        List<String> tokenList = new ArrayList<>(MAX_LENGTH);
        // Two slots are held back for [CLS] and [SEP], so the list never grows past 32. Example:
        // "abc" gives [CLS], a, b, c, [SEP] and 27 [PAD], which is 32 tokens.
        int max_length = MAX_LENGTH - 2;  // query 最多保留的字符数
        tokenList.add("[CLS]");  // 序列开始标识
        for (int i = 0; i < query.length() && i < max_length; ++i) {
            // charAt works on UTF-16 units, so a character outside the Basic Multilingual Plane
            // becomes two tokens and uses two of the 30 slots.
            tokenList.add(String.valueOf(query.charAt(i)));
        }
        tokenList.add("[SEP]");  // 序列结束标识
        for (int i = tokenList.size(); i < MAX_LENGTH; i++) {
            tokenList.add("[PAD]");  // padding
        }
        List<Long> inputIds = new ArrayList<>(MAX_LENGTH);
        // Every token, including the markers and the padding, is mapped to one id, so the output
        // always has 32 longs.
        for (String token : tokenList) {
            inputIds.add(mVocab.convertTokenToId(token));
        }
        return new FListLong(inputIds);
    }

}
