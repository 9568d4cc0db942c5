/*
 * Exercises the vector-retrieval feature functions. A tokenizer turns query characters into 32
 * vocabulary ids framed by start and end ids. Sequence builders turn comma- or semicolon-separated
 * click histories into fixed-length id lists, each with a 0/1 mask of the same length. Every call
 * gets the same empty env map, and its getListNumber result is compared with a list built by
 * padded. A null env or a null argument is checked through expectError with the matching bug
 * message.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.search_vec_retrieval;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.sankuai.meituan.waimai.ctr.platform.feature.Expect.expectError;
import static org.junit.Assert.assertEquals;

public class SearchVecRetrievalTest {
    /**
     * Non-null but empty env handed to every call; passing null instead of it is one of the error
     * cases.
     */
    private final Map<String, Object> env = new HashMap<>();

    /** values, then zeros up to size */
    private static List<Number> padded(int size, long... values) {
        // Values are boxed as Long, so an expected list equals only a list of Long elements; e.g.
        // padded(4, 1, 1) gives [1, 1, 0, 0], and values beyond size are not dropped.
        List<Number> out = new ArrayList<>();
        for (long v : values) {
            out.add(v);
        }
        while (out.size() < size) {
            out.add(0L);
        }
        return out;
    }

    @Test
    public void tokenizationMapsCharsToVocabularyIds() {
        // vocab.txt: [PAD] 0, [CLS] 2, [SEP] 3, [query] 5, A 97, 米 680; a char it lacks (€) gives 0
        Tokenization t = new Tokenization();
        // The vocabulary is loaded once and t is reused for every call below.
        t.load();
        // Ids follow the characters in string order, framed by the start and end ids and
        // zero-padded to a fixed 32.
        assertEquals(padded(32, 2, 680, 97, 0, 3), t.call(env, new FString("米A€")).getListNumber());
        // A non-string argument is not an error: it yields only the start and end ids.
        assertEquals(padded(32, 2, 3), t.call(env, new FLong(5)).getListNumber());
        // 31 characters plus the two framing ids would need 33 slots, so the output is cut to 32;
        // index 30 still holds a character id and index 31 the end id 3, so the overflowing
        // character is dropped, not the end marker.
        StringBuilder longQuery = new StringBuilder();
        for (int i = 0; i < 31; i++) {
            longQuery.append('米');
        }
        List<Number> cut = t.call(env, new FString(longQuery.toString())).getListNumber();
        assertEquals(32, cut.size());
        assertEquals(680L, cut.get(30));
        assertEquals(3L, cut.get(31));

        TokenizationV2 t2 = new TokenizationV2();
        t2.load();
        // V2 inserts the [query] id 5 after the start id, so the same three characters end one
        // index later than with t.
        assertEquals(padded(32, 2, 5, 680, 97, 0, 3), t2.call(env, new FString("米A€")).getListNumber());
        // Each tokenizer checks its own argument: V2 a null env, t a null first argument.
        expectError("bug: env = null", () -> t2.call(null, new FString("米")));
        expectError("bug: arg1 = null", () -> t.call(env, null));
    }

    @Test
    public void clickSequencesAndMasks() {
        // rows of width 2, 3 rows: fields past the width are dropped, missing rows are zeros
        assertEquals(padded(6, 1, 2, 3, 4),
                new SearchClickFeatureSeq().call(env, new FString("1,2;3,4,5"), new FLong(3), new FLong(2)).getListNumber());
        // With length 4, "1,2;3" has two rows, so the mask marks two 1s and zero-pads the rest.
        assertEquals(padded(4, 1, 1), new SearchClickFeatureSeqMask().call(env, new FString("1,2;3"), new FLong(4)).getListNumber());
        // no record: no 1 in the mask
        assertEquals(padded(4), new SearchClickFeatureSeqMask().call(env, new FString(""), new FLong(4)).getListNumber());
        // A non-string record counts as no record and gives an all-zero mask.
        assertEquals(padded(4), new SearchClickFeatureSeqMask().call(env, new FLong(5), new FLong(4)).getListNumber());

        // an empty entry is skipped but still counted toward the 32 scanned; the masks skip what the sequences skip
        assertEquals(padded(32, 11, 12), new SearchClickPoiSeq().call(env, new FString("11,,12")).getListNumber());
        // The mask has a 1 for each id the sequence kept (11 and 12) and none for the empty entry
        // between them.
        assertEquals(padded(32, 1, 1), new SearchClickPoiSeqMask().call(env, new FString("11,,12")).getListNumber());
        assertEquals(padded(32), new SearchClickPoiSeqMask().call(env, new FString("")).getListNumber());
        // Only "5:a" contributes, so a bare entry without a colon such as "6" is skipped, and its
        // mask bit with it.
        assertEquals(padded(32, 5), new SearchClickTagPoiSeq().call(env, new FString("5:a,6")).getListNumber());
        assertEquals(padded(32, 1), new SearchClickTagPoiSeqMask().call(env, new FString("5:a,6")).getListNumber());
        assertEquals(padded(32), new SearchClickTagPoiSeqMask().call(env, new FString("")).getListNumber());
        assertEquals(padded(32), new SearchClickTagPoiSeqMask().call(env, new FLong(5)).getListNumber());
        // Filtering on tag "a" keeps 5 and 7 and drops 6:b; the mask below counts the same two
        // entries.
        assertEquals(padded(32, 5, 7), new SearchClickFilterTagPoiSeq().call(env, new FString("5:a,6:b,7:a"), new FString("a")).getListNumber());
        assertEquals(padded(32, 1, 1), new SearchClickFilterTagPoiSeqMask().call(env, new FString("5:a,6:b,7:a"), new FString("a")).getListNumber());

        // UserActionSequence returns 64 numbers, the 32-slot id sequence followed by its 32-slot
        // mask, hence the two appended padded lists.
        List<Number> seq = new UserActionSequence().call(env, new FString("5,,7")).getListNumber();
        List<Number> expected = padded(32, 5, 7);
        expected.addAll(padded(32, 1, 1));
        assertEquals(expected, seq);
        // an unparsable item is kept as 0 and the rest still read and padded
        seq = new UserActionSequence().call(env, new FString("5,x,7")).getListNumber();
        // Unlike an empty entry, "x" occupies a slot as 0 with mask bit 1, so 7 moves to index 2.
        expected = padded(32, 5, 0, 7);
        expected.addAll(padded(32, 1, 1, 1));
        assertEquals(expected, seq);

        // A null env and a null second argument each fail with their own message.
        expectError("bug: env = null", () -> new SearchClickPoiSeq().call(null, new FString("1")));
        expectError("bug: arg2 = null", () -> new SearchClickFilterTagPoiSeq().call(env, new FString("1:a"), null));
    }
}
