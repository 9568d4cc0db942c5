// Stand-in for the model server's plug-in API: the request a predictor scores. It holds the main
// matrix (one row per item), the flat sequence matrices as the caller sends them ("origin", keyed by
// feed name) and the 3-D sequence matrices the model is fed. Every map starts empty and is mutable.
package com.sankuai.meituan.modelserver.ud.api.domain;

import java.util.HashMap;
import java.util.Map;

public class PredictParam {

    private double[][] matrix;

    private final Map<String, double[][]> doubleSequenceOriginMatrices = new HashMap<>();
    private final Map<String, int[][]> intSequenceOriginMatrices = new HashMap<>();
    private final Map<String, long[][]> longSequenceOriginMatrices = new HashMap<>();
    private final Map<String, float[][]> floatSequenceOriginMatrices = new HashMap<>();

    private final Map<String, double[][][]> doubleSequenceMatrices = new HashMap<>();
    private final Map<String, int[][][]> intSequenceMatrices = new HashMap<>();
    private final Map<String, long[][][]> longSequenceMatrices = new HashMap<>();
    private final Map<String, float[][][]> floatSequenceMatrices = new HashMap<>();

    public double[][] getMatrix() {
        return matrix;
    }

    public void setMatrix(double[][] matrix) {
        this.matrix = matrix;
    }

    public Map<String, double[][]> getDoubleSequenceOriginMatrices() {
        return doubleSequenceOriginMatrices;
    }

    public Map<String, int[][]> getIntSequenceOriginMatrices() {
        return intSequenceOriginMatrices;
    }

    public Map<String, long[][]> getLongSequenceOriginMatrices() {
        return longSequenceOriginMatrices;
    }

    public Map<String, float[][]> getFloatSequenceOriginMatrices() {
        return floatSequenceOriginMatrices;
    }

    public Map<String, double[][][]> getDoubleSequenceMatrices() {
        return doubleSequenceMatrices;
    }

    public Map<String, int[][][]> getIntSequenceMatrices() {
        return intSequenceMatrices;
    }

    public Map<String, long[][][]> getLongSequenceMatrices() {
        return longSequenceMatrices;
    }

    public Map<String, float[][][]> getFloatSequenceMatrices() {
        return floatSequenceMatrices;
    }
}
