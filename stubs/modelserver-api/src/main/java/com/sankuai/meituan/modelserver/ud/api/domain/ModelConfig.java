// Stand-in for the model server's plug-in API: the model configuration the host hands to a
// predictor's init. Only the model file path is carried.
package com.sankuai.meituan.modelserver.ud.api.domain;

public class ModelConfig {

    private final String modelFilePath;

    public ModelConfig(String modelFilePath) {
        this.modelFilePath = modelFilePath;
    }

    public String getModelFilePath() {
        return modelFilePath;
    }
}
