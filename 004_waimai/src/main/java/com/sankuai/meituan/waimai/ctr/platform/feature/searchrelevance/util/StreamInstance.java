/*
 * Parses a string of semicolon-separated "start:phrase:score" entries into objects that hold the
 * start index, the phrase, its space-split terms, their count and the integer score. Entries with
 * fewer than three fields, or with non-numeric start or score, throw.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util;

import java.util.ArrayList;

public class StreamInstance {

	public int startIndex;
	public String phrase;
	public int length;
	public String[] phraseTerm;
	public int score;

	private StreamInstance(String instance){
		String[] cols = instance.split(":");
		startIndex = Integer.parseInt(cols[0]);
		phrase = cols[1];
		phraseTerm = cols[1].split(" ");
		length = phraseTerm.length;
		score = Integer.parseInt(cols[2]);
	}

	public static ArrayList<StreamInstance> parseStream(String stream) {
		String[] temp = stream.split(";");
		ArrayList<StreamInstance> res = new ArrayList<StreamInstance>();
		for (int i = 0;i<temp.length;i++)
			res.add(new StreamInstance(temp[i]));
		return res;
	}
}
