/*
 * Tests FeatureMatrixDiff's relative-difference counts, the negative codes for mismatched shapes,
 * the text dumps, and the near-zero ratio. A difference counts as its relative gap divided by
 * delta, whole units only, and optional per-column arrays collect the same counts by column.
 */
package com.sankuai.meituan.waimai.ctr.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class FeatureMatrixDiffTest {

    @Test
    public void countsRelativeDifferences() {
        // |1 - 1.05| / 1.05 = 0.0476, over delta 0.01 -> 4
        assertEquals(4, FeatureMatrixDiff.equals(1.0, 1.05, 0.01));
        // below 1e-6 both are taken as 1e-6: 1e-7 / 1e-6 = 0.1 < 1
        assertEquals(0, FeatureMatrixDiff.equals(1e-7, 0, 1));

        double[][] a = {{1, 2}, {3, 4}};
        // Filled by equals with each column's share of the count.
        int[] perColumn = new int[2];
        // 0.2 / 2.2 = 0.0909 over 0.01 -> 9, in column 1
        assertEquals(9, FeatureMatrixDiff.equals(a, new double[][]{{1, 2.2}, {3, 4}}, 0.01, perColumn));
        assertArrayEquals(new int[]{0, 9}, perColumn);

        // Identical matrices give 0; a null matrix gives -1, a row-count mismatch -2 and a
        // column-count mismatch -3.
        assertEquals(0, FeatureMatrixDiff.equals(a, a, 0.01, null));
        assertEquals(-1, FeatureMatrixDiff.equals(a, null, 0.01, null));
        assertEquals(-2, FeatureMatrixDiff.equals(a, new double[][]{{1, 2}}, 0.01, null));
        assertEquals(-3, FeatureMatrixDiff.equals(a, new double[][]{{1}, {3}}, 0.01, null));

        // halves [1, 2] and [1, 2.5]: 0.5 / 2.5 = 0.2 over 0.1 -> 2
        assertEquals(2, FeatureMatrixDiff.diffVectorCutMiddle(new double[]{1, 2, 1, 2.5}, 0.1));
    }

    @Test
    public void dumpsAndZeroRatio() {
        Map<String, List<String>> dims = Collections.singletonMap("poi", Arrays.asList("p1"));
        Map<String, List<String>> params = Collections.emptyMap();
        // The empty params map is printed as nil, and a cell equal in both matrices is printed
        // once.
        assertEquals("poi:p1  nil  1.000000  1:2.000000||2.500000  2:1.000000|1.000050\n",
                FeatureMatrixDiff.diff_dump(dims, params, new double[][]{{1, 2, 1}}, new double[][]{{1, 2.5, 1.00005}}, 1e-6));
        // A row-count mismatch returns the text "length err" instead of a dump.
        assertEquals("length err", FeatureMatrixDiff.diff_dump(dims, params, new double[][]{{1}}, new double[0][], 1e-6));
        // The vector is cut in half, and each value is paired with the one half a length later.
        assertEquals("1.000000|1.000000  2.000000|2.500000", FeatureMatrixDiff.compareDumpCutMiddle(new double[]{1, 2, 1, 2.5}));
        // Each cell is followed by two spaces and each row ends with a newline; 1/3 is shown to
        // four places.
        assertEquals("0.5  0.3333  \n", FeatureMatrixDiff.dump(new double[][]{{0.5, 1.0 / 3}}));

        int[] perColumn = new int[2];
        // 3 near-zero cells over 2 rows -> 1.5 per row, scaled by 10000
        assertEquals(15000, FeatureMatrixDiff.checkZero(new double[][]{{0, 1}, {1e-10, 0}}, perColumn));
        // Column 0 holds 0 and 1e-10, and column 1 holds one 0.
        assertArrayEquals(new int[]{2, 1}, perColumn);
        // An empty matrix gives -1.
        assertEquals(-1, FeatureMatrixDiff.checkZero(new double[0][]));
    }
}
