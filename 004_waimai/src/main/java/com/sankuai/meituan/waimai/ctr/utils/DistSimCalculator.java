/*
 * Compares two distributions given as maps from numeric-string keys to Double values. sort orders
 * the entries by value, computeDenses turns each pair of neighbouring entries into a slope of key
 * change over value change, and calcSim walks two sorted lists together, summing overlap times the
 * smaller density. calcExpect integrates value over key by the trapezoid rule in list order.
 */
package com.sankuai.meituan.waimai.ctr.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DistSimCalculator {

    /**
     * Each neighbouring pair adds (key difference) times (sum of values), halved at the end; keys
     * "0","2" with values 1,3 give 2*4/2 = 4. Lists with fewer than two entries give 0, and keys
     * must parse as numbers.
     */
    public static Double calcExpect(List<Map.Entry<String, Double>> sortDist) {
        double expect = 0;
        for (int i = 1; i < sortDist.size(); i++) {
            expect += (Double.valueOf(sortDist.get(i).getKey()) - Double.valueOf(sortDist.get(i - 1).getKey())) * ((sortDist.get(i).getValue() + sortDist.get(i - 1).getValue()));
        }
        return expect / 2;

    }

    /**
     * Both lists are expected in ascending value order with density arrays from computeDenses, so
     * segment u spans values u to u+1. Example: u segment [0, 0.5] and p segment [0.2, 1] overlap
     * by 0.3; since 0.5 < 1 only u advances.
     */
    public static Double calcSim(List<Map.Entry<String, Double>> sortUDist, Double[] uDenses, List<Map.Entry<String, Double>> sortPDist, Double[] pDenses) {
        int u = 0, p = 0;
        Double sim = 0.0;
        while (u < sortUDist.size() - 1 && p < sortPDist.size() - 1) {
            Double uLower = sortUDist.get(u).getValue();
            Double uUpper = sortUDist.get(u + 1).getValue();
            Double pLower = sortPDist.get(p).getValue();
            Double pUpper = sortPDist.get(p + 1).getValue();
            Double overlap = calcOverlap(uLower, uUpper, pLower, pUpper);
            // Disjoint segments give a zero or negative overlap and add nothing.
            if (overlap > 0) {
                sim += overlap * Math.min(uDenses[u], pDenses[p]);
            }
            // The segment that ends first is consumed; equal ends consume both, keeping the walk
            // in step with the merged breakpoints.
            if (pUpper < uUpper) {
                p++;
            } else if (pUpper > uUpper) {
                u++;
            } else {
                p++;
                u++;
            }
        }

        return sim;
    }

    public static List<Map.Entry<String, Double>> sort(final Map<String, Double> dist){
        List<Map.Entry<String, Double>> list = new ArrayList<>(dist.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Double>>() {
            @Override
            public int compare(Map.Entry<String, Double> mapping1, Map.Entry<String, Double> mapping2) {
                return mapping1.getValue().compareTo(mapping2.getValue());
            }
        });
        return list;
    }

    public static Double[] computeDenses(List<Map.Entry<String, Double>> list){
        // Needs at least one entry; n entries give n-1 densities. Keys "1","3" with values 0.2,0.6
        // give 2/0.4 = 5, and equal neighbouring values divide by zero, giving infinity or NaN.
        Double[] denses = new Double[list.size() - 1];
        for (int i = 1; i < list.size(); i++) {
            denses[i - 1] = (Double.valueOf(list.get(i).getKey()) - Double.valueOf(list.get(i - 1).getKey())) / (list.get(i).getValue() - list.get(i - 1).getValue());
        }
        return denses;
    }

    private static Double calcOverlap(double lower1, double upper1, double lower2, double upper2) {
        return Math.min(upper1, upper2) - Math.max(lower1, lower2);
    }
}
