/*
 * Exercises query-to-text relevance features. TextMatch and its Old, Smooth, food-entity and
 * discrete variants return a 12-slot vector covering length, special-character share and
 * positions, perfect, phrase and complete matches, words found, and first and last occurrence.
 * Category, SPU, embedding, multi-instance, intent, synonym and NER matchers return smaller
 * vectors or scalars. The helpers s, doubles and longs build inputs and expected lists, and the
 * element type they box also pins the numeric type each function returns.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.ctr.utils.Md5SignUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.sankuai.meituan.waimai.ctr.platform.feature.Expect.expectError;
import static org.junit.Assert.assertEquals;

public class SearchRelevanceMatchTest {
    private final Map<String, Object> env = new HashMap<>();

    private static FString s(String v) {
        return new FString(v);
    }

    /**
     * Elements are boxed Doubles, so a result list matches only if it holds Double, not Long.
     */
    private static List<Number> doubles(double... values) {
        List<Number> out = new ArrayList<>();
        for (double v : values) {
            out.add(v);
        }
        return out;
    }

    /**
     * Long counterpart of doubles, used for the NER matchers that return integer lists.
     */
    private static List<Number> longs(long... values) {
        List<Number> out = new ArrayList<>();
        for (long v : values) {
            out.add(v);
        }
        return out;
    }

    @Test
    public void textMatchFamily() {
        // stream "x米1!": only '!' is special (CJK and digits are not): length 4, 25%, first 4, last 4;
        // "米" found at 2 (exact phrase 2..2), not a perfect/complete match, 1 of 1 word found,
        // first and last occurrence 2 * 100 / 4 = 50
        assertEquals(doubles(4, 25, 4, 4, 0, 1, 2, 2, 0, 1000, 50, 50),
                new TextMatch().call(env, s("米"), s("x米1!")).getListNumber());
        // "ab" in "xab!": occurrences at 2 and 3; Old keeps raw positions, Smooth divides by min(len + 1, 10) = 3
        assertEquals(doubles(4, 25, 4, 4, 0, 1, 2, 3, 0, 1000, 50, 75), new TextMatch().call(env, s("ab"), s("xab!")).getListNumber());
        // Old reports first and last occurrence as the raw positions 2 and 3, where TextMatch
        // scales them to 2 * 100 / 4 = 50 and 3 * 100 / 4 = 75.
        assertEquals(doubles(4, 25, 4, 4, 0, 1, 2, 3, 0, 1000, 2, 3), new TextMatchOld().call(env, s("ab"), s("xab!")).getListNumber());
        // Smooth differs from the raw positions of Old in every shown slot but words found, which
        // is 666 instead of 1000, and the last two slots it shares with TextMatch.
        assertEquals(doubles(4, 25, 4, 4, 0, 1, 2, 3, 0, 666, 50, 75), new TextMatchSmooth().call(env, s("ab"), s("xab!")).getListNumber());
        // empty input: first occurrence 200 (TextMatch), all zeros (Old)
        assertEquals(doubles(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 200, 0), new TextMatch().call(env, s(" "), s("abc")).getListNumber());
        // A non-string query gives Old twelve zeros, including first occurrence, where TextMatch's
        // blank query leaves 200.
        assertEquals(doubles(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), new TextMatchOld().call(env, new FLong(1), s("abc")).getListNumber());
        // the entity with the most words found wins
        assertEquals(doubles(4, 25, 4, 4, 0, 1, 2, 2, 0, 1000, 50, 50),
                new FoodEntityMatch().call(env, s("zz,米"), s("x米1!")).getListNumber());
        // The smooth food-entity variant keeps the same winner, 米, but reports words found as 500
        // rather than 1000.
        assertEquals(doubles(4, 25, 4, 4, 0, 1, 2, 2, 0, 500, 50, 50),
                new FoodEntityMatchSmooth().call(env, s("zz,米"), s("x米1!")).getListNumber());

        // each value signed with prefix + feature name
        int[] raw = {4, 25, 4, 4, 0, 1, 2, 2, 0, 1000, 50, 50};
        // Names are in output-slot order, so DiscreteTextMatch must sign slot i under names[i].
        String[] names = {"TextLength", "TextSpecialCharRatio", "TextFirstSpecialChar", "TextLastSpecialChar", "TextPerfectMatch",
                "TextExactPhrase", "TextExactPhraseStartIndex", "TextExactPhraseEndIndex", "TextCompleteMatch", "TextWordsFound",
                "TextFirstOccurrence", "TextLastOccurrence"};
        List<Number> signed = new ArrayList<>();
        for (int i = 0; i < raw.length; i++) {
            // The signed string is prefix, name, "_" and the integer raw value, e.g.
            // "poi_TextLength_4"; the third call argument supplies the prefix.
            signed.add((double) Md5SignUtil.SignN("poi_" + names[i] + "_" + raw[i], 22));
        }
        // The raw values are those of the first TextMatch call, with scaled occurrences 50 and 50,
        // so the discrete feature signs TextMatch's output rather than Old's raw positions.
        assertEquals(signed, new DiscreteTextMatch().call(env, s("米"), s("x米1!"), s("poi_")).getListNumber());
        // Three separate null checks: env, DiscreteTextMatch's third argument and
        // FoodEntityMatch's second argument.
        expectError("bug: env = null", () -> new TextMatch().call(null, s("a"), s("b")));
        expectError("bug: arg3 = null", () -> new DiscreteTextMatch().call(env, s("a"), s("b"), null));
        expectError("bug: arg2 = null", () -> new FoodEntityMatch().call(env, s("a"), null));
    }

    @Test
    public void categoryMatches() {
        // top entry sets the flags; later entries only fill similarities still 0
        assertEquals(doubles(100, 0, 0, 85, 50, 50), new Category().call(env, s("1:2:3:0.857;1:5:6:0.5;9:5:6:0.3"),
                new FLong(1), new FLong(5), new FLong(6)).getListNumber());
        // The string-argument version must agree with Category. The top entry flags level 1 with
        // 100 and gives similarity 85 from 0.857, so the value is truncated, not rounded. The
        // second entry fills the still-zero level 2 and 3 similarities with 50, and the third
        // entry's 0.3 is ignored.
        assertEquals(doubles(100, 0, 0, 85, 50, 50), new CategoryTextMatch().call(env, s("1:2:3:0.857;1:5:6:0.5;9:5:6:0.3"),
                s("1"), s("5"), s("6")).getListNumber());
        // an empty tag never matches, not even an empty field
        assertEquals(doubles(0, 0, 0, 0, 0, 0), new CategoryTextMatch().call(env, s("::x:0.5"), s(""), s(""), s("y")).getListNumber());
        // V2 reads "name:score" entries split by '#' and returns four values; 0.1359 becomes 13,
        // truncated like 0.857 above.
        assertEquals(doubles(100, 0, 13, 0), new CategoryTextMatchV2().call(env, s("休闲零食:0.1359#x:0.2"), s(""),
                s("休闲零食"), s("y")).getListNumber());
        // The matching first and third fields both report 0.856 as 85, and the empty middle field
        // leaves 0.
        assertEquals(doubles(85, 0, 85), new SPUClassMatch().call(env, s("a:b:c:0.856"), s("a"), s(""), s("c")).getListNumber());
        // 1 needs the category 其它分类 together with a non-empty name; an empty name gives 0.
        assertEquals(1L, new OtherSpuCategoryMatch().call(env, s("其它分类"), s("赠品")).getLong());
        assertEquals(0L, new OtherSpuCategoryMatch().call(env, s("其它分类"), s("")).getLong());
        // Category needs Long levels and rejects the String levels that CategoryTextMatch accepts.
        expectError("bug: arg type incorrenct", () -> new Category().call(env, s("1:2:3:0.5"), s("1"), new FLong(2), new FLong(3)));
        expectError("bug: arg null", () -> new SPUClassMatch().call(env, s("a"), s("a"), null, s("c")));
        expectError("bug: arg type is not correct", () -> new OtherSpuCategoryMatch().call(env, s("a"), new FLong(1)));
    }

    @Test
    public void embeddingAndInstanceMatches() {
        // cos((1,0), (1,1)) = 1 / sqrt 2
        assertEquals(Math.sqrt(0.5), new EmbeddingMatch().call(env, s("1,0"), s("1,1")).getDouble(), 1e-12);
        // A non-string query embedding yields 0.0 instead of an error.
        assertEquals(0.0, new EmbeddingMatch().call(env, new FLong(1), s("1,1")).getDouble(), 0);
        // a stream shorter than the query scores 0
        assertEquals(0.0, new EmbeddingMatch().call(env, s("1,0,0"), s("1,1")).getDouble(), 0);
        // best score-weighted cosine; the 3-d and malformed items are skipped
        assertEquals(100 * Math.sqrt(0.5), new PoiClickEmbedMatch().call(env, s("1,0"), s("0,1:50;1,1:100;1,0,0:300;bad")).getDouble(), 1e-9);

        // stream length 10; "a b" at 0 (score 3), "b c" at 4 (score 2)
        FeatureValue stream = s("10@0:a b:3;4:b c:2");
        assertEquals(doubles(10, 3, 3, 3, 1, 1, 0, 0, 0, 1000, 10, 20, 200, 200, 200, 10, 50, 0, 0, 0, 3, 5, 0, 0, 0, 8),
                new MultiInstanceMatch().call(env, s("a b"), stream).getListNumber());
        // PoiClickMatch returns six of MultiInstanceMatch's 26 values, equal here to slots 0 to 3,
        // 9 and 25.
        assertEquals(doubles(10, 3, 3, 3, 1000, 8), new PoiClickMatch().call(env, s("a b"), stream).getListNumber());
        // a non-numeric stream length keeps the defaults
        List<Number> dft = new MultiInstanceMatch().call(env, s("a"), s("x@0:a:1")).getListNumber();
        // Index 10 keeps 200, the same default first occurrence that TextMatch gives a blank
        // query.
        assertEquals(200.0, dft.get(10));
        assertEquals(0.0, dft.get(0));
        // a missing or empty instance text keeps the length, as instances that fail to parse do
        List<Number> unparsed = new MultiInstanceMatch().call(env, s("a"), s("10@x")).getListNumber();
        // Length 10 survives though no instance parses, and "10@" and a bare "10" give the
        // identical vector.
        assertEquals(10.0, unparsed.get(0));
        assertEquals(unparsed, new MultiInstanceMatch().call(env, s("a"), s("10@")).getListNumber());
        assertEquals(unparsed, new MultiInstanceMatch().call(env, s("a"), s("10")).getListNumber());
        // A null stream argument fails as arg2.
        expectError("bug: arg2 = null", () -> new MultiInstanceMatch().call(env, s("a"), null));
    }

    @Test
    public void queryAndNerMatches() {
        assertEquals(doubles(100, 0, 0, 100, 0), new QLFIntent().call(env, s("POI_NA")).getListNumber());
        assertEquals(doubles(5, 4, 1, 2), new QLFText().call(env, s("ab cD"), s("ab cd")).getListNumber());
        // 100 only when the query equals a whole space-separated tag: "ab" matches, while "a" is
        // just a prefix of one and scores 0.
        assertEquals(100.0, new QueryTagMatch().call(env, s("ab"), s("x ab")).getDouble(), 0);
        assertEquals(0.0, new QueryTagMatch().call(env, s("a"), s("x ab")).getDouble(), 0);
        // Two 0/1 flags: a target merely containing 西红柿 sets only the second, while a target equal
        // to 番茄 sets both.
        assertEquals(doubles(0, 1), new SynonymMatch().call(env, s("番茄,西红柿"), s("西红柿炒蛋")).getListNumber());
        assertEquals(doubles(1, 1), new SynonymMatch().call(env, s("番茄,西红柿"), s("番茄")).getListNumber());

        // [contained: 2, else 1; best share of term chars found * 100]: 苹果汁 has 2 of 3 chars in the target
        assertEquals(longs(1, 66), new SgNERMatch().call(env, s("红富士苹果"), s("苹果汁,,梨")).getListNumber());
        // 苹果 is contained in the target, giving 2 and full share 100; in the line above, 2 of 3
        // characters gives 66, so the share is truncated.
        assertEquals(longs(2, 100), new SgNERMatch().call(env, s("红富士苹果"), s("梨,苹果")).getListNumber());
        // Two values per NER argument, in argument order; the Long in the fifth position gives 0,
        // 0 like an empty string.
        assertEquals(longs(2, 100, 0, 0, 1, 66, 0, 0, 0, 0, 0, 0), new SgQueryMatchSpuNER().call(env, s("红富士苹果"),
                s("苹果"), s(""), s("苹果汁"), new FLong(1), s(""), s("")).getListNumber());
        // A non-empty term absent from the query, 梨, gives 1, 0; the contained 富士 gives 2, 100;
        // empty terms give 0, 0.
        assertEquals(longs(0, 0, 1, 0, 2, 100, 0, 0), new SgSpuMatchQueryNER().call(env, s("红富士苹果"),
                s(""), s("梨"), s("富士"), s("")).getListNumber());
        // 果汁 shares 1 of its 2 characters with 水果, so 1 and 50.
        assertEquals(longs(1, 50, 0, 0), new SgTagMatchQueryNER().call(env, s("水果"), s("果汁"), s("")).getListNumber());
        // "name&v1#v2" entries: values equal to the target, over entries of another name
        assertEquals(longs(1, 2, 0), new SgSpuMatchQueryNERV2().call(env, s("品牌&a#b;品种&a;简名&b"),
                s("x"), s("a"), s("b")).getListNumber());
        // an entry with an empty value is skipped
        assertEquals(longs(1, 1, 0), new SgSpuMatchQueryNERV2().call(env, s("品牌&;品种&a;简名&b"),
                s("x"), s("a"), s("b")).getListNumber());

        // The error cases are a wrong type, a null seventh argument and a null env.
        expectError("bug: arg1.type != String", () -> new QLFIntent().call(env, new FLong(1)));
        expectError("bug: arg = null", () -> new SgQueryMatchSpuNER().call(env, s("q"), s(""), s(""), s(""), s(""), s(""), null));
        expectError("bug: env = null", () -> new SynonymMatch().call(null, s("a"), s("b")));
    }
}
