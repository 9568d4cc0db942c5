/*
 * Registers dictionaries and bin edges under model "m" through the functions' static add methods.
 * The functions are then run through Host with an env whose "model" selects which registered
 * tables apply. An unknown feature name or model falls back to a fixed value, and arguments of the
 * wrong type raise RuntimeExceptions whose exact messages are checked. The last two tests compute
 * the price-percentile similarity twice: once through the JSON runner, and once through
 * DiamondLdaLowTransform.transform, which finds the user's percentile map by row and feature name.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureID;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FMapDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FMapLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.out;
import static com.sankuai.meituan.waimai.ctr.platform.feature.Host.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** Dictionaries the host registers, and the price-distribution similarity. */
public class DictionaryAndDistributionTest {
    /**
     * Passed after --env; its "model" picks the tables registered under "m".
     */
    private static final String MODEL = "{\"model\":\"m\"}";

    @Test
    public void dictLookUp() throws Throwable {
        Map<String, Integer> city = new HashMap<>();
        city.put("5", 3);
        city.put("UNK", 1);
        // "UNK" is the id a value missing from the dictionary receives, as the "9" case below
        // shows.
        DictLookUp.addFeaDictMap("m", Collections.singletonMap("city", city));
        // city2 shares the city dictionary, so a lookup of city2 reads city's entries.
        DictLookUp.addShareEmbFeaNameMap("m", Collections.singletonMap("city2", "city"));
        // 5.0 is looked up as "5.0", then as "5"
        assertEquals("3", out("DictLookUp", "--env", MODEL, "\"city\"", "5.0"));
        assertEquals("1", out("DictLookUp", "--env", MODEL, "\"city\"", "\"9\""));
        assertEquals("3", out("DictLookUp", "--env", MODEL, "\"city2\"", "\"5\""));
        // A name with no dictionary gives 0, and so does a model with nothing registered.
        assertEquals("0", out("DictLookUp", "--env", MODEL, "\"town\"", "\"5\""));
        assertEquals("0", out("DictLookUp", "--env", "{\"model\":\"none\"}", "\"city\"", "\"5\""));
        // Without --env there is no model at all, which is an error rather than a fallback to 0.
        assertEquals("bug: missing model in env, or not string", assertThrows(RuntimeException.class,
                () -> run("DictLookUp", "\"city\"", "\"5\"")).getMessage());
        assertEquals("bug: arg2.type != number/string", assertThrows(RuntimeException.class,
                () -> run("DictLookUp", "--env", MODEL, "\"city\"", "[5]")).getMessage());
    }

    @Test
    public void quantileDiscrete() throws Throwable {
        List<Double> edges = Arrays.asList(0.0, 10.0, 20.0, 30.0);
        Map<String, List<Double>> bins = new HashMap<>();
        bins.put("price", edges);
        bins.put("quantile_discrete_similar", edges);
        bins.put("quantile_discrete_later_avg", edges);
        bins.put("quantile_discrete_weighted_later_similar", edges);
        // The same four edges serve every name, so each bin index below follows from 0, 10, 20 and
        // 30.
        QuantileDiscrete.addDiscretedBinMap("m", bins);
        // intervals [0,10) [10,20) [20,30]; out of range clamps to the ends
        assertEquals("0", out("QuantileDiscrete", "--env", MODEL, "\"price\"", "5"));
        // 10 lies on an edge and falls into the interval it opens, giving 1 rather than 0.
        assertEquals("1", out("QuantileDiscrete", "--env", MODEL, "\"price\"", "10"));
        assertEquals("2", out("QuantileDiscrete", "--env", MODEL, "\"price\"", "25.5"));
        assertEquals("2", out("QuantileDiscrete", "--env", MODEL, "\"price\"", "35"));
        assertEquals("0", out("QuantileDiscrete", "--env", MODEL, "\"price\"", "-1"));
        // weight has no edges under m and gives 0, while an unregistered model gives -1.
        assertEquals("0", out("QuantileDiscrete", "--env", MODEL, "\"weight\"", "5"));
        assertEquals("-1", out("QuantileDiscrete", "--env", "{\"model\":\"none\"}", "\"price\"", "5"));
        // Each of the three values is binned on its own; 35 is clamped into the last interval.
        assertEquals("[0, 1, 2]", out("QuantileDiscrete4PricePercentileSimilar", "--env", MODEL, "[5,15,35]"));
        assertEquals("bug: arg2.type != number", assertThrows(RuntimeException.class,
                () -> run("QuantileDiscrete", "--env", MODEL, "\"price\"", "\"5\"")).getMessage());
        assertEquals("bug: QuantileDiscrete4PricePercentileSimilar size != 3", assertThrows(RuntimeException.class,
                () -> run("QuantileDiscrete4PricePercentileSimilar", "--env", MODEL, "[5]")).getMessage());
    }

    /*
     * Prices 10 and 20 at percentiles 0 and 1, for both user and poi: one interval [0,1] of density
     * (20 - 10) / 1 = 10, overlap 1, so sim = 10; the expected price is (20 - 10) * (0 + 1) / 2 = 5.
     */
    @Test
    public void pricePercentileSimilarity() throws Throwable {
        String expected = "[10.0, 5.0, " + 10 * Math.log(6) + "]";
        assertEquals(expected, out("ComputePricePercentileSimilar", "{\"10\":0,\"20\":1}", "{\"10\":0.0,\"20\":1.0}"));
        // An empty first map gives all zeros rather than an error.
        assertEquals("[0.0, 0.0, 0.0]", out("ComputePricePercentileSimilar", "{}", "{\"10\":0.0,\"20\":1.0}"));
    }

    @Test
    public void diamondLdaLowTransformAsTheHostCallsIt() {
        Map<String, Double> dist = new HashMap<>();
        dist.put("10", 0.0);
        dist.put("20", 1.0);
        Map<FeatureID, FeatureValue> user = new HashMap<>();
        // The percentile map is stored for user u1 under this feature name, which is where
        // transform looks it up.
        user.put(new FeatureID("user_total_user_price_percentile", 585), new FMapDouble(dist));
        Map<String, Map<String, Map<FeatureID, FeatureValue>>> features =
                Collections.singletonMap("uuid", Collections.singletonMap("u1", user));
        // The row index picks a uuid from this list, so row 1 is u1 and row 0 is u0, which has no
        // feature map.
        Map<String, List<String>> dimensions = Collections.singletonMap("uuid", Arrays.asList("u0", "u1"));
        Map<String, Long> poi = new HashMap<>();
        poi.put("10", 0L);
        poi.put("20", 1L);
        // The poi's map is the value, followed by the row, the feature id and the features and
        // dimensions maps; the result matches the JSON run above.
        DiamondLdaLowTransform f = new DiamondLdaLowTransform();
        assertArrayEquals(new double[]{10, 5, 10 * Math.log(6)},
                f.transform(new FMapLong(poi), 1, new FeatureID("poi_price", 1), features, dimensions, Collections.emptyMap()), 1e-12);
        // row 0's uuid has no features
        assertArrayEquals(new double[]{0, 0, 0},
                f.transform(new FMapLong(poi), 0, new FeatureID("poi_price", 1), features, dimensions, Collections.emptyMap()), 0);
    }
}
