/*
 * Turns a query and a text stream into twelve match features and emits each one as a signed value
 * rather than the raw number. call reads three string arguments (query, stream, name prefix), and
 * process fills a fixed slot array from textFeatures, exactPhrase, completeMatch and the one list
 * that getWordLocation builds, which wordsFound, firstOccurrence and lastOccurrence all read. Each
 * slot is then paired with the name at the same index in TEXT_FEATURE_NAMES, so that array, the
 * FeatureName indexes and FeatureNumber must stay in the same order and size.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.CharUtil;
import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.SearchRelevanceUtil;
import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.WordLocation;
import com.sankuai.meituan.waimai.ctr.utils.Md5SignUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscreteTextMatch extends UserDefinedFunctionV2 {
    private static final Logger logger = LoggerFactory.getLogger(DiscreteTextMatch.class);

    public String getFunctionName() {
        return "DiscreteTextMatch";
    }

    /**
     * A null env or argument throws, while a non-string argument becomes the empty string, which
     * process answers with its default array. Each feature is signed from prefix, name and value,
     * e.g. prefix "poi_" and a length of 5 give "poi_TextLength_5".
     */
    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }

        String query;
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        } else if (arg1.getType() != FeatureType.String ) {
            query = "";
        } else {
            query = arg1.getString();
        }

        String stream;
        if (arg2 == null) {
            throw new RuntimeException("bug: arg2 = null");
        } else if (arg2.getType() != FeatureType.String ) {
            stream = "";
        } else {
            stream = arg2.getString();
        }

        String prefix;
        if (arg3 == null) {
            throw new RuntimeException("bug: arg3 = null");
        } else if (arg3.getType() != FeatureType.String ) {
            prefix = "";
        } else {
            prefix = arg3.getString();
        }

        int[] features = process(query, stream);
        int[] signedFeatures = new int[features.length];
        for (int i = 0; i < features.length; i++) {
            signedFeatures[i] = sign(prefix + TEXT_FEATURE_NAMES[i], features[i]);
        }

        return new FListDouble(SearchRelevanceUtil.intArraytoDoubleList(signedFeatures));
    }

    private static final int defaultMask = 1 << 22;

    /**
     * Entry i names slot i of the array process returns, in FeatureName order.
     */
    private static final String[] TEXT_FEATURE_NAMES = {    "TextLength",
                                                            "TextSpecialCharRatio",
                                                            "TextFirstSpecialChar",
                                                            "TextLastSpecialChar",
                                                            "TextPerfectMatch",
                                                            "TextExactPhrase",
                                                            "TextExactPhraseStartIndex",
                                                            "TextExactPhraseEndIndex",
                                                            "TextCompleteMatch",
                                                            "TextWordsFound",
                                                            "TextFirstOccurrence",
                                                            "TextLastOccurrence"
                                                        };
    /**
     * Caps the query positions that getWordLocation matches and that wordsFound flags.
     */
    private static int     MaxQueryCharNumber = 10;
    static int     FeatureNumber = 12;

    /**
     * text match extracted features
     */
    protected enum FeatureName {

        TEXTFEATURE0(0), TEXTFEATURE1(1), TEXTFEATURE2(2), TEXTFEATURE3(3),
        PERFECTMATCH(4), EXACTPHRASE0(5), EXACTPHRASE1(6), EXACTPHRASE2(7),
        COMPLETEMATCH(8), WORDSFOUND(9), FIRSTOCCURRENCE(10), LASTOCCURRENCE(11);

        public final int value;
        private FeatureName(int value) {
            this.value = value;
        }
    }

    static int[] process(String query, String stream) {
        int []res = new int[FeatureNumber];
        // 200 equals the no-match value of firstOccurrence, so the early returns agree with a
        // stream that matches nothing.
        res[FeatureName.FIRSTOCCURRENCE.value] = 200;
        if (query == null || stream == null ) return res;

        //去空格
        query = query.replaceAll(" ", "");
        // Spaces were stripped from the query only, so later steps compare against the stream as
        // given; this empty check also keeps textFeatures and the occurrence ratios from dividing
        // by zero.
        if (query.length() == 0 || stream.length() == 0) return res;

        int []tmp = textFeatures(stream);
        res[FeatureName.TEXTFEATURE0.value] = tmp[0];
        res[FeatureName.TEXTFEATURE1.value] = tmp[1];
        res[FeatureName.TEXTFEATURE2.value] = tmp[2];
        res[FeatureName.TEXTFEATURE3.value] = tmp[3];

        res[FeatureName.PERFECTMATCH.value] = query.equals(stream) ? 1 : 0;

        tmp = exactPhrase(query, stream);
        res[FeatureName.EXACTPHRASE0.value] = tmp[0];
        res[FeatureName.EXACTPHRASE1.value] = tmp[1];
        res[FeatureName.EXACTPHRASE2.value] = tmp[2];

        res[FeatureName.COMPLETEMATCH.value] = completeMatch(query, stream) ? 1 : 0;

        ArrayList<WordLocation> wordLocation = getWordLocation(query, stream);
        res[FeatureName.WORDSFOUND.value] = wordsFound(wordLocation, query.length(), MaxQueryCharNumber);
        res[FeatureName.FIRSTOCCURRENCE.value] = firstOccurrence(wordLocation, stream.length());
        res[FeatureName.LASTOCCURRENCE.value] = lastOccurrence(wordLocation, stream.length());

        return res;
    }

    /**
     * 计算 wordsFound 特征
     */
    // TODO: 处理次数  例如: query=aaaa 其中a出现了三次 可以对应stream中三个位置
    private static int wordsFound(ArrayList<WordLocation> wordLocation, int queryLength, int maxQueryWordNumber) {

        // The first maxQueryWordNumber slots flag query positions matched at least once and the
        // last slot sums them, scaled to [0, 1000] by the query length capped at
        // maxQueryWordNumber+1. Query "abc" with stream "xbz" matches position 1 only: 1*1000/3 =
        // 333. A query of 11 or more characters has at most 10 flags over a divisor of 11, so it
        // tops out at 909.
        int [] res = new int[maxQueryWordNumber + 1];

        if (wordLocation == null) return 0;
        //计算在s中找到几个查询关键词
        for (WordLocation wl : wordLocation) {
            if (res[wl.word] == 0) res[wl.word] = 1;
        }

        for (int i = 0; i < res.length - 1; i++)
            res[maxQueryWordNumber] += res[i];

        //归一化到[0, 1000]
        res[maxQueryWordNumber] = (res[maxQueryWordNumber] * 1000) / Math.min(queryLength, maxQueryWordNumber + 1);

        return res[maxQueryWordNumber];
    }

    /**
     * 计算 exactPhrase 特征
     */
    private static int[] exactPhrase(String query, String stream) {
        int []res = new int[3];

        // Positions are 1-based: "bc" in "abcd" gives {1, 2, 3}; with no match the start stays 0
        // and the end slot holds the stream length.
        int index = stream.indexOf(query);
        if (index >= 0) {
            res[0] = 1;
            res[1] = index + 1;
            res[2] = res[1] + query.length() - 1;
        } else {
            res[2] = stream.length();
        }

        return res;
    }

    /**
     * 计算 completeMatch 特征
     */
    private static boolean completeMatch(String query, String stream) {

        //存储query中的字
        Set<Character> queryCharSet = new HashSet<>();
        // True only when every stream character occurs in the query, ignoring order and count:
        // query "abc" passes stream "cabba" but not "cab d".
        for (int i = 0; i < query.length(); i++)
            queryCharSet.add(query.charAt(i));

        for (int i = 0; i < stream.length(); i++) {
            if (!queryCharSet.contains(stream.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 计算query中字符在stream中的位置关系
     */
    // TODO: 处理次数 : 例如query=aaab, 每个a都要与b进行一次比较
    private static ArrayList<WordLocation> getWordLocation(String query, String stream) {
        // Looping over the stream on the outside keeps entries sorted by 1-based location, which
        // the occurrence features rely on; one stream character adds an entry for each equal query
        // character.
        ArrayList<WordLocation> res = new ArrayList<>(4);

        int newLength = Math.min(query.length(), MaxQueryCharNumber);
        for (int i = 0; i < stream.length(); i++) {
            for (int j = 0; j < newLength; j++) {
                if (query.charAt(j) == stream.charAt(i))
                    res.add(new WordLocation(j, i + 1));
            }
        }

        return res;
    }

    /**
     * Earliest match position as a percentage of the stream length: position 1 of 4 gives 25.
     */
    private static int firstOccurrence(ArrayList<WordLocation> wordLocation, int streamLength) {
        if (wordLocation == null || wordLocation.size() == 0) return 200;
        else
            return (wordLocation.get(0).location * 100) / streamLength;
    }

    /**
     * The last entry has the highest location, so a match on the final character gives 100.
     */
    private static int lastOccurrence(ArrayList<WordLocation> wordLocation, int streamLength) {
        if (wordLocation == null || wordLocation.size() == 0) return 0;
        else
            return (wordLocation.get(wordLocation.size() - 1).location * 100) / streamLength;
    }

    /**
     * Slot 0 is the length, slot 1 the percentage of characters that are neither CharUtil.isNumEn
     * nor CharUtil.isChinese, and slots 2 and 3 their first and last 1-based positions, defaulting
     * to 0 and length+1. Two such characters in a text of length 5 give slot 1 = 2*100/5 = 40. The
     * text must be non-empty, since slot 1 divides by the length.
     */
    private static int[] textFeatures(String text) {
        int[] res =  new int[4];
        res[0] = text.length();

        int firstSpecialChar = 0;
        int lastSpecicalChar = res[0] + 1;

        for (int i = 0; i < text.length(); i++) {
            if ( !CharUtil.isNumEn(text.charAt(i)) && !CharUtil.isChinese(text.charAt(i)) ) {
                res[1]++;

                if (firstSpecialChar == 0)
                    firstSpecialChar = i + 1;

                lastSpecicalChar = i + 1;
            }
        }

        res[1] = (res[1] * 100) / res[0];

        res[2] = firstSpecialChar;
        res[3] = lastSpecicalChar;

        return res;
    }

    /**
     * A null value signs the name plus underscore alone; otherwise the value's toString is
     * appended before Md5SignUtil.SignN is called with 22.
     */
    private Integer sign(String fea_name, Object fea_value) {
        String prefix = fea_name + "_";
        if (fea_value != null) {
            String fea = prefix + fea_value.toString();
            return Md5SignUtil.SignN(fea, 22);
        } else {
            return Md5SignUtil.SignN(prefix, 22);
        }
    }

    /**
     * Prints the signed value for the string "poi_TextLength_0".
     */
    public static void main(String[] args) {
        DiscreteTextMatch dt = new DiscreteTextMatch();
        System.out.println(dt.sign("poi_TextLength", 0));
    }
}
