package com.sankuai.meituan.waimai.bert.udf;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.FunctionRunner;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.sankuai.meituan.waimai.ctr.platform.feature.Expect.expectError;
import static org.junit.Assert.assertEquals;

/**
 * Ids are line indexes of src/main/resources/vocab.txt: [UNK] 1, [CLS] 2, [SEP] 3, "!" 8, "," 19,
 * "2" 63, "4" 65, a 71, g 77, ##b 134, ##u 153, 面 249, 条 489, 饭 625, 鸡 626, 肉 627, 牛 628, 羊 629, 米 680.
 */
public class SearchRelevanceTest {
    private final Map<String, Object> env = new HashMap<>();

    private static List<Number> longs(long... values) {
        List<Number> out = new ArrayList<>();
        for (long v : values) {
            out.add(v);
        }
        return out;
    }

    private static List<Number> concat(List<Number>... parts) {
        List<Number> out = new ArrayList<>();
        for (List<Number> p : parts) {
            out.addAll(p);
        }
        return out;
    }

    @Test
    public void encodesPairThroughHost() throws Throwable {
        // "Ab 米饭": lowercased, "ab" is no entry so WordPiece gives a + ##b; CJK and punctuation split apart.
        FeatureValue out = (FeatureValue) FunctionRunner.run(SearchRelevanceV2.class.getName(), "\"Ab 米饭\"", "\"米,饭!\"", "12");
        assertEquals(concat(longs(2, 71, 134, 680, 625, 3, 680, 19, 625, 8, 3, 0),
                longs(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0),
                longs(0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0)), out.getListNumber());
    }

    @Test
    public void truncatesUnknownsAndNumbers() {
        SearchRelevanceV2 v2 = new SearchRelevanceV2();
        v2.load();
        // 6 + 2 tokens cut to 8 - 3 = 5, always from the longer side: a loses 3.
        assertEquals(concat(longs(2, 680, 625, 249, 3, 628, 629, 3), longs(1, 1, 1, 1, 1, 1, 1, 1), longs(0, 0, 0, 0, 0, 1, 1, 1)),
                v2.call(env, new FString("米饭面条鸡肉"), new FString("牛羊"), new FLong(8)).getListNumber());

        SearchRelevanceV3 v3 = new SearchRelevanceV3();
        v3.load();
        // "x€y" has no WordPiece split: [UNK]. text_b + id_info = "米饭" + "42" (42.0 printed without fraction).
        assertEquals(concat(longs(2, 1, 3, 680, 625, 65, 125, 3), longs(1, 1, 1, 1, 1, 1, 1, 1), longs(0, 0, 0, 1, 1, 1, 1, 1)),
                v3.call(env, new FString("x€y"), new FString("米饭"), new FDouble(42.0), new FLong(8)).getListNumber());

        SearchRelevance v1 = new SearchRelevance();
        v1.load();
        // empty text_b: text_a alone, cut to 4 - 2 = 2 tokens
        assertEquals(concat(longs(2, 680, 625, 3), longs(1, 1, 1, 1), longs(0, 0, 0, 0)),
                v1.call(env, new FString("g"), new FString("米饭面"), new FString(""), new FLong(1), new FString("info"), new FLong(4)).getListNumber());
    }

    @Test
    public void listPadsBatchAndChecksTypes() {
        SearchRelevanceList list = new SearchRelevanceList();
        list.load();
        FeatureValue queries = new FListString(Collections.singletonList("米"));
        FeatureValue spus = new FListString(Collections.singletonList("饭"));
        // second example is the placeholder "guid"/"guid" (g ##u ##i ##d each), cut to 3 tokens: a = g ##u, b = g
        assertEquals(concat(longs(2, 680, 3, 625, 3, 0), longs(2, 77, 153, 3, 77, 3),
                        longs(1, 1, 1, 1, 1, 0), longs(1, 1, 1, 1, 1, 1),
                        longs(0, 0, 0, 1, 1, 0), longs(0, 0, 0, 0, 1, 1)),
                list.call(env, queries, spus, new FLong(2), new FLong(6)).getListNumber());

        expectError("bug: feaStr.type != List_String", () -> list.call(env, new FString("米"), spus, new FLong(1), new FLong(6)));
        expectError("bug: feaLen.type != Long", () -> list.call(env, queries, spus, new FDouble(1), new FLong(6)));
        expectError("bug: arg1 = null", () -> new SearchRelevanceV2().call(env, null, new FString("米"), new FLong(6)));
        expectError("bug: arg2 = null", () -> new SearchRelevanceV3().call(env, new FString("米"), null, new FString("x"), new FLong(6)));
    }
}
