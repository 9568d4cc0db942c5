/*
 * Wraps a TensorFlow SavedModel loaded with the serve tag and turns its output into per-food
 * ranking scores. init must run before predictBatch, and close releases the native bundle.
 * predictBatch feeds every given tensor and fetches one output holding three food indices per POI.
 * It then closes all tensors and scores each POI's foods so that the three chosen indices rank
 * above the rest.
 */
package com.sankuai.meituan.waimai.ctr.predictor.dnnPredictor;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tensorflow.SavedModelBundle;
import org.tensorflow.Session;
import org.tensorflow.Tensor;

/**
 * 基于TF模型预测
 *
 */
public class TfModelSeq {

    private static final Logger logger = LoggerFactory.getLogger(TfModelSeq.class);

    SavedModelBundle bundle = null;

    public void init(String modelPath) {
        bundle = loadmodel(modelPath);
    }

    /**
     * load model
     *
     * @param modelPath
     * @return
     */
    public static SavedModelBundle loadmodel(String modelPath) {
        return SavedModelBundle.load(modelPath, "serve");
    }

    /**
     * run model and predict score
     *
     * @param inputTensorMap 请求特征
     * @param outputTensorName   输出tensor名
     * @return
     */
    public double[] predictBatch(Map<String, Tensor> inputTensorMap, String outputTensorName, List<Integer> poiFoodNum) {
        Session.Runner runner = bundle.session().runner();
        int inputSize = 0;

        for (Map.Entry<String, Tensor> entry : inputTensorMap.entrySet()) {
            String tensorName = entry.getKey();
            Tensor tensor = entry.getValue();
            // Every input tensor built by the predictor has the POI count as its first dimension,
            // so whichever entry comes last gives the batch size.
            inputSize = (int) tensor.shape()[0];
            runner = runner.feed(tensorName, tensor);
        }

        Tensor<?> result = runner.fetch(outputTensorName).run().get(0);
        // The output is read as three long indices per POI.
        long[][] resultValues = result.copyTo(new long[inputSize][3]);
        result.close();
        for (Tensor tensor : inputTensorMap.values()) {
            tensor.close();
        }

        List<Double> predScores = Lists.newArrayList();
        for (int i = 0; i < poiFoodNum.size(); i++) {
            for (int j = 0; j < poiFoodNum.get(i); j++) {
                // The default score falls as position rises, from n-1 down to 0 for a POI with n
                // foods. The first, second and third fetched indices get n+2, n+1 and n, above
                // every default. Example: n 4 and indices [2,0,1] give scores [5,4,6,0].
                double rank = poiFoodNum.get(i) - j - 1;
                if (j == resultValues[i][0]) {
                    rank = poiFoodNum.get(i) + 2;
                } else if (j == resultValues[i][1]) {
                    rank = poiFoodNum.get(i) + 1;
                } else if (j == resultValues[i][2]) {
                    rank = poiFoodNum.get(i);
                }

                predScores.add(rank);
            }
        }

        double[] predictScores = new double[predScores.size()];
        for (int i = 0; i < predScores.size(); i++) {
            predictScores[i] = predScores.get(i);
        }

        return predictScores;
    }


    public void close() {
        if (bundle != null) {
            bundle.close();
        }
    }
}
