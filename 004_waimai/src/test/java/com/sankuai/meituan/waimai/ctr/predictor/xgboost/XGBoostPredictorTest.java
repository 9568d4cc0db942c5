/*
 * Tests the gradient-boosted tree predictor against a two-tree model written as JSON into a
 * temporary file. The helpers build the node JSON, write and load the model, and give the logistic
 * function for the expected scores. The tests cover raw-feature expansion, classification scores,
 * regression forms, clamping, batch prediction through PredictParam, and how bad or missing model
 * files are rejected. Each test loads its own copy, so setBaseScore in one test does not affect
 * the others.
 */
package com.sankuai.meituan.waimai.ctr.predictor.xgboost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.sankuai.meituan.modelserver.ud.api.domain.ModelConfig;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictParam;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XGBoostPredictorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds one "id":{...} entry of a tree's node map; a node counts as a leaf exactly when its
     * left child id is -1.
     */
    private static String node(int id, int left, int right, int missing, double missingValue, double score,
                               int feature, double split) {
        return "\"" + id + "\":{\"id\":" + id + ",\"leaf\":" + (left == -1) + ",\"leftChildId\":" + left
                + ",\"rightChildId\":" + right + ",\"missingChildId\":" + missing + ",\"missingValue\":" + missingValue
                + ",\"score\":" + score + ",\"splitFeatureIndex\":" + feature + ",\"splitValue\":" + split + "}";
    }

    /**
     * Leaves have no children, no missing branch and no split feature, so all of those fields are
     * set to -1 or 0.
     */
    private static String leaf(int id, double score) {
        return node(id, -1, -1, -1, 0, score, -1, 0);
    }

    // Raw feature 1 is a category {3: slot 0, 5: slot 1}, so transferred rows are [f0, is3, is5].
    // Tree 0: f0 < 10 -> 0.5, else -0.5; missing (or f0 == -1) -> -0.5.
    // Tree 1: is5 < 0.5 -> 0.25, else 1.0; missing -> 0.25.
    static final String MODEL = "[{\"baseScore\":0.5},{\"1\":{\"3\":0,\"5\":1}},[{"
            + node(0, 1, 2, 2, -1, 0, 0, 10) + "," + leaf(1, 0.5) + "," + leaf(2, -0.5) + "},{"
            + leaf(2, 1.0) + "," + leaf(1, 0.25) + "," + node(0, 1, 2, 1, -1, 0, 2, 0.5) + "}]]";

    /**
     * Writes MODEL as UTF-8 to a new temporary file and loads it through init, the same path that
     * production configs use.
     */
    private XGBoostPredictor load() throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), MODEL.getBytes(StandardCharsets.UTF_8));
        XGBoostPredictor p = new XGBoostPredictor();
        p.init(new ModelConfig(f.getPath()));
        return p;
    }

    /**
     * Logistic function, used to form the expected classification scores from the tree sums.
     */
    private static double sig(double x) {
        return 1 / (1 + Math.exp(-x));
    }

    @Test
    public void predictsFromRawFeatures() throws Exception {
        XGBoostPredictor p = load();
        // For {5, 5}, f0 stays 5, and category 5 maps to slot 1, giving [5, 0, 1]; category 7 is
        // unknown, so both slots stay 0.
        assertEquals(Arrays.asList(5.0, 0.0, 1.0), p.transferFeature(new double[]{5, 5}));
        assertEquals(Arrays.asList(20.0, 0.0, 0.0), p.transferFeature(new double[]{20, 7}));

        // baseScore 0.5 is log-odds 0, so the score is the sigmoid of the tree sum.
        assertEquals(sig(0.5 + 1.0), p.predict(new double[]{5, 5}), 1e-12);
        // For {20, 3}, f0 = 20 is not below 10, so tree 0 gives -0.5; is5 = 0, so tree 1 gives
        // 0.25.
        assertEquals(sig(-0.5 + 0.25), p.predict(new double[]{20, 3}), 1e-12);
        // NaN and the missing value -1 both take tree 0's missing branch (-0.5).
        assertEquals(sig(-0.5 + 0.25), p.predict(new double[]{Double.NaN, 7}), 1e-12);
        // For {-1, 5}, -1 equals tree 0's missing value, giving -0.5, while is5 = 1 gives 1.0.
        assertEquals(sig(-0.5 + 1.0), p.predict(new double[]{-1, 5}), 1e-12);

        List<Integer> indexes = new ArrayList<>();
        // Collects the split feature indexes of tree 1; its only inner node splits on feature 2.
        p.getFeatureIndex(p.getBoostingTrees().get(1).getRoot(), indexes);
        assertEquals(Arrays.asList(2), indexes);
    }

    @Test
    public void regressionForms() throws Exception {
        XGBoostPredictor p = load();
        // Regression adds baseScore as is.
        assertEquals(1.5 + 0.5, p.predictRegressRawfeature(new double[]{5, 5}), 1e-12);
        // Already expanded features; index 2 is past the end, so tree 1 takes its missing branch.
        assertEquals(0.5 + 0.25 + 0.5, p.predictRegress(new double[]{1}), 1e-12);
        // A null feature is missing too: tree 0 -> -0.5, tree 1 (is5 = 1) -> 1.0.
        assertEquals(-0.5 + 1.0 + 0.5, p.predictRegressScore(Arrays.asList(null, 0.0, 1.0)), 1e-12);
        // Row {5, 5} gives 0.5 + 1.0 + 0.5 = 2.0, and row {20, 3} gives -0.5 + 0.25 + 0.5 = 0.25.
        assertArrayEquals(new double[]{2.0, 0.25}, p.batchPredictRegressRawfeature(new double[][]{{5, 5}, {20, 3}}), 1e-12);

        // Scores are clamped into [0, 40].
        p.setBaseScore(50.0);
        // 50 + 1.5 = 51.5 is above the upper bound, so the result is 40.
        assertArrayEquals(new double[]{40.0}, p.batchPredictRegressRawfeature(new double[][]{{5, 5}}), 0);
        p.setBaseScore(-1.0);
        PredictParam param = new PredictParam();
        param.setMatrix(new double[][]{{20, 3}, {5, 5}});
        // With base -1, {20, 3} gives -0.25 - 1 = -1.25, clamped to 0, and {5, 5} gives 1.5 - 1 =
        // 0.5.
        assertEquals(Arrays.asList(Arrays.asList(0.0), Arrays.asList(0.5)), p.predict(param).getVectors());
    }

    @Test
    public void badModelsAreRejected() throws Exception {
        XGBoostPredictor p = load();
        // The first JSON lacks the tree list, and the second has an empty header; fromJson reports
        // both as false instead of throwing.
        assertFalse(p.fromJson("[{\"baseScore\":0.5},{}]"));
        assertFalse(p.fromJson("[{},{},[]]"));
        // A failed load keeps the previous model.
        assertEquals(2.0, p.predictRegressRawfeature(new double[]{5, 5}), 1e-12);
        // A predictor that never loaded a model scores 0.0.
        assertEquals(0.0, new XGBoostPredictor().predict(new double[]{1}), 0);

        try {
            // A path with no file behind it makes init throw IllegalArgumentException.
            new XGBoostPredictor().init(new ModelConfig(new File(tmp.getRoot(), "none.json").getPath()));
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(true, expected.getMessage().startsWith("cannot load model file"));
        }
        File bad = tmp.newFile();
        // A JSON object instead of the expected three-part array also fails in init.
        Files.write(bad.toPath(), "{\"a\":1}".getBytes(StandardCharsets.UTF_8));
        try {
            new XGBoostPredictor().init(new ModelConfig(bad.getPath()));
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(true, expected.getMessage().startsWith("invalid gbdt modle json string"));
        }
    }
}
