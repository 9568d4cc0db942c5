/*
 * Compares and prints feature matrices and vectors. The scalar equals measures relative difference
 * in units of delta, and the matrix, vector and dump methods sum or display that measure cell by
 * cell. Structural mismatches in the matrix methods are reported with negative codes or fixed
 * strings before any cell is read. Number text goes through per-thread DecimalFormat instances
 * with four or six decimals.
 */
package com.sankuai.meituan.waimai.ctr.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/***
 * 数据比较函数
 */
public class FeatureMatrixDiff {

    /***
     *
     * @param a
     * @param b
     * @param delta
     * @param rowsDiffOut - 矩阵的第二个下标累计和
     * @return
     */
    public static int equals(double[][] a, double[][] b, double delta, int[] rowsDiffOut) {
        // Returns negative codes for structural mismatches: -1 for one null, -2 for different row
        // counts, -3 for different widths of row 0. Only row 0 widths are checked, so every row of
        // both matrices is assumed to be at least that wide.
        if (a == b) {
            return 0;
        }
        if (a == null || b == null) {
            return -1;
        }

        if (a.length != b.length) {
            return -2;
        }
        if (a.length == 0) {
            return 0;
        }
        if (a[0].length != b[0].length) {
            return -3;
        }
        if (a[0].length == 0) {
            return 0;
        }

        int i_len = a.length;
        int j_len = a[0].length;
        int diff = 0;
        for (int i = 0; i < i_len; i++) {
            for (int j = 0; j < j_len; j++) {
                double x = a[i][j];
                double y = b[i][j];
                int curDiff = equals(x, y, delta);
                if (curDiff > 0) {
                    diff += curDiff;
                    if (rowsDiffOut != null) {
                        // rowsDiffOut is indexed by column and must be at least as long as a row;
                        // it accumulates, so callers reset it themselves.
                        rowsDiffOut[j] += curDiff;
                    }
                }
            }
        }

        return diff;
    }

    /***
     *
     * @param x
     * @param y
     * @param delta
     * @return 0:相同  非0:不同
     */
    public static int equals(double x, double y, double delta) {
        // The difference is relative to the larger magnitude, floored at 1e-6 so values near zero
        // do not divide by zero. Example: 1.0 and 1.05 with delta 0.01 give 0.05/1.05 ≈ 0.0476,
        // divided by 0.01 ≈ 4.76, truncated to 4.
        double px = Math.abs(x);
        double py = Math.abs(y);
        double max = Math.max(px, py);
        if (max < 0.000001) {
            // 可以忽略不计
            max = 0.000001;
        }
        double diff = Math.abs(x - y) / max;
        // Truncation means any relative difference below delta counts as 0, i.e. equal.
        return (int) (diff / delta);
    }

    /***
     *
     * @param a
     * @param b
     * @param delta
     * @return
     */
    public static String diff_dump(Map<String, List<String>> dimensions, Map<String, List<String>> params, double[][] a, double[][] b, double delta) {
        // Structural cases return a fixed marker string instead of a dump. Otherwise each row
        // prints its dimension labels, its params and its cells, separated by two spaces.
        if (a == b) {
            return "null,null";
        }
        if (a == null || b == null) {
            return "null err";
        }

        if (a.length != b.length) {
            return "length err";
        }
        if (a.length == 0) {
            return "empty,empty";
        }
        if (a[0].length != b[0].length) {
            return "inner.length err";
        }
        if (a[0].length == 0) {
            return "inner.empty,inner.empty";
        }

        int i_len = a.length;
        int j_len = a[0].length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < i_len; i++) {

            boolean emptyDim = true;
            // Every map list long enough to have a row i entry contributes key:value, in the map's
            // iteration order; "nil" stands in when none do.
            for (Map.Entry<String, List<String>> entryDim : dimensions.entrySet()) {
                if (entryDim.getValue().size() > i) {
                    emptyDim = false;
                    sb.append(entryDim.getKey()).append(":").append(entryDim.getValue().get(i)).append("|");
                }
            }
            if (emptyDim) {
                sb.append("nil");
            } else {
                sb.delete(sb.length() - 1, sb.length()); // remove last '|'
            }
            sb.append("  ");

            boolean emptyDP = true;
            for (Map.Entry<String, List<String>> entryDP : params.entrySet()) {
                if (entryDP.getValue().size() > i) {
                    emptyDP = false;
                    sb.append(entryDP.getKey()).append(":").append(entryDP.getValue().get(i)).append("|");
                }
            }
            if (emptyDP) {
                sb.append("nil");
            } else {
                sb.delete(sb.length() - 1, sb.length()); // remove last '|'
            }
            sb.append("  ");

            for (int j = 0; j < j_len; j++) {
                double x = a[i][j];
                double y = b[i][j];
                boolean only_x = false;
                // A cell within delta prints only x. Otherwise it prints the column index, x, and
                // y, using "||" when the absolute gap exceeds 0.0001 and "|" when only the
                // relative measure differs.
                if (equals(x, y, delta) == 0) {
                    only_x = true;
                }
                if (!only_x) {
                    sb.append(j).append(":");
                }
                sb.append(df6.get().format(x));

                if (!only_x) {
                    if (Math.abs(x - y) > 0.0001) {
                        sb.append("||");
                    } else {
                        sb.append("|");
                    }
                    sb.append(df6.get().format(y));
                }
                sb.append("  ");
            }
            sb.delete(sb.length() - 2, sb.length()); // remove last '  '
            sb.append('\n');
        }
        return sb.toString();
    }

    /***
     * 比较向量的两个段
     *
     * @param d
     * @param delta
     * @return
     */
    public static int diffVectorCutMiddle(double[] d, double delta) {
        // Compares the first half of d with the second half element by element. For length 5, d[0]
        // pairs with d[2], d[1] with d[3], and d[4] is not used.
        int len = d.length / 2;
        int diff = 0;
        for (int i = 0; i < len; i++) {
            diff += equals(d[i], d[i + len], delta);
        }
        return diff;
    }

    public static String compareDumpCutMiddle(double[] d) {
        StringBuilder sb = new StringBuilder();
        int len = d.length / 2;
        for (int i = 0; i < len; i++) {
            double x = d[i];
            double y = d[i + len];
            sb.append(df6.get().format(x));
            sb.append('|');
            sb.append(df6.get().format(y));
            sb.append("  ");
        }

        sb.delete(sb.length() - 2, sb.length()); // remove last '  '

        return sb.toString();
    }

    /**
     * Values whose Double.toString form is shorter than 7 characters print as is (0.5 stays
     * "0.5"); longer ones are rounded half-up to four decimals, so 0.123456 becomes "0.1235".
     */
    public static String dump(double[][] d) {
        StringBuilder sb = new StringBuilder();
        for (double[] row : d) {
            for (double v : row) {
                String sv = Double.toString(v);
                if (sv.length() < 7) {
                    sb.append(v);
                } else {
                    sb.append(df4.get().format(v));
                }
                sb.append("  ");
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * DecimalFormat is not thread safe
     */
    private static ThreadLocal<DecimalFormat> df4 = new ThreadLocal<DecimalFormat>() {
        protected DecimalFormat initialValue() {
            DecimalFormat df = new DecimalFormat("0.0000");
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df;
        }

    };

    /**
     * Formats with exactly six decimals rounded half-up, e.g. 1.5 becomes "1.500000", and each
     * thread gets its own instance.
     */
    private static ThreadLocal<DecimalFormat> df6 = new ThreadLocal<DecimalFormat>() {
        protected DecimalFormat initialValue() {
            DecimalFormat df = new DecimalFormat("0.000000");
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df;
        }

    };

    public static int checkZero(double[][] d) {
        return checkZero(d, null);
    }

    /**
     * 矩阵的'几近于0'比率。 将矩阵的第二个下标累计和追加在rowsDiffOut 返回特征矩阵'几近于0'的列比率。
     */
    public static int checkZero(double[][] d, int[] rowsDiffOut) {
        // Returns -1 for a null or empty matrix. Otherwise it counts entries within 1e-9 of zero,
        // adds one to rowsDiffOut per zero in that column, and returns count*10000 divided by the
        // row count. For example, 6 zeros in 3 rows give 20000.
        if (d == null || d.length == 0 || d[0].length == 0) {
            return -1;
        }
        int z = 0;
        for (double r[] : d) {
            for (int j = 0; j < r.length; j++) {
                double v = r[j];
                if (v < 1e-9 && v > -1e-9) {
                    z++;
                    if (rowsDiffOut != null) {
                        rowsDiffOut[j] += 1;
                    }
                }
            }
        }
        return z * 10000 / d.length;
    }

}
