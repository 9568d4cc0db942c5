/*
 * Turns a space-separated query and an encoded stream of scored phrases into a fixed array of 26
 * integer relevance features. process splits the stream string at '@' into a leading stream length
 * and a body that StreamInstance parses into instances, each with a phrase, its terms, a start
 * index, a length and a score. Whole-query features come from comparing the query with each
 * phrase. The per-word features all come from one shared list of WordLocation hits built by
 * getWordLocation. call returns the full array as doubles, and fewerFeature keeps six of its
 * slots.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.SearchRelevanceUtil;
import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.StreamInstance;
import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.WordLocation;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiInstanceMatch extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "MultiInstanceMatch";
    }

    /**
     * Only the first five query terms get their own slots; the per-word blocks of the feature
     * array are sized from this value.
     */
    private static int MaxQueryWordNumber = 5;
    private static int FeatureNumber = 26;

    /**
     * Per-word blocks hold one slot per query word, and the words-found and occurrence blocks add
     * one summary slot after those; these offsets must stay in step with the array lengths the
     * helper methods return, because process copies each result in sequentially from its offset.
     */
    private enum FeatureName {
        // 0 ~ 3
        STREAMLENGTH(0),
        NUMBEROFPERFECTMATCHES(1),
        NUMBEROFEXACTPHRASES(2),
        NUMBEROFCOMPLETEMATCHES(3),
        // 4 ~ 9
        WORDSFOUND_0(4),
        /**
         * Summary slot written last by wordsFound; it is not a block start but is read by
         * fewerFeature.
         */
        WORDSFOUND(4 + MaxQueryWordNumber),
        // 10 ~ 14
        FIRSTOCCURRENCE_0(5 + MaxQueryWordNumber),
        // 15 ~ 19
        LASTOCCURRENCE_0(5 + MaxQueryWordNumber * 2),
        // 20 ~ 25
        NUMBEROFOCCURRENCES_0(5 + MaxQueryWordNumber * 3);

        public final int value;

        FeatureName(int value) {
            this.value = value;
        }
    }


    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }
        // A non-string argument is treated as an empty string, which makes process return its
        // default array rather than throw.
        String query = "";
        if (arg1.getType() != FeatureType.String) {
        } else {
            query = arg1.getString();
        }
        if (arg2 == null) {
            throw new RuntimeException("bug: arg2 = null");
        }
        String stream = "";
        if (arg2.getType() != FeatureType.String) {
        } else {
            stream = arg2.getString();
        }
        int[] features = process(query, stream);
        return new FListDouble(SearchRelevanceUtil.intArraytoDoubleList(features));
    }


/**
 * Slots kept by fewerFeature: stream length, the three whole-query match scores, the words-found
 * ratio at 9 and the total occurrence score at 25.
 */
public static int[] featureIndex = {0, 1, 2, 3, 9, 25};


/**
 * Computes the full feature array and copies only the featureIndex slots, in that order, into a
 * six-element list of doubles.
 */
public static List<Double> fewerFeature(String query, String stream){
    int[] tmp = process(query, stream);
    List<Double> res = new ArrayList<Double>();
    for (int i = 0; i < featureIndex.length; i++) {
        res.add(tmp[featureIndex[i]]+0.0);
    }
    return res;
}

    public static int[] process(String query, String stream) {
        int[] res = new int[FeatureNumber];
        // The first-occurrence slots default to 200, the marker firstOccurrence also uses for a
        // word with no hit, and keep it on every early return below; all other slots start at 0.
        int index = FeatureName.FIRSTOCCURRENCE_0.value;
        for (int i = index; i < index + MaxQueryWordNumber; i++) {
            res[i] = 200;
        }
        if (query == null || query.length() == 0 || stream == null || stream.length() == 0) {
            return res;
        }
        // A query of only spaces splits into zero terms, since split drops trailing empty strings;
        // that case returns once the stream length is recorded.
        String[] queryTerm = query.split(" ");
        int queryLength = queryTerm.length;
        // The stream is read as a decimal length, '@', then the instance text; for "12@..." the
        // length is 12. A non-numeric prefix returns the defaults, and input with no '@' leaves an
        // empty instance text.
        String[] temp = stream.split("@");
        int streamLength = 0;
        try {
            streamLength = Integer.parseInt(temp[0]);
        } catch (java.lang.NumberFormatException e) {
            return res;
        }
        stream = temp.length > 1 ? temp[1] : "";
        res[FeatureName.STREAMLENGTH.value] = streamLength;
        if (queryLength == 0) {
            return res;
        }
        ArrayList<StreamInstance> instances = null;
        try {
            // Any exception while parsing the instances returns the array with only the stream
            // length set.
            instances = StreamInstance.parseStream(stream);
        } catch (java.lang.Exception e) {
            return res;
        }
        res[FeatureName.NUMBEROFPERFECTMATCHES.value] = numberOfPerfectMatches(query, instances);
        res[FeatureName.NUMBEROFEXACTPHRASES.value] = numberOfExactPhrases(query, instances);
        res[FeatureName.NUMBEROFCOMPLETEMATCHES.value] = numberOfCompleteMatches(queryTerm, instances);
        // This one hit list feeds all four per-word blocks, so its order matters: first and last
        // occurrence pick hits by their position in it.
        ArrayList<WordLocation> wordLocation = getWordLocation(queryTerm, instances, queryLength);
        int wf[] = wordsFound(wordLocation, queryLength, MaxQueryWordNumber);
        index = FeatureName.WORDSFOUND_0.value;
        for (int i : wf) {
            res[index++] = i;
        }
        int fo[] = firstOccurrence(wordLocation, streamLength, MaxQueryWordNumber);
        index = FeatureName.FIRSTOCCURRENCE_0.value;
        for (int i : fo) {
            res[index++] = i;
        }
        int lo[] = lastOccurrence(wordLocation, streamLength, MaxQueryWordNumber);
        index = FeatureName.LASTOCCURRENCE_0.value;
        for (int i : lo) {
            res[index++] = i;
        }
        int o[] = numberOfOccurrences(wordLocation);
        index = FeatureName.NUMBEROFOCCURRENCES_0.value;
        for (int i : o) {
            res[index++] = i;
        }
        return res;
    }

    /**
     * Returns the score of the first instance whose phrase equals the whole query string; later
     * equal phrases are ignored, and no match gives 0.
     */
    private static int numberOfPerfectMatches(String query, ArrayList<StreamInstance> instances) {
        if (query == null || instances == null) {
            return 0;
        }
        for (StreamInstance instance : instances) {
            if (query.equals(instance.phrase)) {
                return instance.score;
            }
        }
        return 0;

    }

    private static int numberOfExactPhrases(String query, ArrayList<StreamInstance> instances) {
        if (query == null || instances == null) {
            return 0;
        }
        int res = 0;
        // Padding both sides with spaces limits matches to whole terms: query "ab" matches phrase
        // "x ab y" but not "abc d", since " ab " does not occur in " abc d ". Each matching
        // instance adds its score.
        query = " " + query + " ";
        for (StreamInstance instance : instances) {
            if ((" " + instance.phrase + " ").contains(query)) {
                res += instance.score;
            }
        }
        return res;
    }

    private static int numberOfCompleteMatches(String[] queryTerm, ArrayList<StreamInstance> instances) {
        if (queryTerm == null || instances == null) {
            return 0;
        }
        int res = 0;
        // Duplicate query terms collapse in the set. An instance scores when each of its own terms
        // appears in the query, so a phrase with no terms also counts.
        Set<String> queryTermSet = new HashSet<>(Arrays.asList(queryTerm));
        for (StreamInstance instance : instances) {
            boolean flag = true;
            // 把Query中的term都加入到一个set中，检查流中短语的每一个term是否都在其中
            for (String term : instance.phraseTerm) {
                if (!queryTermSet.contains(term)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                res += instance.score;
            }
        }
        return res;
    }

    /**
     * Adds one hit per equal pair of phrase term and query term among the first newLength query
     * terms; a term repeated in the query yields a hit for each of its indexes. Hits are ordered
     * by instance, then phrase position, then query index.
     */
    private static ArrayList<WordLocation> getWordLocation(String[] queryTerm, ArrayList<StreamInstance> instances, int queryLength) {
        ArrayList<WordLocation> res = new ArrayList<>(4);
        int newLength = Math.min(queryLength, MaxQueryWordNumber);
        for (StreamInstance instance : instances) {
            int startIndex = instance.startIndex;
            String[] phraseTerm = instance.phraseTerm;
            // Walks instance.length positions, so phraseTerm must hold at least that many terms or
            // indexing goes out of bounds.
            for (int i = 0; i < instance.length; i++) {
                for (int j = 0; j < newLength; j++) {
                    if (queryTerm[j].equals(phraseTerm[i])) {
                        // Location is 1-based in the stream: a term at offset 2 of an instance
                        // starting at 5 gets location 8.
                        res.add(new WordLocation(j, startIndex + i + 1, instance.score));
                    }
                }
            }
        }
        return res;
    }

    /**
     * Sums hit scores per query word into slots 0-4, then stores the total of those five in the
     * last slot.
     */
    private static int[] numberOfOccurrences(ArrayList<WordLocation> wordLocation) {
        int[] res = new int[MaxQueryWordNumber + 1];
        if (wordLocation == null) {
            return res;
        }
        for (WordLocation wl : wordLocation) {
            res[wl.word] += wl.score;
        }
        for (int i = 0; i < res.length - 1; i++) {
            res[MaxQueryWordNumber] += res[i];
        }
        return res;
    }

    /**
     * Flags each query word that has at least one hit, then stores the found count, scaled to
     * thousandths, in the last slot.
     */
    private static int[] wordsFound(ArrayList<WordLocation> wordLocation, int queryLength, int maxQueryWordNumber) {
        int[] res = new int[maxQueryWordNumber + 1];
        if (wordLocation == null) {
            return res;
        }
        for (WordLocation wl : wordLocation) {
            if (res[wl.word] == 0) {
                res[wl.word] = 1;
            }
        }
        for (int i = 0; i < res.length - 1; i++) {
            res[maxQueryWordNumber] += res[i];
        }
        // Example: 3 query terms with 2 found give 2 * 1000 / 3 = 666; with 7 terms and all 5
        // tracked words found the divisor is capped at 6, giving 833.
        res[maxQueryWordNumber] = res[maxQueryWordNumber] * 1000 / Math.min(queryLength, maxQueryWordNumber + 1);
        return res;
    }

    /**
     * Keeps, per word, the first hit in list order as a percentage of the stream length, e.g.
     * location 3 in a stream of 10 gives 30; words without hits stay 200. A stream length of 0
     * makes the integer division throw ArithmeticException, which process does not catch.
     */
    private static int[] firstOccurrence(ArrayList<WordLocation> wordLocation, int streamLength, int maxQueryWordNumber) {
        int[] res = new int[maxQueryWordNumber];
        for (int i = 0; i < res.length; i++) {
            res[i] = 200;
        }
        if (wordLocation == null) {
            return res;
        }
        for (WordLocation wl : wordLocation) {
            if (res[wl.word] == 200) {
                res[wl.word] = wl.location * 100 / streamLength;
            }
        }
        return res;
    }

    /**
     * Scans the hit list from the end so the last hit per word is kept, using the same percentage
     * as firstOccurrence; words without hits stay 0.
     */
    private static int[] lastOccurrence(ArrayList<WordLocation> wordLocation, int streamLength, int maxQueryWordNumber) {
        int[] res = new int[maxQueryWordNumber];
        if (wordLocation == null) {
            return res;
        }
        for (int i = wordLocation.size() - 1; i >= 0; i--) {
            WordLocation wl = wordLocation.get(i);
            if (res[wl.word] == 0) {
                res[wl.word] = wl.location * 100 / streamLength;
            }
        }
        return res;
    }

}
