/*
 * Checks the sign functions by recomputing expected signs with Host.md5, masked to 22 or 24 bits,
 * and with Host.mm32. Each sign is taken over a key made of the prefix-stripped name, an
 * underscore and the value. Most functions run through the JSON runner under their nested class
 * name. The SearchDiscreteFunc and PtFoodTiny ones return a Double and are compared unrendered.
 * The low-transform classes are instantiated and called with a value, a row, a feature id and
 * three empty maps, and two static sign helpers are called directly.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureID;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import org.junit.Test;

import java.util.Collections;

import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.MASK22;
import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.MASK24;
import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.md5;
import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.mm32;
import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.out;
import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The MD5 / murmur sign functions: "name minus its discrete_ prefix" + "_" + value. */
public class SignFunctionsTest {

    @Test
    public void olderFormDiscreteFunctionsTakeDoublesByReflection() throws Throwable {
        // (int) 13.7 = 13
        assertEquals((double) md5("hour_of_day_13", MASK22), run("SearchDiscreteFunc$discrete_hour_of_day", "13.7"));
        assertEquals((double) md5("last_click_poi2_category_42", MASK22),
                run("SearchDiscreteFunc.discrete_2nd_poi_third_tag_with_prefix", "42"));
        // 43.890490, 125.280447 at 7 characters is wzc1dy4
        assertEquals((double) md5("geohash_wzc1dy4", MASK22), run("SearchDiscreteFunc$discrete_geohash", "43890490", "125280447"));
        // murmurhash_ functions give the signed 32-bit hash as a double.
        assertEquals((double) mm32("poi_id_9448073"), run("SearchDiscreteFunc$murmurhash_poi_id", "9448073"));
        // 5 / 0.005 gives 0.0 rather than 1000.
        assertEquals(0.0, run("PtFoodTinyDiv", "5", "0.005"));
        assertEquals(1.5, run("PtFoodTinyDiv", "3", "2"));
        // PtFoodTinyDiv2 gives 0.0 even for a divisor of 0.5.
        assertEquals(0.0, run("PtFoodTinyDiv2", "3", "0.5"));
    }

    @Test
    public void discreteFuncV2() throws Throwable {
        assertEquals("" + md5("city_bj", MASK22), out("DiscreteFuncV2$Discrete4Str", "\"discrete_city\"", "\"bj\""));
        // The string "_null_" signs like an empty value.
        assertEquals("" + md5("city_", MASK22), out("DiscreteFuncV2$Discrete4Str", "\"discrete_city\"", "\"_null_\""));
        // the V2 form signs a missing value as absent
        assertEquals("" + md5("city_", MASK22), out("DiscreteFuncV2$Discrete4StrV2", "\"discrete_city\"", "null"));
        // 7.0 is written as 7, while the V2 form keeps the fraction of 7.5.
        assertEquals("" + md5("q_7", MASK22), out("DiscreteFuncV2$Discrete4Query", "\"discrete_q\"", "7.0"));
        assertEquals("" + md5("q_7.5", MASK22), out("DiscreteFuncV2$Discrete4QueryV2", "\"discrete_q\"", "7.5"));
        // V3 masks to 24 bits and signs null as the bare prefix.
        assertEquals("" + md5("q_", MASK24), out("DiscreteFuncV2$Discrete4QueryV3", "\"discrete_q\"", "null"));
        // capped at 10; a string count is truncated
        assertEquals("" + md5("spu_10", MASK22), out("DiscreteFuncV2$Discrete4Spu", "\"discrete_spu\"", "12", "10"));
        assertEquals("" + md5("spu_3", MASK22), out("DiscreteFuncV2$Discrete4Spu", "\"discrete_spu\"", "\"3.9\"", "10"));
        // -3.9 truncates toward zero to -3, in both the string and the number form.
        assertEquals("" + md5("x_-3", MASK22), out("DiscreteFuncV2$Discrete4Int", "\"discrete_x\"", "\"-3.9\""));
        assertEquals("" + md5("x_-3", MASK24), out("DiscreteFuncV2$Discrete4IntV3", "\"discrete_x\"", "-3.9"));
        // Only the upper-case "SHOU_YE" gives 1; the lower-case form gives 2.
        assertEquals("1", out("DiscreteFuncV2$PtShouYeFlow", "\"SHOU_YE\""));
        assertEquals("2", out("DiscreteFuncV2$PtShouYeFlow", "\"shou_ye\""));
        assertEquals("" + mm32("city_5"), out("DiscreteFuncV2$Discrete4IntWithMurmurhash", "\"murmurhash_city\"", "5"));
        // This form keeps 5.0 as written, unlike the forms that drop ".0".
        assertEquals("" + mm32("city_5.0"), out("DiscreteFuncV2$Discrete4IntWithMurmurhash", "\"murmurhash_city\"", "5.0"));
        assertEquals("bug: arg2.type != String", assertThrows(RuntimeException.class,
                () -> run("DiscreteFuncV2$Discrete4StrV2", "\"discrete_city\"", "5")).getMessage());
        assertEquals("bug: arg1.type != String", assertThrows(RuntimeException.class,
                () -> run("DiscreteFuncV2$Discrete4Int", "1", "5")).getMessage());
    }

    @Test
    public void crossCompareAndQueryFeatures() throws Throwable {
        // values joined without separator; numbers lose a ".0"
        assertEquals("" + md5("c_123", MASK22), out("CrossFeature$Cross2Str", "\"discrete_c\"", "\"1\"", "23"));
        // A null value empties the whole cross, leaving the bare prefix.
        assertEquals("" + md5("c_", MASK22), out("CrossFeature$Cross2Str", "\"discrete_c\"", "\"a\"", "null"));
        // 3.0 joins as 3, and V2 masks to 24 bits.
        assertEquals("" + md5("c_3x", MASK24), out("CrossFeature$Cross2StrV2", "\"discrete_c\"", "3.0", "\"x\""));
        // Equal values sign "1" and different values sign "0".
        assertEquals("" + md5("same_1", MASK22), out("CompareFeature$Compare2Str", "\"discrete_same\"", "\"a\"", "\"a\""));
        assertEquals("" + md5("same_0", MASK24), out("CompareFeature$Compare2StrV2", "\"discrete_same\"", "\"a\"", "\"b\""));
        String cates = "\"面食:0.857,米饭:0.5,饮品:0.3\"";
        assertEquals("[100.0, 85.0, 100.0]", out("CompareFeature$Compare2Category", cates, "\"面食\""));
        assertEquals("[0.0, 30.0, 60.0]", out("CompareFeature$Compare2Category", cates, "\"饮品\""));
        // A category missing from the list gives all zeros.
        assertEquals("[0.0, 0.0, 0.0]", out("CompareFeature$Compare2Category", cates, "\"未知\""));
        // slots past the last segment hash a single space
        assertEquals("[" + md5("segment_a", MASK24) + ", " + md5("segment_b", MASK24) + ", " + md5("segment_ ", MASK24) + "]",
                out("SearchQueryFeature$seg2Array", "3", "\"a b\""));
        // An empty query gives zeros rather than signs.
        assertEquals("[0, 0]", out("SearchQueryFeature$seg2Array", "2", "\"\""));
        assertEquals("" + md5("query_num_3", MASK24), out("SearchQueryFeature$queryLen", "\"abc\""));
        // The double space leaves an empty segment between a and b, so the count is 3.
        assertEquals("" + md5("segment_num_3", MASK24), out("SearchQueryFeature$segNum", "\"a  b\""));
    }

    @Test
    public void stringSignLowTransformsAsTheHostCallsThem() throws Exception {
        StringSignLowTransformFunc.discrete_poi_name name = new StringSignLowTransformFunc.discrete_poi_name();
        FeatureID id = new FeatureID("poi_name", 7);
        assertArrayEquals(new double[]{md5("name_abc", MASK22)}, name.transform(new FString("abc"), 0, id,
                Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap()), 0);
        // a missing value signs the default: null and "" both sign the bare prefix
        assertArrayEquals(new double[]{md5("name_", MASK22)}, name.transform(null, 0, id,
                Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap()), 0);
        assertArrayEquals(new double[]{md5("third_tag_name_", MASK22)}, new StringSignLowTransformFunc.discrete_third_tag_name()
                .transform(null, 0, id, Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap()), 0);
        // A Long where a string is expected gives 0 rather than a sign.
        assertArrayEquals(new double[]{0}, new StringSignLowTransformFunc.discrete_pic_url().transform(new FLong(3), 0, id,
                Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap()), 0);
        // The murmurhash_ prefix is stripped, just as discrete_ is.
        assertEquals(Integer.valueOf(mm32("city_x")), StringSignLowTransformFunc.signMurmurhash("murmurhash_city", "x"));
        // The truncated form takes the unsigned hash modulo 1000 and returns it as an Integer.
        assertEquals(Integer.valueOf((int) ((mm32("city_x") & 0xFFFFFFFFL) % 1000)),
                StringSignLowTransformFunc.signMurmurHashTruncated("murmurhash_city", "x", 1000));
    }

    @Test
    public void sequenceFunctions() throws Throwable {
        // Padding up to 3 signs an empty value.
        assertEquals("[" + md5("seq_a", MASK22) + ", " + md5("seq_b", MASK22) + ", " + md5("seq_", MASK22) + "]",
                out("SequenceDiscreteFunc$SequenceDiscreteStr", "\"discrete_seq\"", "[\"a\",\"b\"]", "3"));
        // clamped to the list, through the cache
        assertEquals("[" + md5("seq_7", MASK22) + ", " + md5("seq_8", MASK22) + "]",
                out("SequenceDiscreteFunc$SequenceDiscreteInt", "\"discrete_seq\"", "[7,8]", "5"));
        // Here 3, 5 and 7 come back reversed, and the 0 and the 9 after it become 0.
        assertEquals("[7, 5, 3, 0, 0]", out("SequenceDiscreteFunc$SequenceMirror", "[3,5,7,0,9]"));
        // Both ";" and "," split the string.
        assertEquals("[1.5, 2.0, 3.0]", out("SequenceDiscreteFunc$Split4String2DoubleList", "\"1.5;2,3\""));
        // "1;2,3" splits into three values, which are cut to the length 2.
        assertEquals("[1, 2]", out("SequenceDiscreteFunc$Split4String2LongList", "\"1;2,3\"", "2"));
        // -7 mod 5 keeps the sign of the dividend, giving -2, just as Java's % does.
        assertEquals("[-2, 2]", out("SequenceDiscreteFunc$SequenceModLong", "5", "[-7,12]"));
        assertEquals("bug: arg2.type != string", assertThrows(RuntimeException.class,
                () -> run("SequenceDiscreteFunc$SequenceDiscreteStr", "\"discrete_seq\"", "[1]")).getMessage());
        // A third argument is refused.
        assertThrows(RuntimeException.class, () -> run("SequenceDiscreteFunc$SequenceModLong", "5", "[1]", "2"));
    }
}
