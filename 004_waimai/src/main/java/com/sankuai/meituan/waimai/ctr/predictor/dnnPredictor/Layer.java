/*
 * Holds one dense network layer: a weight matrix and a bias as ND4J arrays, an activation name,
 * and an optional alpha kept as a string.
 */
package com.sankuai.meituan.waimai.ctr.predictor.dnnPredictor;

import org.nd4j.linalg.api.ndarray.INDArray;

public class Layer {
    private INDArray weight;
    private INDArray bias;
    private String actName;
    private String alpha;

    /**
     * Needs at least four items; items[3] becomes the activation name, and items[4], when present,
     * becomes alpha, otherwise alpha stays null.
     */
    public Layer(INDArray weight, INDArray bias, String[] items) {
        this.weight = weight;
        this.bias = bias;
        this.actName = items[3];
        if (items.length > 4 ) {
            this.alpha = items[4];
        }
    }

    /**
     * Leaves alpha null.
     */
    public Layer(INDArray weight, INDArray bias, String actName) {
        this.weight = weight;
        this.bias = bias;
        this.actName = actName;
    }

    public INDArray getWeight() {
        return weight;
    }

    public void setWeight(INDArray weight) {
        this.weight = weight;
    }

    public INDArray getBias() {
        return bias;
    }

    public void setBias(INDArray bias) {
        this.bias = bias;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getAlpha() {
        return alpha;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }
}
