/*
 * Mutable holder that pairs a word id with its location and a score; the score stays 0 when the
 * two-argument constructor is used.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util;

public class WordLocation {
	public int word;
	public int location;
	public int score;

	public WordLocation(int word, int location){
		this.word = word;
		this.location = location;
	}
	public WordLocation(int word, int location, int score){
		this.word = word;
		this.location = location;
		this.score = score;
	}
}
