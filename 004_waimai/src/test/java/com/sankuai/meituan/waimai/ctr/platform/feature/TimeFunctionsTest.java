/*
 * Checks time-based feature functions in two ways: by name through Host.out and Host.run with a
 * JSON env that fixes $featureTimestamp at T, and by direct call on FeatureExpireFunc and the
 * FeatureExpireFuncTransform window classes. Host.out gives the result as text, so most
 * expectations are strings, and errors are caught as RuntimeException with their exact message.
 * The helper at stamps a value's timestamp before it is passed in, and transform drives a
 * LowTransformFunc with empty maps. The transform and CurrentTimeMillis tests measure against the
 * wall clock, not the env.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureID;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.LowTransformFunc;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.out;
import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Functions measured against $featureTimestamp (epoch ms, a Long) or the clock. */
public class TimeFunctionsTest {
    /**
     * The request time in epoch ms that every env-based test treats as now, so offsets such as T -
     * 3500 give exact ages.
     */
    private static final long T = 1666702800000L;
    /**
     * Written as a bare JSON number so the timestamp arrives as a number, as the class comment
     * requires.
     */
    private static final String ENV = "{\"$featureTimestamp\":" + T + "}";
    private static final long MIN = 60_000L;

    @Test
    public void ageOfTimes() throws Throwable {
        // 3500 ms before T comes back as 3.5, so the age is reported in seconds as a double.
        assertEquals("3.5", out("SessionTimeDiff", "--env", ENV, "" + (T - 3500)));
        // A value that is not a number gives 0.0 rather than an error.
        assertEquals("0.0", out("SessionTimeDiff", "--env", ENV, "\"x\""));
        // Each list element is aged on its own: one minute gives 60.0, and an entry of 0 gives 0.0
        // instead of an age measured from the epoch.
        assertEquals("[60.0, 0.0]", out("UserSessionPassedTime", "--env", ENV, "[" + (T - MIN) + ",0]"));
        // 120 s is bin 1: 100014 + 1; 200 s falls before bin 2: 100014 - 3; a future time: 100014 - 1
        assertEquals("[100015, 100011, 100013]",
                out("DiscreteTimeDiff", "--env", ENV, "[" + (T - 120_000) + "," + (T - 200_000) + "," + (T + 5000) + "]", "\"true\""));
        // With "false" the input is in seconds: T / 1000 - 120 is the same 120 s age as above and
        // lands in the same bin.
        assertEquals("[100015]", out("DiscreteTimeDiff", "--env", ENV, "[" + (T / 1000 - 120) + "]", "\"false\""));
        // 30 min is hour bucket 1, 24 h is past 24 buckets
        assertEquals("[1, 0]", out("TimeIntervalInHour", "--env", ENV, "[" + (T - 30 * MIN) + "," + (T - 24 * 60 * MIN) + "]", "2", "24"));
        // A one-element list with a declared length of 2 is rejected, so the input size must equal
        // the length argument.
        assertEquals("bug: feaList size !=  intFeatListLen ", assertThrows(RuntimeException.class,
                () -> run("TimeIntervalInHour", "--env", ENV, "[1]", "2", "24")).getMessage());
    }

    /**
     * The rate applies per minute of age: 10000 min * 0.000055 = 0.55.
     */
    @Test
    public void decay() throws Throwable {
        // floor(1000 * e^-0.55) = 576; a time 10 min ahead is capped at bin
        assertEquals("[576, 1000]", out("TimeIntervalDecay", "--env", ENV, "[" + (T - 10000 * MIN) + "," + (T + 10 * MIN) + "]", "1000", "0.000055"));
        // seconds in; floor(100000 * e^-0.1) = 90483
        assertEquals("90483.0", out("TimeIntervalDecaySingle", "--env", ENV, "" + (T / 1000 - 5000 * 60), "100000", "0.00002"));
        // The same seconds value given as a quoted string gives the same result; 5000 * 60 s is
        // 5000 min, and 5000 * 0.00002 = 0.1.
        assertEquals("90483.0", out("TimeIntervalDecaySingle", "--env", ENV, "\"" + (T / 1000 - 5000 * 60) + "\"", "100000", "0.00002"));
        // The rate "1" parses as a Long, so a rate must be written with a decimal point.
        assertEquals("bug: param a.type != Double", assertThrows(RuntimeException.class,
                () -> run("TimeIntervalDecay", "--env", ENV, "[1]", "1000", "1")).getMessage());
        // Here maxInterval "1000.0" parses as a Double and is rejected, so it must be an integer.
        assertEquals("bug: maxInterval.type != Long", assertThrows(RuntimeException.class,
                () -> run("TimeIntervalDecaySingle", "--env", ENV, "1", "1000.0", "0.1")).getMessage());
    }

    @Test
    public void featureExpireFunc() {
        Map<String, Object> env = new HashMap<>();
        // Stored as a boxed long, the form the class comment gives for $featureTimestamp.
        env.put("$featureTimestamp", T);
        FeatureExpireFunc f = new FeatureExpireFunc();
        // An age of 59 s is under the 60 s expiry, so the feature comes back equal to the input.
        FeatureValue fresh = at(new FLong(5), T - 59_000);
        assertEquals(fresh, f.call(env, fresh, new FNumber(60L), new FNumber(0L)));
        // an age equal to the expiry is expired: the default in the feature's type
        assertEquals("0", f.call(env, at(new FLong(5), T - 60_000), new FNumber(60L), new FNumber(0.7)).toString());
        // The Long default 0 comes back as a double because the feature is an FDouble.
        assertEquals("0.0", f.call(env, at(new FDouble(5), T - 60_000), new FNumber(60L), new FNumber(0L)).toString());
        // A timestamp 60 s in the future also counts as expired, and a string feature takes the
        // FString default as given.
        assertEquals("d", f.call(env, at(new FString("s"), T + 60_000), new FNumber(60L), new FString("d")).toString());
        // A list feature needs a fourth argument, the list size: two copies of the default 7;
        // timestamp 0 is far past any expiry.
        assertEquals("[7, 7]", f.call(env, at(new FListLong(Arrays.asList(1L)), 0), new FNumber(60L), new FNumber(7L), new FNumber(2L)).toString());
        assertEquals("bug: list must has list size", assertThrows(RuntimeException.class,
                () -> f.call(env, new FListLong(Arrays.asList(1L)), new FNumber(60L), new FNumber(7L))).getMessage());
        // The expiry must be a number; a string is rejected.
        assertEquals("bug: arg2.type != long", assertThrows(RuntimeException.class,
                () -> f.call(env, new FLong(1), new FString("60"), new FNumber(7L))).getMessage());
    }

    /**
     * The windows receive no env timestamp, so ages are measured against the current clock.
     */
    @Test
    public void featureExpireTransformsAsTheHostCallsThem() {
        // Each age sits well inside or well outside its window, so the time the calls take cannot
        // change the outcome.
        long now = System.currentTimeMillis();
        assertArrayEquals(new double[]{5}, transform(new FeatureExpireFuncTransform.FeatureExpireLongWindow1Min(), at(new FLong(5), now - 10_000)), 0);
        assertArrayEquals(new double[]{0}, transform(new FeatureExpireFuncTransform.FeatureExpireLongWindow1Min(), at(new FLong(5), now - 120_000)), 0);
        assertArrayEquals(new double[]{5}, transform(new FeatureExpireFuncTransform.FeatureExpireLongWindow1Hour(), at(new FLong(5), now - 50 * MIN)), 0);
        // Six days old is inside the 7-day window, while four days at the next line is outside the
        // 3-day one.
        assertArrayEquals(new double[]{2.5}, transform(new FeatureExpireFuncTransform.FeatureExpireDoubleWindow7Day(), at(new FDouble(2.5), now - 6 * 1440 * MIN)), 0);
        assertArrayEquals(new double[]{0}, transform(new FeatureExpireFuncTransform.FeatureExpireDoubleWindow3Day(), at(new FDouble(2.5), now - 4 * 1440 * MIN)), 0);
        // A null value gives a single 0 rather than an error.
        assertArrayEquals(new double[]{0}, transform(new FeatureExpireFuncTransform.FeatureExpireDoubleWindow5Min(), null), 0);
        // A Long window rejects a double value, and a Double window rejects a long.
        assertEquals("Type error: not long", assertThrows(RuntimeException.class,
                () -> transform(new FeatureExpireFuncTransform.FeatureExpireLongWindow7Day(), new FDouble(1))).getMessage());
        assertEquals("Type error: not double", assertThrows(RuntimeException.class,
                () -> transform(new FeatureExpireFuncTransform.FeatureExpireDoubleWindow1Min(), new FLong(1))).getMessage());
    }

    @Test
    public void currentTimeMillis() throws Throwable {
        long before = System.currentTimeMillis();
        long got = ((FeatureValue) run("CurrentTimeMillis")).getLong();
        // The result must fall between two clock reads taken around the call.
        assertTrue(before <= got && got <= System.currentTimeMillis());
    }

    /**
     * Changes the value in place and returns it, so a stamped value can be built inline.
     */
    private static FeatureValue at(FeatureValue v, long timestamp) {
        v.setTimestamp(timestamp);
        return v;
    }

    private static double[] transform(LowTransformFunc f, FeatureValue v) {
        // Passes index 0, a dummy FeatureID and empty maps; the expire windows here work from the
        // value and its timestamp alone.
        return f.transform(v, 0, new FeatureID("f", 1), Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap());
    }
}
