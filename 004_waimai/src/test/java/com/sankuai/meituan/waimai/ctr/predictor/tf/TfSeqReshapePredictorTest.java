/*
 * Tests that the sequence-reshaping predictor splits each named sequence matrix evenly across the
 * rows of the main matrix, one row per item, before scoring. The first test loads a model made by
 * TfModels into a temporary folder and checks the per-item outputs. The other three use the
 * empty-model variant, which needs no model files. They check how int, long and float sequences
 * are regrouped, how zero rows are handled, and how an uneven split is rejected.
 */
package com.sankuai.meituan.waimai.ctr.predictor.tf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sankuai.meituan.modelserver.ud.api.domain.ModelConfig;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictParam;
import com.sankuai.meituan.waimai.ctr.predictor.TfModels;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TfSeqReshapePredictorTest {

    /**
     * JUnit gives each test a fresh temporary folder and removes it afterwards, so the model files
     * never leak between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void regroupsSequenceRowsPerItemAndRunsTheModel() throws Exception {
        File dir = tmp.newFolder();
        TfModels.sumModel(dir);
        TfSeqReshapePredictor p = new TfSeqReshapePredictor();
        // init must run before predict, because it loads the model from the folder just written.
        p.init(new ModelConfig(dir.getPath()));

        PredictParam param = new PredictParam();
        param.setMatrix(new double[][]{{1, 2}, {3, 4}});
        // 4 sequence rows for 2 items: rows 0-1 go to item 0, rows 2-3 to item 1.
        param.getDoubleSequenceOriginMatrices().put("seq", new double[][]{{10}, {20}, {30}, {40}});
        // The expected values equal row sums: item 0 gets 1+2=3 and 10+20=30, and item 1 gets
        // 3+4=7 and 30+40=70.
        List<List<Double>> vectors = p.predict(param).getVectors();
        assertEquals(Arrays.asList(3.0, 30.0), vectors.get(0));
        assertEquals(Arrays.asList(7.0, 70.0), vectors.get(1));
    }

    @Test
    public void emptyModelStillRegroupsEveryType() {
        TfSeqReshapeEmptyModelPredictor p = new TfSeqReshapeEmptyModelPredictor();
        PredictParam param = new PredictParam();
        param.setMatrix(new double[][]{{0}, {0}});
        // With 2 items, the 6 int rows split 3 per item, the 2 long rows 1 per item and the 4
        // float rows 2 per item.
        param.getIntSequenceOriginMatrices().put("i", new int[][]{{1}, {2}, {3}, {4}, {5}, {6}});
        param.getLongSequenceOriginMatrices().put("l", new long[][]{{1, 2}, {3, 4}});
        param.getFloatSequenceOriginMatrices().put("f", new float[][]{{1}, {2}, {3}, {4}});
        List<List<Double>> vectors = p.predict(param).getVectors();
        assertEquals(2, vectors.size());
        assertEquals(15, vectors.get(1).size());
        assertEquals(1.0, vectors.get(1).get(0), 0);
        assertEquals(15.0, vectors.get(1).get(14), 0);

        // The regrouped matrices are written back into param under the same key, so they can be
        // read after predict returns.
        int[][][] ints = param.getIntSequenceMatrices().get("i");
        assertEquals(3, ints[0].length);
        // Item 1's first int row is origin row 3, {4}, because rows 3 to 5 belong to item 1.
        assertArrayEquals(new int[]{4}, ints[1][0]);
        assertArrayEquals(new long[]{3, 4}, param.getLongSequenceMatrices().get("l")[1][0]);
        // Item 1 holds float origin rows 2 and 3, so its second row [1][1] is {4}.
        assertArrayEquals(new float[]{4}, param.getFloatSequenceMatrices().get("f")[1][1], 0);
    }

    @Test
    public void noSequenceRowsGiveEmptySequences() {
        PredictParam param = new PredictParam();
        param.setMatrix(new double[][]{{0}, {0}});
        param.getDoubleSequenceOriginMatrices().put("d", new double[0][]);
        param.getIntSequenceOriginMatrices().put("i", new int[0][]);
        param.getLongSequenceOriginMatrices().put("l", new long[0][]);
        param.getFloatSequenceOriginMatrices().put("f", new float[0][]);
        // Zero rows split evenly over 2 items, so predict still returns one vector per item, and
        // each item gets an empty sequence.
        assertEquals(2, new TfSeqReshapeEmptyModelPredictor().predict(param).getVectors().size());
        assertEquals(0, param.getDoubleSequenceMatrices().get("d")[1].length);
        assertEquals(0, param.getIntSequenceMatrices().get("i")[1].length);
        assertEquals(0, param.getLongSequenceMatrices().get("l")[1].length);
        assertEquals(0, param.getFloatSequenceMatrices().get("f")[1].length);
    }

    @Test
    public void rejectsSequencesThatDoNotSplitEvenly() {
        PredictParam param = new PredictParam();
        param.setMatrix(new double[][]{{0}, {0}});
        // Three rows cannot be split evenly over two items, so predict must throw before scoring,
        // and the message names the main size.
        param.getDoubleSequenceOriginMatrices().put("seq", new double[][]{{1}, {2}, {3}});
        try {
            new TfSeqReshapeEmptyModelPredictor().predict(param);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(true, expected.getMessage().contains("main_size : 2"));
        }
    }
}
