// Stand-in for the model server's plug-in API: a predictor's answer, one vector of scores per row
// of the request's main matrix.
package com.sankuai.meituan.modelserver.ud.api.domain;

import java.util.List;

public class PredictResult {

    private final List<List<Double>> vectors;

    private PredictResult(List<List<Double>> vectors) {
        this.vectors = vectors;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<List<Double>> getVectors() {
        return vectors;
    }

    public static class Builder {
        private List<List<Double>> vectors;

        public Builder vectors(List<List<Double>> vectors) {
            this.vectors = vectors;
            return this;
        }

        public PredictResult build() {
            return new PredictResult(vectors);
        }
    }
}
