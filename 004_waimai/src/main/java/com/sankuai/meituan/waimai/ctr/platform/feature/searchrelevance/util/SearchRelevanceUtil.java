/*
 * Static helpers for search-relevance feature functions. Two overloads check that the environment
 * map and one or two FeatureValue arguments are non-null and of String type, and throw a
 * RuntimeException at the first failed check. A third helper turns an int array into a list of
 * Doubles.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchRelevanceUtil {

	/**
	 * 参数校验
	 */
	public static void valid(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
		if (env == null) {
			throw new RuntimeException("bug: env = null");
		}
		if (arg1 == null) {
			throw new RuntimeException("bug: arg1 = null");
		}
		if (arg1.getType() != FeatureType.String) {
			throw new RuntimeException("bug: arg1.type != String");
		}
		if (arg2 == null) {
			throw new RuntimeException("bug: arg2 = null");
		}
		if (arg2.getType() != FeatureType.String) {
			throw new RuntimeException("bug: arg2.type != String");
		}
	}

	/**
	 * 参数校验
	 */
	public static void valid(Map<String, Object> env, FeatureValue arg1) {
		if (env == null) {
			throw new RuntimeException("bug: env = null");
		}
		if (arg1 == null) {
			throw new RuntimeException("bug: arg1 = null");
		}
		if (arg1.getType() != FeatureType.String) {
			throw new RuntimeException("bug: arg1.type != String");
		}
	}

	/**
	 * int转double
	 */
	public static List<Double> intArraytoDoubleList(int[] arr) {
		// The capacity of 9 only sizes the list at the start, so arrays of any length work; a null
		// arr throws NullPointerException in the loop.
		List<Double> ret = new ArrayList<>(9);
		for (int i : arr) ret.add(new Double(i));
		return ret;
	}

}
