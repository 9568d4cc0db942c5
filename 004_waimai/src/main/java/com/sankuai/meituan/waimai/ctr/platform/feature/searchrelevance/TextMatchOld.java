/*
 * Turns a query and a text into 12 integer relevance features, returned as a list of doubles. call
 * unwraps both arguments, treating a non-string value as empty, and process fills each FeatureName
 * slot from static helpers that share no state. getWordLocation builds one position-ordered list
 * of character matches, read by wordsFound, firstOccurrence and lastOccurrence; the last two
 * report raw 1-based positions. Null or empty input yields all zeros.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.CharUtil;
import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.SearchRelevanceUtil;
import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.WordLocation;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TextMatchOld extends UserDefinedFunctionV2 {

    /**
     * Caps how many leading query characters getWordLocation compares, and sizes the marker array
     * in wordsFound.
     */
    private static final int MaxQueryCharNumber = 10; //query only retains the first 10 characters, to speed up the system
    /**
     * Length of the result array; it must cover every FeatureName slot, 0 to 11.
     */
    private static final int FeatureNumber = 12;

    protected enum FeatureName{
        TEXTFEATURE0(0),
        TEXTFEATURE1(1),
        TEXTFEATURE2(2),
        TEXTFEATURE3(3),
        PERFECTMATCH(4),
        EXACTPHRASE0(5),
        EXACTPHRASE1(6),
        EXACTPHRASE2(7),
        COMPLETEMATCH(8),
        WORDSFOUND(9),
        FIRSTOCCURRENCE(10),
        LASTOCCURRENCE(11);


        public final int value;
        private FeatureName(int value){
            this.value = value;
        }
    }

    @Override
    public String getFunctionName() {
        return "TextMatchOld";
    }

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        // Null input throws, while a non-string argument becomes an empty string so process
        // returns all zeros.
        if (env == null)
            throw new RuntimeException("bug: env = null");

        if (arg1 == null)
            throw new RuntimeException("bug: arg1 = null");
        String query;
        if (arg1.getType() != FeatureType.String) {
            query = "";
        } else {
            query = arg1.getString();
        }

        if (arg2 == null)
            throw new RuntimeException("bug: arg2 = null");
        String stream;
        if (arg2.getType() != FeatureType.String) {
            stream = "";
        } else {
            stream = arg2.getString();
        }

        int[] features = process(query, stream);

        return new FListDouble(SearchRelevanceUtil.intArraytoDoubleList(features));
    }

    private static int[] process(String query, String stream){
        int[] res = new int [FeatureNumber];
        if (query == null || stream == null)
            return res;
        // Only spaces are removed, and only from the query; a query of only spaces then takes the
        // all-zero early return below.
        query = query.replaceAll(" ","");
        if (query.length() == 0 || stream.length() == 0)
            return res;

        int[] tmp = textFeatures(stream);
        res[FeatureName.TEXTFEATURE0.value] = tmp[0];
        res[FeatureName.TEXTFEATURE1.value] = tmp[1];
        res[FeatureName.TEXTFEATURE2.value] = tmp[2];
        res[FeatureName.TEXTFEATURE3.value] = tmp[3];

        res[FeatureName.PERFECTMATCH.value] = (query.equals(stream)) ? 1 : 0;

        tmp = exactPhrase(query, stream);
        res[FeatureName.EXACTPHRASE0.value] = tmp[0];
        res[FeatureName.EXACTPHRASE1.value] = tmp[1];
        res[FeatureName.EXACTPHRASE2.value] = tmp[2];

        res[FeatureName.COMPLETEMATCH.value] = (completeMatch(query, stream)) ? 1 : 0;

        ArrayList<WordLocation> wordLocation = getWordLocation(query, stream);

        res[FeatureName.WORDSFOUND.value] = wordsFound(wordLocation, query.length(), MaxQueryCharNumber);
        res[FeatureName.FIRSTOCCURRENCE.value] = firstOccurrence(wordLocation, stream.length());
        res[FeatureName.LASTOCCURRENCE.value] = lastOccurrence(wordLocation, stream.length());

        return res;
    }

    private static int wordsFound(ArrayList<WordLocation> wordLocation, int queryLength, int maxQueryWordNumber) {
        int[] res = new int[maxQueryWordNumber + 1];
        if (wordLocation == null)
            return 0;
        for (WordLocation wl : wordLocation){
            // Repeated matches of one query position count once.
            if (res[wl.word] == 0)
                res[wl.word] = 1;
        }
        for (int i = 0; i < res.length - 1; i++)
            res[maxQueryWordNumber] += res[i];
        // Query "abc" with stream "xbz" marks one position: 1 * 1000 / 3 = 333. For a query over
        // 10 characters at most 10 positions count and the divisor is 11, so the score peaks at
        // 909.
        res[maxQueryWordNumber] = res[maxQueryWordNumber] * 1000 / Math.min(queryLength, maxQueryWordNumber + 1);
        return res[maxQueryWordNumber];
    }

    /**
     * @param query search keywords
     * @param stream text to search in
     * res[0] indicates whether query occurs in stream
     * res[1] shows query starts at which location in stream
     * res[2] shows query ends in which location in stream
     * if query is not in stream, res[1] is 0 and res[2] is stream length
     *
     */
    private static int[] exactPhrase(String query, String stream){
        int[] res = new int[3];
        int index = stream.indexOf(query);
        if (index >= 0){
            res[0] = 1;
            res[1] = index + 1; //since index starts from 0
            // Inclusive end: query "bc" in "abcd" gives start 2, end 3.
            res[2] = res[1] + query.length() - 1;
        }
        else{
            res[2] = stream.length();
        }
        return res;
    }

    /**
     * True when every stream character appears somewhere in the whole query, ignoring order and
     * repeats: query "ab" with stream "abba" gives true, with stream "abc" false.
     */
    private static boolean completeMatch(String query, String stream){
        Set<Character> queryCharSet = new HashSet();
        for (int i = 0; i< query.length(); i++)
            queryCharSet.add(query.charAt(i));
        for (int i = 0; i< stream.length(); i++){
            if (!queryCharSet.contains(stream.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Pairs each of the first MaxQueryCharNumber query characters with every 1-based stream
     * position holding the same character; one stream character can yield several entries.
     */
    private static ArrayList<WordLocation> getWordLocation(String query, String stream) {
        ArrayList<WordLocation> res = new ArrayList<WordLocation>(4);
        int newLength = java.lang.Math.min(query.length(), MaxQueryCharNumber);
        // The stream is the outer loop so entries come out ordered by position, which
        // firstOccurrence and lastOccurrence rely on.
        for (int i = 0; i < stream.length(); i++){
            for (int j = 0; j < newLength; j++){
                if (query.charAt(j) == stream.charAt(i)){
                    res.add(new WordLocation(j, i + 1));//since index starts from 0
                }
            }
        }
        return res;
    }

    /**
     * Returns the 1-based position of the earliest match, or 0 when nothing matched; streamLength
     * is not used here.
     */
    private static int firstOccurrence(ArrayList<WordLocation> wordLocation, int streamLength){
        if (wordLocation == null || wordLocation.size() == 0)
            return 0;
        return wordLocation.get(0).location;
    }

    /**
     * Returns the 1-based position of the latest match; with no match it returns streamLength + 1,
     * one past the last position.
     */
    private static int lastOccurrence(ArrayList<WordLocation> wordLocation, int streamLength){
        if (wordLocation == null || wordLocation.size() == 0)
            return streamLength + 1;

        return wordLocation.get(wordLocation.size() - 1).location;
    }

    /**
     * @param text
     * res[0] is stream length
     * res[1] is percentage of special chars in stream
     * res[2] is first special char location
     * res[3] is last special char location
     */
    private static int[] textFeatures(String text) {
        int[] res = new int[4];
        res[0] = text.length();
        int firstSpecialChar = 0;
        // With no special character, first stays 0 and last stays length + 1, the same no-match
        // convention lastOccurrence uses.
        int lastSpecicalChar = res[0] + 1;
        for (int i = 0; i < text.length(); i++) {
            if (CharUtil.isNumEn(text.charAt(i)) || CharUtil.isChinese(text.charAt(i)))
                continue;
            res[1]++;

            if (firstSpecialChar == 0)
                firstSpecialChar = i + 1; //since index starts from 0

            lastSpecicalChar = i + 1;
        }
        // One character of four failing both CharUtil checks, at position 3, gives 25 with first
        // and last both 3; the divisor is non-zero because process rejects an empty stream.
        res[1] = res[1] * 100 / res[0];
        res[2] = firstSpecialChar;
        res[3] = lastSpecicalChar;
        return res;
    }


}
