/*
 * Exercises DnnPredictor on small text model files written to a temporary folder. It covers
 * initialisation, batch and single-parameter prediction, and reloading a second model into the
 * same instance with a sample-rate correction. It also covers a wide value with no weight, which
 * adds nothing, and the rejection of bad input rows or model files. Expected scores are worked out
 * by hand with sig from the network the model helper describes, then compared within 1e-5.
 */
package com.sankuai.meituan.waimai.ctr.predictor.dnnPredictor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sankuai.meituan.modelserver.ud.api.domain.ModelConfig;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictParam;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DnnPredictorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Rows are [wide0, wide1, cat0, cat1, dense]. Two embedding tables (one per category feature),
    // dense standardised with mean 3 and variance 4, layer 1: h = leakyrelu_0.1([e0 + e1, dense - 1]),
    // layer 2: sigmoid(h0 + 2 * h1 + 0.5 + wide weights).
    private String model(String sampleRate, String table0, String table1, String wide0, String wide1) {
        // The samplerate line is optional; without it the expected scores are the plain sigmoid.
        String m = sampleRate == null ? "" : "samplerate\t" + sampleRate + "\n";
        // Layer 1's rows 1 1 0 and 0 0 1 over [e0, e1, dense] with bias 0, -1 give h = [e0 + e1,
        // dense - 1]; layer 2's weights 1, 2 and bias 0.5 give h0 + 2 * h1 + 0.5.
        return m + "feature\t2\t1\t2\n3\n4\n"
                + "embedding\t2\t1\n" + table0
                + "embedding\t2\t1\n" + table1
                + "layer\t3\t3\tleakyrelu\t0.1\n1\t1\t0\n0\t0\t1\n0\t-1\n"
                + "layer\t2\t2\tsigmoid\n1\t2\n0.5\n"
                + "wide\t2\n" + wide0
                + "wide\t1\n" + wide1;
    }

    private String write(String name, String text) throws Exception {
        // TemporaryFolder.newFile fails on a name already present, so each model written in one
        // test needs a distinct file name.
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    private static double sig(double x) {
        return 1 / (1 + Math.exp(-x));
    }

    @Test
    public void initPredictAndReload() throws Exception {
        DnnPredictor p = new DnnPredictor();
        p.init(new ModelConfig(write("m1.txt", model(null, "1\n-1\n", "2\n0.5\n", "7\t0.25\n8\t-1\n", "0\t0.5\n"))));
        assertTrue(p.isInited());

        // Row 0's dense 3 equals the mean, so it standardises to tanh(0) = 0; the category columns
        // pick embedding rows 0 or 1 and the wide columns look up weights 7, 8 and 0.
        double[][] rows = {{7, 0, 0, 1, 3}, {8, 0, 1, 0, 5}};
        double t = Math.tanh(2 / 2.000001); // dense 5 -> tanh((5 - 3) / (sqrt(4) + 1e-6))
        // row 0: e0 = 1, e1 = 0.5, dense 0: h = [1.5, -0.1], wide 0.25 + 0.5
        double a = sig(1.5 + 2 * -0.1 + 0.5 + 0.75);
        // row 1: e0 = -1, e1 = 2, dense t: h = [1, 0.1 (t - 1)], wide -1 + 0.5
        double b = sig(1 + 0.2 * (t - 1) + 0.5 - 0.5);
        // One score per row, in input order.
        assertArrayEquals(new double[]{a, b}, p.batchPredict(rows), 1e-5);

        PredictParam param = new PredictParam();
        param.setMatrix(rows);
        // predict wraps each row's score in a one-element vector.
        List<List<Double>> vectors = p.predict(param).getVectors();
        assertEquals(2, vectors.size());
        assertEquals(1, vectors.get(0).size());
        assertEquals(b, vectors.get(1).get(0), 1e-5);

        // Reload in place: every table and wide map gets its own new values; sample rate 0.5.
        p.init(new ModelConfig(write("m2.txt", model("0.5", "2\n0\n", "3\n1\n", "7\t1\n8\t0\n", "0\t-0.5\n"))));
        // row 0: e0 = 2, e1 = 1: h = [3, -0.1], wide 1 - 0.5
        double a2 = sig(3 - 0.2 + 0.5 + 0.5);
        // row 1: e0 = 0, e1 = 3: h = [3, 0.1 (t - 1)], wide 0 - 0.5
        double b2 = sig(3 + 0.2 * (t - 1) + 0.5 - 0.5);
        // With p the raw sigmoid, the result is p / (p + (1 - p) / 0.5); e.g. p = 0.9 gives 0.9 /
        // 1.1 ≈ 0.818.
        double[] res = p.batchPredict(rows);
        assertEquals(a2 / (a2 + (1 - a2) / 0.5), res[0], 1e-5);
        assertEquals(b2 / (b2 + (1 - b2) / 0.5), res[1], 1e-5);
    }

    @Test
    public void unseenWideValueAddsNothing() throws Exception {
        DnnPredictor p = new DnnPredictor();
        p.init(new ModelConfig(write("m.txt", model(null, "1\n-1\n", "2\n0.5\n", "7\t0.25\n8\t-1\n", "0\t0.5\n"))));
        // wide0 value 9 has no weight: row 0 of initPredictAndReload without its 0.25
        assertArrayEquals(new double[]{sig(1.5 + 2 * -0.1 + 0.5 + 0.5)}, p.batchPredict(new double[][]{{9, 0, 0, 1, 3}}), 1e-5);
    }

    @Test
    public void rejectsBadInputAndModels() throws Exception {
        DnnPredictor p = new DnnPredictor();
        p.init(new ModelConfig(write("m.txt", model(null, "1\n-1\n", "2\n0.5\n", "7\t0.25\n8\t-1\n", "0\t0.5\n"))));
        // Null, empty and a row one column short (4 instead of 5) all return null rather than
        // throwing.
        assertNull(p.batchPredict(null));
        assertNull(p.batchPredict(new double[0][]));
        assertNull(p.batchPredict(new double[][]{{7, 0, 0, 1}}));

        DnnPredictor unknownHead = new DnnPredictor();
        // An unrecognised section name leaves isInited false rather than throwing.
        unknownHead.init(new ModelConfig(write("bad.txt", "feature\t1\nbias\t1\n")));
        assertFalse(unknownHead.isInited());

        DnnPredictor missing = new DnnPredictor();
        // A path to a file that was never written also leaves the predictor uninitialised.
        missing.init(new ModelConfig(new File(tmp.getRoot(), "none.txt").getPath()));
        assertFalse(missing.isInited());
    }
}
