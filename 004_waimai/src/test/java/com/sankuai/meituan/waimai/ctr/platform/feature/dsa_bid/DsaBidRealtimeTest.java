/*
 * Checks two realtime bid features that sum per-bucket spend, exposures and clicks from maps keyed
 * by experiment, today's date and bucket number. Keys are built with today's date from TimeUtil,
 * so the functions pick the current day from the clock and keys of another day or experiment are
 * ignored. Both return a list of numbers, compared element by element with a small tolerance.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.dsa_bid;

import com.sankuai.meituan.common.time.TimeUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FMapDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FMapLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class DsaBidRealtimeTest {
    /** keys are dated today; bucket n falls in slot n / 2; the incoming slot is 1-based */
    private final String d = TimeUtil.format("yyyyMMdd", TimeUtil.unixtime());
    /**
     * Left empty: neither function needs $featureTimestamp in these tests.
     */
    private final Map<String, Object> env = new HashMap<>();

    /**
     * Checks the size first so a missing or extra element fails with a clear count instead of an
     * index error.
     */
    private static void assertDoubles(double[] expected, List<Number> actual) {
        assertEquals(expected.length, actual.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("index " + i, expected[i], actual.get(i).doubleValue(), 1e-9);
        }
    }

    @Test
    public void budgetStateForCurrentStep() {
        Map<String, Double> cpc = new HashMap<>();
        cpc.put("2_" + d + "_46", 2.0);   // slot 23
        cpc.put("2_" + d + "_48", 10.0);  // slot 24
        cpc.put("2_" + d + "_49", 5.0);   // slot 24
        cpc.put("2_" + d + "_50", 7.0);   // slot 25: after the step
        cpc.put("3_" + d + "_48", 100.0); // other experiment
        cpc.put("2_20000101_48", 100.0);  // other day
        Map<String, Double> search = new HashMap<>();
        // Search spend carries no experiment prefix; bucket 40 is slot 20, before both slots
        // compared, so it counts in each.
        search.put(d + "_40", 3.0);
        Map<String, Double> landpage = new HashMap<>();
        // Bucket 47 is slot 23, so this landing-page spend counts toward both slot 23 and slot 24.
        landpage.put(d + "_47", 1.0);
        // slot 24: spent 17 + 3 + 0 + 1 of 100 -> 79 left; slot 23: 2 + 3 + 1 -> 94 left; step cost 15
        List<Number> out = new CalRealtimeFeaWithStep().call(env, new FMapDouble(cpc), new FMapDouble(search),
                new FMapDouble(new HashMap<>()), new FMapDouble(landpage), new FNumber(100.0), new FNumber(25L), new FString("2"))
                .getListNumber();
        // The output is the budget left through slot 24, the step cost over the budget left
        // through slot 23, and the step cost itself.
        assertDoubles(new double[]{79, 15.0 / 94, 15}, out);
    }

    /**
     * The model spec maps experiment ids to model names; "bad" has no colon and is skipped, and m2
     * selects experiment 4, so the 99 under experiment 2 is ignored.
     */
    @Test
    public void singleModelCountsAndSmoothedCtr() {
        Map<String, Long> expose = new HashMap<>();
        expose.put("4_" + d + "_49", 15L);
        expose.put("4_" + d + "_40", 5L);
        expose.put("2_" + d + "_49", 99L);
        Map<String, Long> click = new HashMap<>();
        click.put("4_" + d + "_48", 4L);
        click.put("4_" + d + "_20", 1L);
        Map<String, Double> cost = new HashMap<>();
        cost.put("4_" + d + "_48", 1.5);
        cost.put("4_" + d + "_46", 0.5);
        // model m2 is experiment 4; ctr = (click + 1) / (expose + 15)
        List<Number> out = new CalSingleRealtimeFea().call(env, new FMapLong(expose), new FMapLong(click), new FMapDouble(cost),
                new FNumber(25L), new FString("2:m1,bad,4:m2"), new FString("m2")).getListNumber();
        // First the step slot 24 (buckets 48 and 49): expose 15, click 4, cost 1.5, ctr (4 + 1) /
        // (15 + 15); then the day through slot 24: expose 20, click 5, cost 2.0, ctr (5 + 1) / (20
        // + 15).
        assertDoubles(new double[]{15, 4, 1.5, 5.0 / 30, 20, 5, 2.0, 6.0 / 35}, out);
    }
}
