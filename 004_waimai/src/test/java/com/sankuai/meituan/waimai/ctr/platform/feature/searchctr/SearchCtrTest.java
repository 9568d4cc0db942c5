/*
 * Exercises search CTR features. A trigger-info discretiser's six outputs are compared after
 * signing each with SearchDiscreteFunc.sign. A string list is converted to a fixed-length long
 * list. Character n-grams are hashed and compared with Guava murmur3_128 hashes. The helpers h32
 * and signed build expected values in the same encoded form, so an assertion checks both the
 * chosen raw values and their encoding.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchctr;

import com.google.common.hash.Hashing;
import com.sankuai.meituan.waimai.ctr.platform.feature.SearchDiscreteFunc;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.sankuai.meituan.waimai.ctr.platform.feature.Expect.expectError;
import static org.junit.Assert.assertEquals;

public class SearchCtrTest {
    private final Map<String, Object> env = new HashMap<>();

    /**
     * asInt of the 128-bit murmur3 hash over UTF-8, widened to long so a negative hash stays
     * negative, the form the n-gram function's elements are compared in.
     */
    private static long h32(String s) {
        return Hashing.murmur3_128().hashString(s, StandardCharsets.UTF_8).asInt();
    }

    /**
     * The i-th value is signed under the i-th name, so values must come in the order number,
     * match, level, field, value, length, and at most six can be given.
     */
    private static List<Number> signed(int... values) {
        String[] names = {"discrete_keyword_number", "discrete_keyword_match", "discrete_keyword_level",
                "discrete_keyword_field", "discrete_keyword_value", "discrete_keyword_length"};
        List<Number> out = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // The signed result is narrowed to int, then widened to long so it compares equal to
            // the function's Long elements.
            out.add((long) SearchDiscreteFunc.sign(names[i], values[i]).intValue());
        }
        return out;
    }

    @Test
    public void triggerInfoPicksHighestLevel() {
        // Arguments are the query and up to three "word:type:level" info strings, and the middle
        // one may be null. Across the two calls, the winner's type and word length fill the value
        // and length slots (1 and 4 from 错上加错:1, then 2 and 2 from zz:2), and the item count is
        // that of the winning info string.
        SearchTriggerInfo f = new SearchTriggerInfo();
        // info 1: type 1 is level 7 (field 3, word of length 4), type 8 level 6; 2 items
        assertEquals(signed(2, 1, 7, 3, 1, 4), f.call(env, new FString("q"), new FString("错上加错:1:3,ab:8:2"), null,
                new FString("x:4:9")).getListNumber());
        // info 1 empty (-1s); info 2 "x": type 4 level 2; info 3: type 2 level 5 wins, 2 items
        assertEquals(signed(2, 0, 5, 1, 2, 2), f.call(env, new FString("q"), new FString(""), new FString("x:4:9"),
                new FString("y:16:5,zz:2:1")).getListNumber());
    }

    @Test
    public void longListAndNgramHashes() {
        // "3" parses to 3, the unparsable "x" becomes 0, and zeros pad the list to length 4.
        assertEquals(Arrays.<Number>asList(3L, 0L, 0L, 0L),
                new FeatureValue2LongList().call(env, new FListString(Arrays.asList("3", "x")), new FLong(4)).getListNumber());
        // Both argument types are checked: a plain String instead of a string list, or a Double
        // length, each fails with its own message.
        expectError("bug: feaStr.type != List_String", () -> new FeatureValue2LongList().call(env, new FString("3"), new FLong(4)));
        expectError("bug: feaLen.type != Long", () -> new FeatureValue2LongList().call(env, new FListString(Arrays.asList("3")), new FDouble(4)));

        // Arguments are text, output length, then n.
        StringNgramHash.HashNgram ngram = new StringNgramHash.HashNgram();
        // spaces removed: "abc" -> "ab", "bc", then the hash of "" (0) as padding
        assertEquals(Arrays.<Number>asList(h32("ab"), h32("bc"), 0L, 0L),
                ngram.call(env, new FString("ab c"), new FLong(4), new FLong(2)).getListNumber());
        // Text shorter than n yields one hash of the whole text, padded to length 2.
        assertEquals(Arrays.<Number>asList(h32("a"), 0L), ngram.call(env, new FString("a"), new FLong(2), new FLong(3)).getListNumber());
        expectError("bug: arg1.type != String", () -> ngram.call(env, new FLong(1), new FLong(2), new FLong(2)));
        // A non-Long length is reported as a null arg2, the same message a non-Long n gets.
        expectError("bug: arg2 = null", () -> ngram.call(env, new FString("ab"), new FString("2"), new FLong(2)));
        // n is checked too (not length twice)
        expectError("bug: arg2 = null", () -> ngram.call(env, new FString("ab"), new FLong(2), new FString("2")));
    }
}
