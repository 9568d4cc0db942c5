/*
 * Drives UserPoiCateFilterLowTransform with hand-built maps: per-poi feature maps under "poi_id",
 * the user's clicked pois in "uuid_click_poi_lt", and the candidate tags in "second_tag_id". The
 * index argument picks one tag from that list; clicked pois whose second_tag_id feature matches it
 * are signed with SearchDiscreteFunc.sign("discrete_poi_id", poi) and packed in click order into a
 * 100-slot array, with zeros after. A missing list or an empty feature map gives all zeros.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.longterm;

import com.sankuai.meituan.waimai.ctr.platform.feature.SearchDiscreteFunc;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureID;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class UserPoiCateFilterLowTransformTest {

    /**
     * Wraps one value as a poi's feature map holding only second_tag_id.
     */
    private static Map<FeatureID, FeatureValue> tag(FeatureValue v) {
        // a fresh FeatureID each time: the host's maps key by value
        return Collections.singletonMap(new FeatureID("second_tag_id", 7), v);
    }

    @Test
    public void keepsClickedPoisOfTheCurrentTag() {
        Map<String, Map<FeatureID, FeatureValue>> pois = new HashMap<>();
        // p1 has tag 7, p2 tag 5 and p3 the double 7.9.
        pois.put("p1", tag(new FLong(7)));
        pois.put("p2", tag(new FLong(5)));
        pois.put("p3", tag(new FDouble(7.9)));
        Map<String, Map<String, Map<FeatureID, FeatureValue>>> features = new HashMap<>();
        features.put("poi_id", pois);
        Map<String, List<String>> dims = new HashMap<>();
        // Click order decides output order; p4 has no entry in pois.
        dims.put("uuid_click_poi_lt", Arrays.asList("p1", "p2", "p4", "p3"));
        // Index 1 selects "7" from this list.
        dims.put("second_tag_id", Arrays.asList("5", "7"));

        UserPoiCateFilterLowTransform f = new UserPoiCateFilterLowTransform();
        // index 1 -> tag 7: p1 and p3 (7.9 compares as 7), p4 has no features
        double[] out = f.transform(null, 1, new FeatureID("second_tag_id", 7), features, dims, new HashMap<>());
        // The output is always 100 slots, zero beyond the matches.
        double[] expected = new double[100];
        expected[0] = SearchDiscreteFunc.sign("discrete_poi_id", "p1").doubleValue();
        // p3 follows p1 with no gap, though p2 and p4 sat between them in the click list.
        expected[1] = SearchDiscreteFunc.sign("discrete_poi_id", "p3").doubleValue();
        assertArrayEquals(expected, out, 0);

        // a missing dimension list or poi feature map gives zeros
        dims.remove("second_tag_id");
        assertArrayEquals(new double[100], f.transform(null, 1, new FeatureID("second_tag_id", 7), features, dims, new HashMap<>()), 0);
        // Restores the tag list so the next check differs only by the empty feature map.
        dims.put("second_tag_id", Arrays.asList("5", "7"));
        assertEquals(0.0, f.transform(null, 1, new FeatureID("second_tag_id", 7), new HashMap<>(), dims, new HashMap<>())[0], 0);
    }
}
