/*
 * Computes match features between a target, such as a query or a category, and label lists. One
 * method scores containment and character overlap against comma-separated terms; the other counts
 * the target among the values of semicolon-separated name&value entries.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util;

import org.apache.commons.lang.StringUtils;

/**
 * sg ner匹配结果计算
 *
 */
public class SgNERMatchUtils {

	/**
	 * 特征计算
	 * @param target  搜索query/类目
	 * @param nerList 类目意图/蒸馏后标签词等
	 */
	public static long[] matchFeature(String target,String nerList) {
		long[] result = new long[2]; // 包含2个特征结果
		if (isEmpty(target) || isEmpty(nerList)) {
			return result;
		}

		String[] nerTermList = StringUtils.split(nerList, ",");

		boolean contain = false; // 包含结果
		double maxDupRatio = 0.0;  // 文字重合度，包含关系时为1
		for(String term : nerTermList) {
			if (isEmpty(term)) continue;   // 避免逗号结尾时，出现空字符串
			if(target.contains(term)) contain = true;

			int dupCount = 0;   // 文字重合度按字符处理
			for(int i = 0; i < term.length(); ++i) {
				if (target.indexOf(term.charAt(i)) >= 0) {
					++dupCount;
				}
			}
			// Each character of term that occurs anywhere in target counts, even when repeated.
			// For example, target "abc" and term "bcd" give 2 of 3, which is stored as 66.
			double dupRatio = dupCount * 1.0 / term.length();
			if (dupRatio > maxDupRatio) {
				maxDupRatio = dupRatio;
			}
		}

		// Only non-empty inputs reach this point, so result[0] is 0 for empty input, 1 when no
		// term occurs in target and 2 when at least one does.
		if (contain) {
			result[0] = 2;  // 完全包含
		} else {
			result[0] = 1;  // 不完全包含
		}
		result[1] =(int) (100*maxDupRatio);   // 放大
		return result;
	}

	/**
	 * 多标签方法转
	 */
	public static long[] matchFeature_all_v1(String nerList, String target, String ner_name){
		String[] spu_ners = nerList.split(";");
		long[] features1 = new long[1];
		for (String spu_ner : spu_ners){
			if (spu_ner.equals("")){
				continue;
			}
			// The -1 limit keeps trailing empty fields, so "name&" gives an empty value part that
			// is skipped. Each non-empty entry must contain '&', or reading index 1 throws
			// ArrayIndexOutOfBoundsException.
			String[] spu_ner_res = spu_ner.split("&", -1);
			if (spu_ner_res[0].equals("") || spu_ner_res[1].equals("") || spu_ner_res[0].equals(ner_name)) {
				continue;
			}
			String[] spu_ner_res_alls = spu_ner_res[1].split("#");
			for (String spu_ner_res_all : spu_ner_res_alls){
				if (spu_ner_res_all.equals(target)){
					features1[0] += 1;
				}
			}
		}
		return features1;
	}

	private static boolean isEmpty(String str){
		return str == null || str.length() == 0;
	}
}
