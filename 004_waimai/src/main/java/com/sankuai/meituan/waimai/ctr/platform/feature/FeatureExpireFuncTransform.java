/*
 * Turns one timestamped feature value into a one-slot double vector, writing 0 when the value is
 * missing or too old. Twenty nested LowTransformFunc implementations share one shape and differ
 * only in window length, from one minute to seven days, and in whether they accept a Long or a
 * Double feature. Each transform treats the feature timestamp as milliseconds, like
 * System.currentTimeMillis(), and cuts both it and the clock down to whole seconds. It keeps the
 * value only while the absolute gap between them is strictly below the window. No state is kept
 * between calls, so the result depends only on fValue and the current time.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureID;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.LowTransformFunc;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.List;
import java.util.Map;

/**
 * 对Transform特征的时间戳判断，超过expireTime的feature，置为保留位
 */
public class FeatureExpireFuncTransform {

    /**
     * lastest long feature with cut-off of one minute window
     */
    public static class FeatureExpireLongWindow1Min implements LowTransformFunc {

        /**
         * Produces a one-slot vector holding the feature's number while it is fresh and 0
         * otherwise; because the system clock is read on each call, the same value can give
         * different results as time passes.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // Window length in seconds; both timestamps are reduced to whole seconds below so the
            // comparison uses one unit.
            long expireTime = 60;
            double[] out = new double[1];
            // The null check runs before the type check, so a missing feature gives 0 and never
            // reaches the exception.
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            // A present value of the wrong type is not zeroed like a missing or stale one; it
            // aborts the transform.
            if (fValue.getType() != FeatureType.Long) {
                throw new RuntimeException("Type error: not long");
            }
            // Integer division drops the sub-second part, so a stamp of 5,999 ms becomes 5 s.
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // Worked example: now 1000 s and updated 941 s gives a gap of 59 and keeps the value;
            // updated 940 s gives exactly 60, which fails the strict < and writes 0. Math.abs lets
            // a timestamp up to 59 s ahead of the clock pass too.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                // The long is widened to double to fit the output slot.
                out[0] = fValue.getNumber().longValue();
            } else {
                // A stale value is written as 0, the same as a missing one, so this slot alone
                // cannot tell a stale, missing or genuine zero value apart.
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest long feature with cut-off of five minute window
     */
    public static class FeatureExpireLongWindow5Min implements LowTransformFunc {

        /**
         * Same flow as the one-minute Long transform, with a five-minute window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 5 = 300 seconds.
            long expireTime = 60 * 5;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            // Only FeatureType.Long passes; a Double feature throws here and belongs with the
            // FeatureExpireDouble classes.
            if (fValue.getType() != FeatureType.Long) {
                throw new RuntimeException("Type error: not long");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // Example: now 10,000 s; updated 9,701 s (gap 299) keeps the value, updated 9,700 s
            // (gap 300) gives 0, and updated 10,250 s (gap 250 after Math.abs) also keeps it.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().longValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest long feature with cut-off of 15 minute window
     */
    public static class FeatureExpireLongWindow15Min implements LowTransformFunc {

        /**
         * Same flow with a 15-minute window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 15 = 900 seconds.
            long expireTime = 60 * 15;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Long) {
                throw new RuntimeException("Type error: not long");
            }
            // Each side is cut to seconds separately, so the cut-off can move by up to a second:
            // updated at 100,999 ms and checked at 1,000,000 ms is a real gap of 899.001 s, yet
            // 1000 - 100 = 900 and the value is zeroed.
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().longValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest long feature with cut-off of 30 minute window
     */
    public static class FeatureExpireLongWindow30Min implements LowTransformFunc {

        /**
         * Same flow with a 30-minute window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 30 = 1,800 seconds.
            long expireTime = 60 * 30;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Long) {
                throw new RuntimeException("Type error: not long");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // A gap of 1,799 s keeps the value; 1,800 s or more gives 0.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().longValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest long feature with cut-off of 60 minute window
     */
    public static class FeatureExpireLongWindow1Hour implements LowTransformFunc {

        /**
         * Same flow with a one-hour window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 60 = 3,600 seconds.
            long expireTime = 60 * 60;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Long) {
                throw new RuntimeException("Type error: not long");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // Example: updated 3,599 s before now keeps the value; updated 3,600 s before gives 0.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().longValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest long feature with cut-off of six hour window
     */
    public static class FeatureExpireLongWindow6Hour implements LowTransformFunc {

        /**
         * Same flow with a six-hour window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 60 * 6 = 21,600 seconds; the product is computed in int and then widened to
            // long, well within range.
            long expireTime = 60 * 60 * 6;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Long) {
                throw new RuntimeException("Type error: not long");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // A gap of 21,599 s keeps the value; 21,600 s gives 0.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().longValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest long feature with cut-off of 12 hour window
     */
    public static class FeatureExpireLongWindow12Hour implements LowTransformFunc {

        /**
         * Same flow with a twelve-hour window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 60 * 12 = 43,200 seconds.
            long expireTime = 60 * 60 * 12;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Long) {
                throw new RuntimeException("Type error: not long");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // A gap of 43,199 s keeps the value; 43,200 s gives 0.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().longValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest long feature with cut-off of 24 hour window
     */
    public static class FeatureExpireLongWindow1Day implements LowTransformFunc {

        /**
         * Same flow with a one-day window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 60 * 24 = 86,400 seconds.
            long expireTime = 60 * 60 * 24;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Long) {
                throw new RuntimeException("Type error: not long");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // A value updated 86,399 s before now is kept; at 86,400 s it becomes 0.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().longValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest long feature with cut-off of 3 day window
     */
    public static class FeatureExpireLongWindow3Day implements LowTransformFunc {

        /**
         * Same flow with a three-day window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 60 * 24 * 3 = 259,200 seconds.
            long expireTime = 60 * 60 * 24 * 3;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Long) {
                throw new RuntimeException("Type error: not long");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // A gap of 259,199 s keeps the value; 259,200 s gives 0.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().longValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest long feature with cut-off of 7 day window
     */
    public static class FeatureExpireLongWindow7Day implements LowTransformFunc {

        /**
         * Same flow with a seven-day window, the longest of the Long transforms.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 60 * 24 * 7 = 604,800 seconds; the int product stays far below
            // Integer.MAX_VALUE, so it cannot overflow before widening.
            long expireTime = 60 * 60 * 24 * 7;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Long) {
                throw new RuntimeException("Type error: not long");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // A gap of 604,799 s keeps the value; 604,800 s gives 0.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().longValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest double feature with cut-off of one minute window
     */
    public static class FeatureExpireDoubleWindow1Min implements LowTransformFunc {

        /**
         * Mirrors the one-minute Long transform but accepts only Double features and keeps their
         * fractional part; missing, stale and zero values all come out as 0.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 seconds, compared strictly: a gap of 59 s keeps the value, 60 s does not.
            long expireTime = 60;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            // A Long feature throws here even though its number could convert; such features go to
            // the Long classes.
            if (fValue.getType() != FeatureType.Double) {
                throw new RuntimeException("Type error: not double");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                // doubleValue() keeps the fraction, so 0.75 stays 0.75, whereas the Long
                // transforms pass the number through longValue().
                out[0] = fValue.getNumber().doubleValue();
            } else {
                // Zero is also what the null branch writes, so downstream code sees the same slot
                // value for stale and missing features.
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest double feature with cut-off of five minute window
     */
    public static class FeatureExpireDoubleWindow5Min implements LowTransformFunc {

        /**
         * Same flow as the one-minute Double transform, with a five-minute window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 5 = 300 seconds.
            long expireTime = 60 * 5;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Double) {
                throw new RuntimeException("Type error: not double");
            }
            // Both timestamps are whole seconds after integer division, so a value stamped 299,999
            // ms is compared as 299 s.
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // Example: now 600 s; updated 301 s (gap 299) keeps the value and updated 300 s (gap
            // 300) gives 0, while a stamp 100 s in the future passes through Math.abs.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().doubleValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest double feature with cut-off of 15 minute window
     */
    public static class FeatureExpireDoubleWindow15Min implements LowTransformFunc {

        /**
         * Same flow with a 15-minute window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 15 = 900 seconds.
            long expireTime = 60 * 15;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            // Null was already handled above, so only a present value of another type reaches this
            // exception.
            if (fValue.getType() != FeatureType.Double) {
                throw new RuntimeException("Type error: not double");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // A gap of 899 s keeps the value, so 2.5 stays 2.5; a gap of 900 s gives 0.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().doubleValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest double feature with cut-off of 30 minute window
     */
    public static class FeatureExpireDoubleWindow30Min implements LowTransformFunc {

        /**
         * Same flow with a 30-minute window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 30 = 1,800 seconds.
            long expireTime = 60 * 30;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Double) {
                throw new RuntimeException("Type error: not double");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // A gap of 1,799 s keeps the value; 1,800 s or more gives 0.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().doubleValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest double feature with cut-off of 60 minute window
     */
    public static class FeatureExpireDoubleWindow1Hour implements LowTransformFunc {

        /**
         * Same flow with a one-hour window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 60 = 3,600 seconds.
            long expireTime = 60 * 60;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Double) {
                throw new RuntimeException("Type error: not double");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // Math.abs keeps a value stamped up to 3,599 s ahead of the clock as well as one up to
            // 3,599 s behind it.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().doubleValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest double feature with cut-off of six hour window
     */
    public static class FeatureExpireDoubleWindow6Hour implements LowTransformFunc {

        /**
         * Same flow with a six-hour window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 60 * 6 = 21,600 seconds.
            long expireTime = 60 * 60 * 6;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Double) {
                throw new RuntimeException("Type error: not double");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // A gap of 21,599 s keeps the value; 21,600 s gives 0.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().doubleValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest double feature with cut-off of 12 hour window
     */
    public static class FeatureExpireDoubleWindow12Hour implements LowTransformFunc {

        /**
         * Same flow with a twelve-hour window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 60 * 12 = 43,200 seconds.
            long expireTime = 60 * 60 * 12;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Double) {
                throw new RuntimeException("Type error: not double");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // A gap of 43,199 s keeps the value; 43,200 s gives 0.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().doubleValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest double feature with cut-off of 24 hour window
     */
    public static class FeatureExpireDoubleWindow1Day implements LowTransformFunc {

        /**
         * Same flow with a one-day window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 60 * 24 = 86,400 seconds.
            long expireTime = 60 * 60 * 24;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Double) {
                throw new RuntimeException("Type error: not double");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // The clock is read on every call, so a value updated 86,000 s ago passes now but
            // yields 0 if the same value is transformed 400 s later.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().doubleValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest double feature with cut-off of 3 day window
     */
    public static class FeatureExpireDoubleWindow3Day implements LowTransformFunc {

        /**
         * Same flow with a three-day window.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 60 * 24 * 3 = 259,200 seconds.
            long expireTime = 60 * 60 * 24 * 3;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Double) {
                throw new RuntimeException("Type error: not double");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // A gap of 259,199 s keeps the value; 259,200 s gives 0.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().doubleValue();
            } else {
                out[0] = 0;
            }
            return out;
        }
    }

    /**
     * lastest double feature with cut-off of 7 day window
     */
    public static class FeatureExpireDoubleWindow7Day implements LowTransformFunc {

        /**
         * Same flow with a seven-day window, the longest of the Double transforms.
         */
        @Override
        public double[] transform(FeatureValue fValue, int taskID, FeatureID sid,
                                  Map<String, Map<String, Map<FeatureID, FeatureValue>>> cachedValues,
                                  Map<String, List<String>> queryParams,
                                  Map<String, List<String>> modelParams) {
            // 60 * 60 * 24 * 7 = 604,800 seconds.
            long expireTime = 60 * 60 * 24 * 7;
            double[] out = new double[1];
            if (fValue == null) {
                // 取不到特征时保留位置置零
                out[0] = 0;
                return out;
            }
            if (fValue.getType() != FeatureType.Double) {
                throw new RuntimeException("Type error: not double");
            }
            long featurValueUpdateTime = (fValue.getTimestamp()) / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;
            // A gap of 604,799 s keeps the value; 604,800 s gives 0.
            if (Math.abs(currentTime - featurValueUpdateTime) < expireTime) {
                out[0] = fValue.getNumber().doubleValue();
            } else {
                out[0] = 0;
            }
            // A new array is built on every call, so a caller may keep or change it without
            // affecting later results.
            return out;
        }
    }
}
