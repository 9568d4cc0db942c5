/*
 * Holds a token-to-id dictionary read line by line from a reader, where each token's id is its
 * zero-based line number. Lookups return 0 for any token not in the dictionary.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.search_vec_retrieval;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 词典处理
 */
public class Vocabulary {
    // Tokenizer中的特殊占位符
    public static final String PAD = "[PAD]";
    public static final String UNK = "[UNK]";
    public static final String CLS = "[CLS]";
    public static final String SEP = "[SEP]";

    // 自定义的特殊占位符
    public static final String QUERY = "[query]";
    public static final String POI = "[poi]";
    public static final String SPU = "[spu]";

    private Map<String, Long> mVocab = new HashMap<>();

    /**
     * 预加载词典
     */
    public void loadFromReader(BufferedReader reader) throws IOException {
        // Reloading discards all earlier entries rather than merging with them.
        if (mVocab == null) {
            mVocab = new HashMap<>();
        } else {
            mVocab.clear();
        }

        long idx = 0L;
        String line;
        while ((line = reader.readLine()) != null) {
            String token = line.trim();
            // Each line is trimmed and uses up an index even when blank. A token repeated on a
            // later line keeps the later index.
            mVocab.put(token, idx);
            idx++;
        }
    }

    /**
     * An unknown token gets 0, which is the same id as the token on the first line.
     */
    public long convertTokenToId(String token) {
        if (mVocab == null) {
            return 0L;
        }
        if (mVocab.containsKey(token)) {
            return mVocab.get(token);
        }
        return 0L;
    }

    public static void main(String[] args) {

    }
}
