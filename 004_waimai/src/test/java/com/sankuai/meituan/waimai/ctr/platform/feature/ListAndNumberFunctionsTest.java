/*
 * Runs the list, cast, count, division and geohash functions through Host with JSON arguments,
 * comparing either the printed result or the exact RuntimeException message. Many cases pin edge
 * behaviour: empty pieces turn into padding, results are cut or padded to a length, and a tiny
 * divisor gives a fallback value. A few calls skip the runner in order to pass a null env
 * directly. YEnc is exercised on its own as an encoder and decoder, and concat builds the argument
 * arrays for DiscreteListContainTargetFea.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import org.junit.Test;

import java.util.Arrays;

import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.out;
import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** Unpacking, slicing, casting, counting and arithmetic on list and number features. */
public class ListAndNumberFunctionsTest {

    @Test
    public void unpackStrings() throws Throwable {
        assertEquals("[1, 2, 3]", out("UnPackListFea", "\"1,2,3\"", "3"));
        // Missing trailing pieces are padded with 0 up to the length 3.
        assertEquals("[1, 2, 0]", out("UnPackListFeaPadding", "\"1,2\"", "3"));
        // An empty piece between two commas also becomes 0, in place.
        assertEquals("[1, 0, 2]", out("UnPackListFeaPadding", "\"1,,2\"", "3"));
        assertEquals("[a, , b]", out("UnPackListFeaToListString", "\"a,,b\"", "3"));
        assertEquals("[1.5, 2.0, 0.0]", out("UnPackStrToListDoublePadding", "\"1.5,2\"", "3"));
        // A bare number instead of a string is taken as one piece, then padded.
        assertEquals("[3.0, 0.0]", out("UnPackStrToListDoublePaddingV2", "3", "2"));
        // An empty string yields only padding.
        assertEquals("[0.0, 0.0]", out("UnPackStrToListDoublePaddingV2", "\"\"", "2"));
        // 4294967296 is past the int range and still comes back whole, with its ".0" dropped.
        assertEquals("[4294967296, 7, 0]", out("UnPackStrToListLongPadding", "\"4294967296.0,7\"", "3"));
        // In the V2 form "3.0" yields 0 while "4" parses, and a bare number 12 is taken as one
        // piece.
        assertEquals("[0, 4]", out("UnPackStrToListLongPaddingV2", "\"3.0,4\"", "2"));
        assertEquals("[12, 0]", out("UnPackStrToListLongPaddingV2", "12", "2"));
        // String padding uses null, so even an empty input gives a single null slot.
        assertEquals("[a, b, null]", out("UnPackStrToListStringPadding", "\"a,b\"", "3"));
        assertEquals("[null]", out("UnPackStrToListStringPadding", "\"\"", "1"));
        // a fraction is refused on either side of zero
        assertThrows(RuntimeException.class, () -> run("UnPackStrToListLongPadding", "\"3.5\"", "1"));
        assertThrows(RuntimeException.class, () -> run("UnPackStrToListLongPadding", "\"-3.5\"", "1"));
        // UnPackListFea needs exactly feaLen pieces: two pieces against a length of 3 is an error,
        // not padding.
        assertEquals("bug: feaLen != feaStr.length", assertThrows(RuntimeException.class,
                () -> run("UnPackListFea", "\"1,2\"", "3")).getMessage());
        // The length must be an integer; 3.0 is refused.
        assertEquals("bug: feaLen.type != Long", assertThrows(RuntimeException.class,
                () -> run("UnPackStrToListDoublePadding", "\"1\"", "3.0")).getMessage());
        assertEquals("bug: feaStr.type != String", assertThrows(RuntimeException.class,
                () -> run("UnPackStrToListLongPadding", "[1]", "1")).getMessage());
    }

    @Test
    public void sliceAndPad() throws Throwable {
        assertEquals("[2.0, 3.0]", out("SliceListFea", "[1.0,2.0,3.0]", "1", "3"));
        // Indices 1 to 4 of "1,2,3" exist only up to index 2. That gives 2 and 3, followed by two
        // zeros to fill end - start = 4.
        assertEquals("[2, 3, 0, 0]", out("SliceListStringFea2Long", "\"1,2,3\"", "1", "5"));
        // a start past the pieces gives end - start zeros
        assertEquals("[0]", out("SliceListStringFea2Long", "\"1,2,3,4,5\"", "7", "8"));
        // A longer list is cut down to the length, and a shorter one is padded with 0.
        assertEquals("[1]", out("DynamicListLongPadding", "[1,2]", "1"));
        assertEquals("[1, 2, 0]", out("DynamicListLongPadding", "[1,2]", "3"));
        // [1,2] parses as a List_Long, which SliceListFea refuses.
        assertEquals("bug: arg1.type != List_Double", assertThrows(RuntimeException.class,
                () -> run("SliceListFea", "[1,2]", "0", "1")).getMessage());
        assertEquals("bug: feaStr.type != List_Long", assertThrows(RuntimeException.class,
                () -> run("DynamicListLongPadding", "[1.5]", "1")).getMessage());
    }

    @Test
    public void castsAndCounts() throws Throwable {
        // 41233543543 is past the int range and is kept whole.
        assertEquals("[1, 41233543543]", out("CastToListString", "[1,41233543543]"));
        assertEquals("123", out("CastToLong", "\"123\"", "0"));
        // The trailing space makes "12 " unparsable, so the default 7 comes back.
        assertEquals("7", out("CastToLong", "\"12 \"", "7"));
        // -2.7 truncates toward zero to -2, not down to -3.
        assertEquals("-2", out("CastToLong", "-2.7", "0"));
        assertEquals("2", out("CastToString", "2.9"));
        // The empty string counts as an element.
        assertEquals("2", out("ListSize", "[\"\",\"1\"]"));
        // Three elements with one repeat give 2 distinct values, the empty string among them.
        assertEquals("2", out("DistinctCount", "[\"\",\"1\",\"1\"]"));
        // Only the two consecutive "1"s count, not all three occurrences, giving 2.
        assertEquals("2", out("ContinueSeqCount", "[\"1\",\"1\",\"2\",\"1\"]", "\"1\""));
        // 11 and 13 are kept, 12 is dropped, and the result is padded with 0 to the length 3.
        assertEquals("[11, 13, 0]", out("PoiSimhashFilter", "\"11,12,13\"", "\"2,1,2\"", "\"5,5,5\"", "5", "3"));
        // a 64-bit simhash target is compared whole
        assertEquals("[11, 13, 0]", out("PoiSimhashFilter", "\"11,12,13\"", "\"2,1,2\"",
                "\"2287001777962103807,5,2287001777962103807\"", "2287001777962103807", "3"));
        // windows [1,0,0] and [0,0,0]: has / has not; a zero target or an all-zero list is unknown
        String[] rest = {"2", "3", "\"p\"", "10", "20", "30"};
        assertEquals("[10, 20]", out("DiscreteListContainTargetFea", concat("[1,0,0,0,0,0]", "\"1\"", rest)));
        assertEquals("[30, 30]", out("DiscreteListContainTargetFea", concat("[1,0,0,0,0,0]", "0", rest)));
        assertEquals("[30, 30]", out("DiscreteListContainTargetFea", concat("[0,0,0,0,0,0]", "5", rest)));
        // A one-element list does not match 2 * 3 = 6 and is rejected.
        assertEquals("bug: feaList size !=  intSubListNum * intSubListLen", assertThrows(RuntimeException.class,
                () -> run("DiscreteListContainTargetFea", concat("[1]", "1", rest))).getMessage());
        // env is required by these, though not read
        assertEquals("bug: env = null", assertThrows(RuntimeException.class,
                () -> new CastToString().call(null, new FNumber(1L))).getMessage());
        assertEquals("bug: env = null", assertThrows(RuntimeException.class,
                () -> new ListSize().call(null, new FListString(Arrays.asList("a")))).getMessage());
        assertEquals("bug: feaStr.type != List_String ", assertThrows(RuntimeException.class,
                () -> run("DistinctCount", "[1]")).getMessage());
        // The default must be a number, so the string "0" is refused.
        assertEquals("bug: defaultValue is not number", assertThrows(RuntimeException.class,
                () -> run("CastToLong", "\"1\"", "\"0\"")).getMessage());
        assertEquals("bug: CastToString error List_Long", assertThrows(RuntimeException.class,
                () -> run("CastToString", "[1]")).getMessage());
    }

    @Test
    public void arithmetic() throws Throwable {
        // For [1,0] and [1,1], the dot product 1 divided by the norms 1 and sqrt 2 gives 1/sqrt 2.
        assertEquals(1 / Math.sqrt(2), ((FNumber) run("CosineSimilarOperation$SingleCosineSimilar", "[1.0,0.0]", "[1.0,1.0]")).getDouble(), 1e-12);
        // A zero vector gives 0.0 instead of dividing by a zero norm.
        assertEquals("0.0", out("CosineSimilarOperation$SingleCosineSimilar", "[0.0,0.0]", "[1.0,1.0]"));
        assertEquals("1.0", out("MathOperation$SafeDivision", "3", "2"));
        assertEquals("-1.5", out("MathOperation$SafeDivision", "-3", "2"));
        // A divisor as small as 5.0E-7 gives 0 instead of the quotient 2000000.
        assertEquals("0", out("MathOperation$SafeDivision", "1", "5.0E-7"));
        // A zero divisor returns the default 9, while a nonzero divisor returns the quotient.
        assertEquals("9", out("MathOperation$SafeDivisionWithDefault", "1", "0", "9"));
        assertEquals("0.25", out("MathOperation$SafeDivisionWithDefault", "1", "4", "9"));
        // Each element is divided on its own, with 0 where the divisor is 0.
        assertEquals("[0.5, 0.0]", out("MathOperation$SafeDivisionList", "[1,1]", "[2,0]"));
        // Sums carry forward: 1 / 2 = 0.5, then (1 + 2) / (2 + 2) = 0.75.
        assertEquals("[0.5, 0.75]", out("MathOperation$SafeDivisionListAccumulate", "[1,2]", "[2,2]"));
        assertEquals("bug: arg1 len != arg2 len", assertThrows(RuntimeException.class,
                () -> run("MathOperation$SafeDivisionList", "[1]", "[1,2]")).getMessage());
        assertEquals("bug: arg2.type is not numerical", assertThrows(RuntimeException.class,
                () -> run("MathOperation$SafeDivision", "1", "\"2\"")).getMessage());
        assertEquals("bug: arg1.type is not double list", assertThrows(RuntimeException.class,
                () -> run("CosineSimilarOperation$SingleCosineSimilar", "[1]", "[1.0]")).getMessage());
    }

    @Test
    public void yEncRoundTrip() throws Exception {
        // 65 + 42 = 107; 19 + 42 = 61 is '=', so it is escaped as '=' then 61 + 64 = 125
        byte[] encoded = new YEnc().encode(new byte[]{65, 19});
        assertArrayEquals(new byte[]{107, '=', 125}, encoded);
        // Decoding skips the CR LF bytes 13 and 10, then undoes the escape and the offset of 42.
        assertArrayEquals(new byte[]{65, 19}, new YEnc().decode(new byte[]{107, 13, 10, '=', 125}));
    }

    @Test
    public void geoHash() throws Throwable {
        // 43.890490, 125.280447 at 6 characters is wzc1dy
        assertEquals("wzc1dy", out("CalGeoHash", "43890490", "125280447", "6"));
        assertEquals("wzc1dy", out("CalGeoHashV2", "43890490", "125280447", "6"));
        // already in degrees: used as they are, fraction kept
        assertEquals("wzc1dy", out("CalGeoHashV2", "43.89049", "125.280447", "6"));
        // south and west: scaled values are divided as well
        assertEquals("63vxrf", out("CalGeoHashV2", "-33.86882", "-70.66926", "6"));
        assertEquals("63vxrf", out("CalGeoHashV2", "-33868820", "-70669260", "6"));
        // A latitude passed as a string is refused.
        assertEquals("bug: feaStr is not number", assertThrows(RuntimeException.class,
                () -> run("CalGeoHash", "\"43\"", "125", "6")).getMessage());
        assertEquals("bug: env = null", assertThrows(RuntimeException.class,
                () -> new CalGeoHashV2().call(null, new FString("a"), new FString("b"), new FString("c"))).getMessage());
    }

    /**
     * Puts the list and the target ahead of the shared trailing arguments.
     */
    private static String[] concat(String a, String b, String[] rest) {
        String[] all = new String[rest.length + 2];
        all[0] = a;
        all[1] = b;
        System.arraycopy(rest, 0, all, 2, rest.length);
        return all;
    }
}
