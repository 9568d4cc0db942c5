/*
 * Invokes the static main(String[]) of each listed class by reflection, with an empty argument
 * array, while System.out is swapped for a UTF-8 byte buffer. The finally block restores the real
 * stream, so a failing main cannot leave later tests printing into the buffer. A main that throws
 * fails the test through the reflective call. The captured text must then contain two known
 * printed lists.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertTrue;

/** Each file's own demo main runs to its end. */
public class DemoMainsTest {

    @Test
    public void everyDemoMainRuns() throws Exception {
        Class<?>[] withMain = {CalGeoHash.class, CalGeoHashV2.class, CastToListString.class, CastToLong.class,
                CastToString.class, ContinueSeqCount.class, CurrentTimeMillis.class, DistinctCount.class,
                DynamicListLongPadding.class, ListSize.class, MHashV2.class, PoiSimhashFilter.class,
                SliceListStringFea2Long.class, SlotEncode32HashInt32PrefixPadding.class, TimeIntervalDecay.class,
                TimeIntervalDecaySingle.class, UnPackListFeaPadding.class, UnPackListFeaToListString.class,
                UnPackStrToListDoublePaddingV2.class, UnPackStrToListLongPadding.class,
                UnPackStrToListLongPaddingV2.class, UnPackStrToListStringPadding.class};
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            for (Class<?> c : withMain) {
                // The cast to Object passes the empty array as the single String[] argument.
                // Without it, varargs would spread the array into zero arguments and invoke would
                // fail on the argument count.
                c.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            }
        } finally {
            System.setOut(stdout);
        }
        String text = printed.toString("UTF-8");
        // SliceListStringFea2Long's demo and TimeIntervalDecay's (all six times long past)
        assertTrue(text, text.contains("[1, 2, 3, 4, 5, 0, 0, 0]") && text.contains("[0, 0, 0, 0, 0, 0]"));
    }
}
