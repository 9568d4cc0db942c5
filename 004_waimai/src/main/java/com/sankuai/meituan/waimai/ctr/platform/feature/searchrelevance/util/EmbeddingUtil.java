package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util;

import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.PoiClickEmbedMatch;

/**
 * Vector helpers for the embedding features.
 */
public class EmbeddingUtil {

	/**
	 * Cosine similarity, as PoiClickEmbedMatch computes it.
	 */
	public static double cos(double[] a, double[] b) {
		return PoiClickEmbedMatch.cos(a, b);
	}
}
