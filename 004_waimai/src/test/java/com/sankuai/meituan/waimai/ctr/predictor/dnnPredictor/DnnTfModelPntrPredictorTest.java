/*
 * Exercises DnnTfModelPntrPredictor and TfModelSeq against the pointer SavedModel from
 * TfModels.pointerModel, whose output lists the three slots with the largest dense values. The
 * predictor reads a JSON config, which needs a tfModel folder beside it, and groups input rows by
 * poi id. It feeds at most encodeSeqMaxLength items per poi and scores each row from a positional
 * default, raised for the model's picks. A config without categoryFeatureNum, or without the model
 * folder, leaves inited false.
 */
package com.sankuai.meituan.waimai.ctr.predictor.dnnPredictor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sankuai.meituan.modelserver.ud.api.domain.ModelConfig;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictParam;
import com.sankuai.meituan.waimai.ctr.predictor.TfModels;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tensorflow.Tensor;

public class DnnTfModelPntrPredictorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The model is written to a tfModel folder next to model.json; the noModel case shows the
     * config alone is not enough.
     */
    private String config(String json) throws Exception {
        File dir = tmp.newFolder();
        TfModels.pointerModel(new File(dir, "tfModel"));
        File conf = new File(dir, "model.json");
        Files.write(conf.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return conf.getPath();
    }

    @Test
    public void scoresEachPoiByTheModelsPicks() throws Exception {
        DnnTfModelPntrPredictor p = new DnnTfModelPntrPredictor();
        // An integer mean and a decimal sample rate must both load.
        p.init(new ModelConfig(config("{\"categoryFeatureNum\":1,\"denseFeatureNum\":1,\"meanList\":[3],"
                + "\"varianceList\":[4.0],\"sampleRate\":0.5,\"encodeSeqMaxLength\":4}")));
        assertTrue(p.inited);
        // The decimal sampleRate must be read as the float 0.5.
        assertEquals(0.5f, p.sampleRate, 0);

        // Rows [poiId, cat, dense]. Poi 11 has 5 items: only the first 4 reach the model, whose
        // normalised dense values tanh((d - 3) / 2) rank slots 1, 2, 3; the fifth (dense 9) keeps
        // its positional score 0. Poi 12 has 2 items: slot 1, then the zero padding slots 2, 3.
        double[][] rows = {{11, 1, 1}, {11, 2, 5}, {11, 3, 3}, {11, 4, 2}, {11, 5, 9}, {12, 1, 2}, {12, 2, 7}};
        PredictParam param = new PredictParam();
        param.setMatrix(rows);
        List<List<Double>> vectors = p.predict(param).getVectors();
        // Scores keep the input row order, so poi 11's five rows come before poi 12's two.
        double[] scores = new double[vectors.size()];
        for (int i = 0; i < scores.length; i++) {
            scores[i] = vectors.get(i).get(0);
        }
        // poi 11 (n = 5): defaults 4,3,2,1,0; picks 1, 2, 3 score 7, 6, 5.
        // poi 12 (n = 2): default 1 for slot 0; pick 1 scores 4.
        assertArrayEquals(new double[]{4, 7, 6, 5, 0, 1, 4}, scores, 0);
        p.close();
    }

    @Test
    public void badConfigLeavesItUninitialised() throws Exception {
        DnnTfModelPntrPredictor noCount = new DnnTfModelPntrPredictor();
        // Without categoryFeatureNum the predictor stays uninitialised even though the model
        // folder exists.
        noCount.init(new ModelConfig(config("{\"denseFeatureNum\":1}")));
        assertFalse(noCount.inited);

        DnnTfModelPntrPredictor noModel = new DnnTfModelPntrPredictor();
        File conf = tmp.newFile("alone.json");
        // The JSON is complete enough, but no tfModel folder sits beside it, so loading fails.
        Files.write(conf.toPath(), "{\"categoryFeatureNum\":1,\"denseFeatureNum\":1}".getBytes(StandardCharsets.UTF_8));
        noModel.init(new ModelConfig(conf.getPath()));
        assertFalse(noModel.inited);
    }

    @Test
    public void tfModelSeqRanksThePicks() throws Exception {
        File dir = tmp.newFolder();
        // Here the model is written straight into dir, since TfModelSeq.init takes the model path
        // itself, not a config.
        TfModels.pointerModel(dir);
        TfModelSeq seq = new TfModelSeq();
        seq.init(dir.getPath());
        Map<String, Tensor> feeds = new HashMap<>();
        // Shapes [1, 4, 1] for one poi of four items; only the dense values affect the output, so
        // the category tensor can stay all zeros.
        feeds.put("cat_feature", Tensor.create(new long[1][4][1]));
        feeds.put("encoder_length", Tensor.create(new long[]{4}));
        feeds.put("dense_feature", Tensor.create(new float[][][]{{{0.5f}, {0.1f}, {0.9f}, {0.3f}}}));
        // picks [2, 0, 3] with n = 4: slot 0 -> 5, slot 1 -> default 2, slot 2 -> 6, slot 3 -> 4
        double[] scores = seq.predictBatch(feeds, "output", java.util.Collections.singletonList(4));
        // Dense 0.9, 0.5, 0.3 rank slots 2, 0, 3, which score n + 2 - r = 6, 5, 4; slot 1 keeps 4
        // - 1 - 1 = 2, and the array is in slot order, not pick order.
        assertArrayEquals(new double[]{5, 2, 6, 4}, scores, 0);
        seq.close();
    }
}
