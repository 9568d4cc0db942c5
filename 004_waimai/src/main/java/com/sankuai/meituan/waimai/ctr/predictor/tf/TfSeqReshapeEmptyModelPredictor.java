/*
 * Answers every request with fixed scores instead of model output: it runs the inherited sequence
 * reshaping on the request, which can throw on mismatched sizes, then returns one list of 1.0
 * through 15.0 for each row of the main matrix.
 */
package com.sankuai.meituan.waimai.ctr.predictor.tf;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictParam;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictResult;

import java.util.List;
import java.util.Map;

import org.tensorflow.Tensor;

public class TfSeqReshapeEmptyModelPredictor extends TfSeqReshapePredictor {


    @Override
    public PredictResult predict(PredictParam predictParam) {

        Map<String, Tensor<?>> feedDict = Maps.newHashMap();
        Tensor<?> resultTensor = null;
        List<List<Double>> bags = null;
        this.processTensorsMatrix(predictParam);

        bags = Lists.newArrayList();
        int mainSize = predictParam.getMatrix().length;
        for(int i=0;i<mainSize;i++) {
            List<Double> scores = Lists.newArrayList();
            // Fifteen values per row, the same for every row and independent of the input.
            for(int j=1;j<=15;j++) {
                scores.add((double)j);
            }
            bags.add(scores);
        }

        return PredictResult.builder()
                .vectors(bags)
                .build();
    }
}
