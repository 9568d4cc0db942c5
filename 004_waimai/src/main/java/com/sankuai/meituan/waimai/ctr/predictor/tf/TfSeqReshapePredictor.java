/*
 * Splits each flat sequence matrix of a PredictParam into one block of rows per item of the main
 * matrix. The double, int, long and float origin maps go through the same steps in turn. The
 * origin row count must be an exact multiple of the main row count, and consecutive origin rows
 * are grouped per item. The 3-D result is put under the same key into the matching sequence map of
 * the param. Callers run processTensorsMatrix before building model inputs, as the subclass
 * predictor does.
 */
package com.sankuai.meituan.waimai.ctr.predictor.tf;

import com.sankuai.meituan.modelserver.ud.api.domain.PredictParam;
import com.sankuai.meituan.modelserver.ud.api.predictors.tf.TfPredictor;

import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TfSeqReshapePredictor extends TfPredictor {
    private static final Logger logger = LoggerFactory.getLogger(TfSeqReshapePredictor.class);

    /**
     * Changes param in place and returns nothing; an origin map that is null or empty is skipped.
     * If the main matrix has zero rows and any origin map has entries, the division below throws
     * ArithmeticException.
     */
    protected void processTensorsMatrix(PredictParam param){
        int mainItemSize = param.getMatrix().length;
        if(MapUtils.isNotEmpty(param.getDoubleSequenceOriginMatrices())) {
            for(Map.Entry<String, double[][]>  entry : param.getDoubleSequenceOriginMatrices().entrySet()) {
                double[][] matrices = entry.getValue();
                // Rows per item: with 3 main rows and 6 origin rows, rowSize is 2; with 7 origin
                // rows, 7/3 is 2 and 2*3 differs from 7, so the check throws.
                int rowSize = matrices.length / mainItemSize;
                if (rowSize * mainItemSize != matrices.length) {
                    throw new IllegalArgumentException("process double submatrics not match main matric, main_size : " + mainItemSize + ", sub matrics length: " + matrices.length);
                }
                // An origin matrix with zero rows gives every item an empty sequence.
                int columnSize = rowSize == 0 ? 0 : matrices[0].length;
                // The inner rows allocated here are replaced below by references to origin rows,
                // so each item's sequence shares row arrays with the origin matrix and keeps their
                // own lengths, not columnSize.
                double[][][] sequenceMatrices = new double[mainItemSize][rowSize][columnSize];
                int cur = 0;
                for (int i = 0; i < mainItemSize; i++) {
                    for (int j = 0; j < rowSize; j++) {
                        // cur walks the origin rows in order: item 0 takes rows 0 to rowSize-1,
                        // item 1 the next rowSize rows, and so on.
                        sequenceMatrices[i][j] = matrices[cur];
                        cur++;
                    }
                }
                // Overwrites any entry already stored under this key.
                param.getDoubleSequenceMatrices().put(entry.getKey(), sequenceMatrices);
            }
        }

        // Same grouping as the double case, for int sequences.
        if(MapUtils.isNotEmpty(param.getIntSequenceOriginMatrices())) {
            for(Map.Entry<String, int[][]>  entry : param.getIntSequenceOriginMatrices().entrySet()) {
                int[][] matrices = entry.getValue();
                int rowSize = matrices.length / mainItemSize;
                if (rowSize * mainItemSize != matrices.length) {
                    throw new IllegalArgumentException("process double submatrics not match main matric, main_size : " + mainItemSize + ", sub matrics length: " + matrices.length);
                }
                int columnSize = rowSize == 0 ? 0 : matrices[0].length;
                int[][][] sequenceMatrices = new int[mainItemSize][rowSize][columnSize];
                int cur = 0;
                for (int i = 0; i < mainItemSize; i++) {
                    for (int j = 0; j < rowSize; j++) {
                        sequenceMatrices[i][j] = matrices[cur];
                        cur++;
                    }
                }
                param.getIntSequenceMatrices().put(entry.getKey(), sequenceMatrices);
            }
        }

        // Same grouping for long sequences.
        if(MapUtils.isNotEmpty(param.getLongSequenceOriginMatrices())) {
            for(Map.Entry<String, long[][]>  entry : param.getLongSequenceOriginMatrices().entrySet()) {
                long[][] matrices = entry.getValue();
                int rowSize = matrices.length / mainItemSize;
                if (rowSize * mainItemSize != matrices.length) {
                    throw new IllegalArgumentException("process double submatrics not match main matric, main_size : " + mainItemSize + ", sub matrics length: " + matrices.length);
                }
                int columnSize = rowSize == 0 ? 0 : matrices[0].length;
                long[][][] sequenceMatrices = new long[mainItemSize][rowSize][columnSize];
                int cur = 0;
                for (int i = 0; i < mainItemSize; i++) {
                    for (int j = 0; j < rowSize; j++) {
                        sequenceMatrices[i][j] = matrices[cur];
                        cur++;
                    }
                }
                param.getLongSequenceMatrices().put(entry.getKey(), sequenceMatrices);
            }
        }

        // Same grouping for float sequences; results go to the float sequence map.
        if(MapUtils.isNotEmpty(param.getFloatSequenceOriginMatrices())) {
            for(Map.Entry<String, float[][]>  entry : param.getFloatSequenceOriginMatrices().entrySet()) {
                float[][] matrices = entry.getValue();
                int rowSize = matrices.length / mainItemSize;
                if (rowSize * mainItemSize != matrices.length) {
                    throw new IllegalArgumentException("process double submatrics not match main matric, main_size : " + mainItemSize + ", sub matrics length: " + matrices.length);
                }
                int columnSize = rowSize == 0 ? 0 : matrices[0].length;
                float[][][] sequenceMatrices = new float[mainItemSize][rowSize][columnSize];
                int cur = 0;
                for (int i = 0; i < mainItemSize; i++) {
                    for (int j = 0; j < rowSize; j++) {
                        sequenceMatrices[i][j] = matrices[cur];
                        cur++;
                    }
                }
                param.getFloatSequenceMatrices().put(entry.getKey(), sequenceMatrices);
            }
        }
    }
}
