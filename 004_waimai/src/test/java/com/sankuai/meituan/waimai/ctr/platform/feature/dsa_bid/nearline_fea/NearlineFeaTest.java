/*
 * Calls the nearline list functions directly with an empty env: membership, first index, a value
 * from a parallel list, average and size. A lookup that misses returns the default object passed
 * in, and every function checks for a null env, a null feature and the types of its arguments,
 * reporting the actual type in its error message.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.dsa_bid.nearline_fea;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static com.sankuai.meituan.waimai.ctr.platform.feature.Expect.expectError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class NearlineFeaTest {
    private final Map<String, Object> env = new HashMap<>();
    /**
     * 5 appears at both index 1 and index 2, so the lookups show that the first match wins.
     */
    private final FeatureValue keys = new FListLong(Arrays.asList(1L, 5L, 5L));

    @Test
    public void listLookups() {
        // Membership comes back as 1 or 0 in a Long.
        assertEquals(1L, new DoesListLongContainTargetElement().call(env, keys, new FLong(5)).getLong());
        assertEquals(0L, new DoesListLongContainTargetElement().call(env, keys, new FLong(2)).getLong());

        FeatureValue dft = new FLong(-1);
        // The first 5 is at index 1, so the result is 1, not 2.
        assertEquals(1L, new GetIndexFromListLongByTargetElement().call(env, keys, new FLong(5), dft).getLong());
        // A miss returns the very default instance, not a copy.
        assertSame(dft, new GetIndexFromListLongByTargetElement().call(env, keys, new FLong(7), dft));

        // The index of the first 5 (1) selects 50 from the parallel value list.
        assertEquals(50L, new GetValueFromListLongByTargetElement().call(env, keys, new FLong(5),
                new FListLong(Arrays.asList(10L, 50L, 90L)), dft).getLong());
        assertSame(dft, new GetValueFromListLongByTargetElement().call(env, keys, new FLong(7), keys, dft));
        assertEquals(0.5, new GetValueFromListDoubleByTargetElement().call(env, keys, new FLong(5),
                new FListDouble(Arrays.asList(0.1, 0.5, 0.9)), new FDouble(-1)).getDouble(), 0);

        // (10 + 50) / 2 = 30.
        assertEquals(30.0, new GetAvgFromListDouble().call(env, new FListDouble(Arrays.asList(10.0, 50.0)), new FDouble(-1)).getDouble(), 0);
        // An empty list returns the default instance instead of dividing by zero.
        assertSame(dft, new GetAvgFromListDouble().call(env, new FListDouble(Collections.<Double>emptyList()), dft));

        // Duplicates are counted: three elements.
        assertEquals(3L, new GetListSize().call(env, keys).getLong());
        // Empty strings count as elements.
        assertEquals(2L, new GetListSize().call(env, new FListString(Arrays.asList("", "a"))).getLong());
    }

    @Test
    public void rejectsWrongInputs() {
        // A null env is rejected before the feature is examined.
        expectError("bug: env = null", () -> new GetListSize().call(null, keys));
        // Only the three list types are accepted; the message names the type received.
        expectError("bug: fea.type not in (List_String, List_Long, List_Double), the type is Long", () -> new GetListSize().call(env, new FLong(1)));
        expectError("bug: fea.type != List_Long, the type is List_Double",
                () -> new DoesListLongContainTargetElement().call(env, new FListDouble(Arrays.asList(1.0)), new FLong(1)));
        expectError("bug: targetElement.type != Long, the type is String",
                () -> new GetIndexFromListLongByTargetElement().call(env, keys, new FString("1"), new FLong(-1)));
        // The value list must be List_Double for the double lookup; keys is List_Long.
        expectError("bug: fea2.type != List_Double, the type is List_Long",
                () -> new GetValueFromListDoubleByTargetElement().call(env, keys, new FLong(1), keys, new FDouble(-1)));
        expectError("bug: fea = null", () -> new GetAvgFromListDouble().call(env, null, new FDouble(-1)));
    }
}
