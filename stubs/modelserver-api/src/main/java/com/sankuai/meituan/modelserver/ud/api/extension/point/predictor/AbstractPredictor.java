// Stand-in for the model server's plug-in API: the extension point a predictor plug-in extends.
// The host creates it with the no-arg constructor, calls init once with the model's configuration,
// then predict for each request.
package com.sankuai.meituan.modelserver.ud.api.extension.point.predictor;

import com.sankuai.meituan.modelserver.ud.api.domain.ModelConfig;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictParam;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictResult;

public abstract class AbstractPredictor {

    public AbstractPredictor() {
    }

    public abstract void init(ModelConfig modelConfig);

    public abstract PredictResult predict(PredictParam predictParam);
}
