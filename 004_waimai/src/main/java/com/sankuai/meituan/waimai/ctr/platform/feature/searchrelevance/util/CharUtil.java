package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util;

/**
 * Character classes for the text-match features: anything that is neither is a special char.
 */
public class CharUtil {

	/**
	 * An ASCII digit or Latin letter.
	 */
	public static boolean isNumEn(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/**
	 * A CJK unified ideograph of the basic block or extension A (the ones a char can hold).
	 */
	public static boolean isChinese(char c) {
		return (c >= '\u4E00' && c <= '\u9FFF') || (c >= '\u3400' && c <= '\u4DBF');
	}
}
