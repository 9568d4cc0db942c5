/*
 * Exercises VectorSubLT. The input's index picks a poi from dims, that poi's own vector feature is
 * looked up, and the input vector is subtracted from it into a 32-wide double array. The features
 * helper builds the nested map keyed by dimension, then poi id, then FeatureID, holding only poi
 * p1. Where either vector is short, or the other feature is absent, the subclass's default vector
 * supplies the value. A String input is rejected with a RuntimeException.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.vector;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureID;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class VectorSubLTTest {

    /**
     * Only poi_id/p1 is populated, so an index that maps to any other poi finds no feature.
     */
    private static Map<String, Map<String, Map<FeatureID, FeatureValue>>> features(FeatureID id, FeatureValue v) {
        Map<String, Map<String, Map<FeatureID, FeatureValue>>> features = new HashMap<>();
        features.put("poi_id", Collections.singletonMap("p1", Collections.singletonMap(id, v)));
        return features;
    }

    @Test
    public void otherVectorMinusInput() {
        Map<String, List<String>> dims = Collections.singletonMap("poi_id", Arrays.asList("p0", "p1"));
        VectorSubLT f = new VectorSubLT.vs_poi_order_embedding();
        FeatureValue mine = new FListDouble(Arrays.asList(1.0, 2.0));
        // Index 1 selects p1 in dims, so the other vector is the stored long list [3, 1, 1].
        double[] out = f.transform(mine, 1, null,
                features(new FeatureID("poi_order_embedding", 1042), new FListLong(Arrays.asList(3L, 1L, 1L))), dims, null);
        assertEquals(32, out.length);
        assertEquals(2.0, out[0], 1e-12);
        // Element-wise other minus input: 3 - 1 = 2 and 1 - 2 = -1, with the long list read as
        // doubles.
        assertEquals(-1.0, out[1], 1e-12);
        // a missing position takes the default at that index (-0.032296834 at 2) on the short side
        assertEquals(1.032296834, out[2], 1e-12);
        // Past both vectors' ends the slot is 0.
        assertEquals(0.0, out[3], 1e-12);

        // the other feature absent (index 0 -> p0): default minus input
        out = new VectorSubLT.vs_list_click_poi_embedding().transform(mine, 0, null,
                features(new FeatureID("list_click_poi_embedding", 4546), mine), dims, null);
        // Index 0 maps to p0, which has no entry, so the default's first value minus the input's
        // 1.0.
        assertEquals(0.0018317161 - 1.0, out[0], 1e-12);

        try {
            // The lookup map is empty, and the failure still reports the received type String in
            // its message.
            f.transform(new FString("x"), 0, null, new HashMap<>(), dims, null);
            fail();
        } catch (RuntimeException e) {
            assertEquals("fv2 type error, String", e.getMessage());
        }
    }
}
