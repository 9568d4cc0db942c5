// Stand-in for the model server's own TensorFlow predictor (the one plug-ins such as
// TfSeqReshapePredictor extend).
//
// init loads the SavedModel in the model path under the tag "serve".
// predict feeds and fetches, by name:
//   feed  "input"  : the main matrix, float32 [rows, columns];
//   feed  <key>    : each 3-D sequence matrix of the request under its own map key, with its own
//                    element type (double -> float64, float -> float32, int -> int32,
//                    long -> int64), shape [rows, sequence length, columns];
//   fetch "output" : float32 [rows, k] (or [rows]); row i becomes the i-th vector of k scores.
package com.sankuai.meituan.modelserver.ud.api.predictors.tf;

import com.sankuai.meituan.modelserver.ud.api.domain.ModelConfig;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictParam;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictResult;
import com.sankuai.meituan.modelserver.ud.api.extension.point.predictor.AbstractPredictor;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.tensorflow.SavedModelBundle;
import org.tensorflow.Session;
import org.tensorflow.Tensor;

public class TfPredictor extends AbstractPredictor {

    public static final String TAG = "serve";
    public static final String INPUT_NAME = "input";
    public static final String OUTPUT_NAME = "output";

    private SavedModelBundle bundle;

    @Override
    public void init(ModelConfig modelConfig) {
        bundle = SavedModelBundle.load(modelConfig.getModelFilePath(), TAG);
    }

    /**
     * Hook run first by predict, to fill the request's 3-D sequence matrices; nothing here.
     */
    protected void processTensorsMatrix(PredictParam param) {
    }

    @Override
    public PredictResult predict(PredictParam param) {
        processTensorsMatrix(param);
        List<Tensor<?>> feeds = new ArrayList<>();
        try {
            Session.Runner runner = bundle.session().runner();
            double[][] matrix = param.getMatrix();
            float[][] main = new float[matrix.length][];
            for (int i = 0; i < matrix.length; i++) {
                main[i] = new float[matrix[i].length];
                for (int j = 0; j < matrix[i].length; j++) {
                    main[i][j] = (float) matrix[i][j];
                }
            }
            feed(runner, feeds, INPUT_NAME, main);
            for (Map.Entry<String, double[][][]> e : param.getDoubleSequenceMatrices().entrySet()) {
                feed(runner, feeds, e.getKey(), e.getValue());
            }
            for (Map.Entry<String, float[][][]> e : param.getFloatSequenceMatrices().entrySet()) {
                feed(runner, feeds, e.getKey(), e.getValue());
            }
            for (Map.Entry<String, int[][][]> e : param.getIntSequenceMatrices().entrySet()) {
                feed(runner, feeds, e.getKey(), e.getValue());
            }
            for (Map.Entry<String, long[][][]> e : param.getLongSequenceMatrices().entrySet()) {
                feed(runner, feeds, e.getKey(), e.getValue());
            }
            try (Tensor<Float> out = runner.fetch(OUTPUT_NAME).run().get(0).expect(Float.class)) {
                long[] shape = out.shape();
                int rows = (int) shape[0];
                int k = shape.length > 1 ? (int) shape[1] : 1;
                FloatBuffer values = FloatBuffer.allocate(rows * k);
                out.writeTo(values);
                List<List<Double>> vectors = new ArrayList<>(rows);
                for (int i = 0; i < rows; i++) {
                    List<Double> vector = new ArrayList<>(k);
                    for (int j = 0; j < k; j++) {
                        vector.add((double) values.get(i * k + j));
                    }
                    vectors.add(vector);
                }
                return PredictResult.builder().vectors(vectors).build();
            }
        } finally {
            for (Tensor<?> t : feeds) {
                t.close();
            }
        }
    }

    private static void feed(Session.Runner runner, List<Tensor<?>> feeds, String name, Object array) {
        Tensor<?> t = Tensor.create(array);
        feeds.add(t);
        runner.feed(name, t);
    }
}
