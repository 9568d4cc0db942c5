// Stand-in for the model server host's part that drives a predictor plug-in:
//   PredictorRunner <predictor class> <model path> <rows as a JSON array of arrays>
// creates the predictor with its no-arg constructor, calls init with the model path, calls predict
// with the rows as the main matrix, and prints one vector (a JSON array) per line.
package com.sankuai.meituan.modelserver.ud.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sankuai.meituan.modelserver.ud.api.domain.ModelConfig;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictParam;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictResult;
import com.sankuai.meituan.modelserver.ud.api.extension.point.predictor.AbstractPredictor;

import java.util.List;

public class PredictorRunner {

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: PredictorRunner <predictor class> <model path> <rows as a JSON array of arrays>");
            System.exit(2);
        }
        AbstractPredictor predictor = (AbstractPredictor) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        predictor.init(new ModelConfig(args[1]));

        JSONArray rows = JSON.parseArray(args[2]);
        double[][] matrix = new double[rows.size()][];
        for (int i = 0; i < matrix.length; i++) {
            JSONArray row = rows.getJSONArray(i);
            matrix[i] = new double[row.size()];
            for (int j = 0; j < matrix[i].length; j++) {
                matrix[i][j] = row.getDoubleValue(j);
            }
        }
        PredictParam param = new PredictParam();
        param.setMatrix(matrix);

        PredictResult result = predictor.predict(param);
        if (result == null || result.getVectors() == null) {
            System.out.println("null");
            return;
        }
        for (List<Double> vector : result.getVectors()) {
            System.out.println(JSON.toJSONString(vector));
        }
    }
}
