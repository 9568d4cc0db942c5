/*
 * Tests DistSimCalculator on small point lists. In calcExpect and computeDenses the string keys
 * are numbers used as positions, while in calcSim the values are the interval ends. The tests
 * check the trapezoid area, sorting a map by value, densities as key gaps over value gaps, and
 * similarity as overlap length times the smaller density.
 */
package com.sankuai.meituan.waimai.ctr.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DistSimCalculatorTest {

    /**
     * Turns alternating key, value arguments into an ordered entry list; an odd count drops the
     * last key.
     */
    private static List<Map.Entry<String, Double>> points(Object... keyValues) {
        // Generic arrays cannot be created directly, so a raw Map.Entry array is used.
        Map.Entry<String, Double>[] entries = new Map.Entry[keyValues.length / 2];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new SimpleEntry<>((String) keyValues[2 * i], (Double) keyValues[2 * i + 1]);
        }
        return Arrays.asList(entries);
    }

    @Test
    public void expectSortAndDenses() {
        // (2 - 0) * (1 + 3) / 2 + (3 - 2) * (3 + 1) / 2
        assertEquals(6.0, DistSimCalculator.calcExpect(points("0", 1.0, "2", 3.0, "3", 1.0)), 1e-12);
        // A single point has no interval, so the area is 0.
        assertEquals(0.0, DistSimCalculator.calcExpect(points("0", 1.0)), 0);

        Map<String, Double> dist = new HashMap<>();
        dist.put("a", 0.3);
        dist.put("b", 0.1);
        dist.put("c", 0.2);
        // sort orders entries by ascending value: b (0.1), c (0.2), a (0.3).
        List<Map.Entry<String, Double>> sorted = DistSimCalculator.sort(dist);
        assertEquals("b", sorted.get(0).getKey());
        assertEquals("a", sorted.get(2).getKey());

        // key gaps over value gaps: 2 / 0.4, 1 / 0.4
        Double[] denses = DistSimCalculator.computeDenses(points("1", 0.2, "3", 0.6, "4", 1.0));
        assertEquals(5.0, denses[0], 1e-9);
        assertEquals(2.5, denses[1], 1e-9);
    }

    @Test
    public void similarityAddsOverlapsTimesTheSmallerDensity() {
        // u intervals [0,2] (density 1), [2,4] (3); p interval [1,3] (2):
        // overlap 1 * min(1, 2) + overlap 1 * min(3, 2) = 3
        Double sim = DistSimCalculator.calcSim(points("a", 0.0, "b", 2.0, "c", 4.0), new Double[]{1.0, 3.0},
                points("a", 1.0, "b", 3.0), new Double[]{2.0});
        assertEquals(3.0, sim, 1e-12);
        // disjoint intervals add nothing
        assertEquals(0.0, DistSimCalculator.calcSim(points("a", 0.0, "b", 1.0), new Double[]{1.0},
                points("a", 2.0, "b", 3.0), new Double[]{1.0}), 0);
        // One point gives no gaps, so there are no densities.
        assertArrayEquals(new Double[0], DistSimCalculator.computeDenses(points("a", 1.0)));
    }
}
