/*
 * Scores how close two embeddings are, each given as a comma-separated string of numbers. call
 * maps a non-string argument to the empty string, and embeddingSimilarity parses both strings and
 * hands the vectors to PoiClickEmbedMatch.cos, returning the result as a number feature.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

/**
 * embedding向量 匹配特征
 * 参数1：qEmb
 * 参数2: tEmb
 */
public class EmbeddingMatch extends UserDefinedFunctionV2 {
    public String getFunctionName() {
        return "EmbeddingMatch";
    }

    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }

        String queryEmb;
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        } else if (arg1.getType() != FeatureType.String ) {
            queryEmb = "";
        } else {
            queryEmb  = arg1.getString();
        }

        String streamEmb;
        if (arg2 == null) {
            throw new RuntimeException("bug: arg2 = null");
        } else if (arg2.getType() != FeatureType.String ) {
            streamEmb = "";
        } else {
            streamEmb  = arg2.getString();
        }

        return new FNumber(embeddingSimilarity(queryEmb, streamEmb));
    }

    /**
     * Returns 0 for null or empty input and when the stream has fewer parts than the query, e.g.
     * query "1,2,3" against stream "1,2". A part that is not a number, including an empty part
     * between two commas, makes Double.parseDouble throw NumberFormatException.
     */
    public static double embeddingSimilarity(String queryEmb, String streamEmb) {

        if (queryEmb == null || streamEmb == null ) return 0;

        if (queryEmb.length() == 0 || streamEmb.length() == 0) return 0;

        String[] queryParts = queryEmb.split(",");
        String[] streamParts = streamEmb.split(",");
        if (streamParts.length < queryParts.length) return 0;

        double[] queryVec = new double[queryParts.length];
        // streamVec keeps the stream's full length, with the slots past the query length left at
        // 0.0.
        double[] streamVec = new double[streamParts.length];

        // The query decides how many parts are read; a stream with fewer parts scores 0 and any
        // extra stream parts are ignored.
        for (int i = 0; i < queryParts.length; i++) {
            queryVec[i] = Double.parseDouble(queryParts[i]);
            streamVec[i] = Double.parseDouble(streamParts[i]);
        }

        return PoiClickEmbedMatch.cos(queryVec, streamVec);
    }


}
