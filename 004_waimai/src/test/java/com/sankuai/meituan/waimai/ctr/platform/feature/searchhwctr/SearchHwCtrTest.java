/*
 * Exercises hour-of-day features. One of five comma-separated per-period values is picked by the
 * hour, counts are scaled by the length of their period, one of five count arguments is chosen and
 * scaled the same way, and the characters of a query are counted. In the cases shown, a mistyped,
 * malformed or null input yields zero rather than an error. Only a null env or a null query
 * argument is checked through expectError.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchhwctr;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static com.sankuai.meituan.waimai.ctr.platform.feature.Expect.expectError;
import static org.junit.Assert.assertEquals;

public class SearchHwCtrTest {
    private final Map<String, Object> env = new HashMap<>();

    @Test
    public void periodOfHour() {
        // periods 6-11, 11-14, 14-17, 17-20, the rest; the hour must be a Double
        CTRInPeriod ctr = new CTRInPeriod();
        FString ctrs = new FString("0.1,0.2,0.3,0.4,0.5");
        // 12.5 lies in 11-14, the second period, so 0.2; 3.0 falls in none of the first four
        // periods and takes the fifth value.
        assertEquals(0.2, ctr.call(env, new FDouble(12.5), ctrs).getDouble(), 0);
        assertEquals(0.5, ctr.call(env, new FDouble(3.0), ctrs).getDouble(), 0);
        // An hour given as Long is not read and gives 0.0.
        assertEquals(0.0, ctr.call(env, new FLong(12), ctrs).getDouble(), 0);
        // 12.0 would select the valid 0.2, yet the empty fifth field still makes the result 0.0,
        // so a bad field other than the selected one also zeroes the value.
        assertEquals(0.0, ctr.call(env, new FDouble(12.0), new FString("0.1,0.2,0.3,0.4,")).getDouble(), 0);
        assertEquals(0.0, ctr.call(env, null, ctrs).getDouble(), 0);

        // counts divided by the period's length in hours (5, 3, 3, 3, 10)
        ImpCntInPeriod imp = new ImpCntInPeriod();
        FString counts = new FString("50,7,9,12,100");
        // Integer division by the period's hours: 13.0 is in 11-14, 7 / 3 = 2; 6.0 opens 6-11, 50
        // / 5 = 10; 23.0 is in the rest, 100 / 10 = 10.
        assertEquals(2L, imp.call(env, new FDouble(13.0), counts).getLong());
        assertEquals(10L, imp.call(env, new FDouble(6.0), counts).getLong());
        assertEquals(10L, imp.call(env, new FDouble(23.0), counts).getLong());

        SearchCntInPeriod search = new SearchCntInPeriod();
        // 14.0 opens 14-17, so the third count 30 / 3 = 10; at 18.0 the fourth count is a Double
        // and gives 0; at 2.0 the fifth count 25 / 10 = 2 even though the others are null.
        assertEquals(10L, search.call(env, new FDouble(14.0), new FLong(1), new FLong(2), new FLong(30), new FLong(4), new FLong(5)).getLong());
        assertEquals(0L, search.call(env, new FDouble(18.0), new FLong(1), new FLong(2), new FLong(30), new FDouble(9), new FLong(5)).getLong());
        assertEquals(2L, search.call(env, new FDouble(2.0), null, null, null, null, new FLong(25)).getLong());

        // Characters are counted, not bytes: two CJK characters and a letter give 3, and a Long
        // gives 0.
        assertEquals(3L, new CalcQueryLen().call(env, new FString("米饭a")).getLong());
        assertEquals(0L, new CalcQueryLen().call(env, new FLong(12)).getLong());

        expectError("bug: env = null", () -> ctr.call(null, new FDouble(1.0), ctrs));
        expectError("bug: env = null", () -> search.call(null, null, null, null, null, null, null));
        expectError("bug: arg1 = null", () -> new CalcQueryLen().call(env, null));
    }
}
