/*
 * Scores rows with a gradient-boosted tree ensemble loaded from a JSON array of three parts: base
 * score, category value maps and trees. init reads the file and fromJson fills baseScore,
 * boostingTrees and categoryFeatureMap, which the prediction paths then read. Raw rows go through
 * transferFeature, which one-hot expands categorical columns, and each XGTree then adds its score.
 * predict(double[]) turns the sum into a probability with a sigmoid. The regression paths add
 * baseScore directly, and the batch and PredictParam paths clamp results to configured limits.
 */
package com.sankuai.meituan.waimai.ctr.predictor.xgboost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.common.collect.Lists;
import com.sankuai.meituan.modelserver.ud.api.domain.ModelConfig;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictParam;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictResult;
import com.sankuai.meituan.modelserver.ud.api.extension.point.predictor.AbstractPredictor;
import com.sankuai.meituan.waimai.ctr.constant.PredictorConstants;
import com.sankuai.meituan.waimai.ctr.constant.UtilConstant;
import com.sankuai.meituan.waimai.ctr.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * xgboost模型预测
 */
public class XGBoostPredictor extends AbstractPredictor {
    private static final Logger logger = LoggerFactory.getLogger(XGBoostPredictor.class);

    /**
     * Treated as a probability by predict(double[]), which maps it to log-odds, but added as-is on
     * the regression paths.
     */
    private Double baseScore = 0.0;
    private List<XGTree> boostingTrees = null;
    /**
     * Maps a feature column index to a map from that column's raw value to its one-hot position;
     * columns absent here pass through unchanged.
     */
    private  Map<Integer, Map<Double, Integer>> categoryFeatureMap = null;

    /**
     * Wraps both load and parse failures in IllegalArgumentException; the exception thrown for a
     * false fromJson result is itself caught below and re-thrown wrapped.
     */
    @Override
    public void init(ModelConfig config) {
        String path = config.getModelFilePath();
        String modelJson = null;
        try {
            modelJson = FileUtils.getFileContent(path);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot load model file: " + path, e);
        }
        try {
            if (!fromJson(modelJson)) {
                throw new IllegalArgumentException("invalid gbdt modle json string: length=" + modelJson.length());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid gbdt modle json string: length=" + modelJson.length(), e);
        }
    }

    /**
     * Returns false instead of throwing on any parse problem, including the RuntimeException
     * raised for unexpected key types. It writes the fields only at the end, so a failed parse
     * keeps the previously loaded model.
     */
    public boolean fromJson(String jsonStr) {
        try {
            JSONArray jsonArray = JSONArray.parseArray(jsonStr);
            // Fewer than three elements means the base score, category map or tree list is absent.
            if (null == jsonArray || jsonArray.size() < 3) {
                return false;
            }

            // Serializing with non-string keys written as strings and parsing again makes every
            // map key a string before the key loops below.
            String formatJsonText = JSON.toJSONString(jsonArray, SerializerFeature.WriteNonStringKeyAsString);
            jsonArray = JSONArray.parseArray(formatJsonText);

            JSONObject modelParam = jsonArray.getJSONObject(0);
            double baseScore = modelParam.getDouble("baseScore");

            // 类别类型特征处理
            Map<Integer, Map<Double, Integer>> categoryMap = new HashMap<>(UtilConstant.hashMapInitCap, UtilConstant.hashMapLoad);
            JSONObject categoryJson = jsonArray.getJSONObject(1);
            for (Object featureKeyObj : categoryJson.keySet()) {
                String featureKey = null;
                if (featureKeyObj instanceof Integer || featureKeyObj instanceof String) {
                    featureKey = featureKeyObj.toString();
                    JSONObject value2IdxJson = categoryJson.getJSONObject(featureKey);
                    Map<Double, Integer> v2idxMap = new HashMap<>(UtilConstant.hashMapInitCap, UtilConstant.hashMapLoad);
                    String featureValue = null;
                    for (Object featureValueObj : value2IdxJson.keySet()) {
                        if (featureValueObj instanceof Integer || featureValueObj instanceof Double || featureValueObj instanceof String) {
                            featureValue = featureValueObj.toString();
                            int valueIndex = value2IdxJson.getInteger(featureValue);
                            // Keys are parsed as doubles, so "3" and "3.0" both map to 3.0 and
                            // match a raw feature value of 3.0 in transferFeature.
                            v2idxMap.put(Double.parseDouble(featureValue), valueIndex);
                        }else {
                            throw new RuntimeException("bug");
                        }
                    }
                    categoryMap.put(Integer.parseInt(featureKey), v2idxMap);
                }else {
                    throw new RuntimeException("bug");
                }
            }

            // 真正模型树列表处理
            List<XGTree> boostingTrees = new ArrayList<>();
            JSONArray jsonTrees = jsonArray.getJSONArray(2);
            for (int idx = 0; idx < jsonTrees.size(); ++ idx) {
                // Each tree is re-parsed from its string form and built into linked nodes by the
                // XGTree constructor.
                JSONObject jsonTree = JSONObject.parseObject(jsonTrees.get(idx).toString());
                boostingTrees.add(new XGTree(jsonTree));
            }

            this.baseScore = baseScore;
            this.boostingTrees = boostingTrees;
            categoryFeatureMap = categoryMap;
            return true;
        } catch (Exception e) {
            logger.error("parse json to xgboost error", e);
            return false;
        }
    }

    /**
     * 获取当前树影响的特征索引值
     * @param root
     * @param feaIndexs
     */
    public void getFeatureIndex(XGTreeNode root, List<Integer> feaIndexs) {
        // Collects split feature indexes in pre-order: parent first, then the left subtree, then
        // the right. A node with index -1 adds nothing, repeated splits on one feature add
        // repeats, and missing-value children are not visited.
        if (root.getSplitFeatureIndex() != -1) {
            feaIndexs.add(root.getSplitFeatureIndex());
        }

        if (root.getLeftChild() != null) {
            getFeatureIndex(root.getLeftChild(), feaIndexs);
        }

        if (root.getRightChild() != null) {
            getFeatureIndex(root.getRightChild(), feaIndexs);
        }
    }

    /**
     * 预测 原生特征输入
     * @param features
     * @return
     */
    public double predict(double[] features) {
        // Returns 0 rather than throwing when the model is not loaded or any step fails, so 0 can
        // also mean an error.
        if (null == boostingTrees || null == categoryFeatureMap) {
            logger.error("xgboost model has null member!");
            return 0;
        }
        double score = 0.0;
        try {
            List<Double> transferedFeatures = transferFeature(features);
            for (XGTree tree : boostingTrees) {
                score += tree.predict(transferedFeatures);
            }
            // transBaseScore turns the base probability into log-odds before adding the tree sum;
            // with baseScore 0.5 that is 0, and a tree sum of 1.0 gives 1/(1+e^-1) ≈ 0.731.
            double xgScore = transBaseScore(baseScore) + score;
            return 1 / (1 + Math.exp(- xgScore));
        } catch (Exception e) {
            logger.error("predict xgboost model score error!", e);
            return 0;
        }
    }


    /**
     * 预测回归预测 输入为已经确定的特征
     * @param features
     * @return
     */
    public double predictRegressScore(List<Double> features) {
        // Sums tree outputs over features that are already one-hot expanded; any exception,
        // including a null tree list, yields 0.
        double score = 0.0;
        try {
            for (XGTree tree : boostingTrees) {
                score += tree.predict(features);
            }
            return score + baseScore;
        } catch (Exception e) {
            logger.error("predict xgboost regress score error!", e);
            return 0;
        }
    }

    /**
     *
     * @param features 原生特征输入
     * @return
     */
    public double predictRegressRawfeature(double[] features) {
        // transferFeature runs outside the try block, so a null category map throws here instead
        // of returning 0.
        List<Double> transferFeatures = transferFeature(features);
        return predictRegressScore(transferFeatures);
    }

    public double[] batchPredictRegressRawfeature(double[][] features) {
        double[] predictValues = new double[features.length];
        for (int i = 0; i < features.length; i++) {
            predictValues[i] = predictRegressRawfeature(features[i]);
        }

        // Clamping limits are parsed from string constants on every call; a value above topLimit
        // becomes topLimit, and one below lowLimit becomes lowLimit.
        double topLimit = Double.parseDouble(PredictorConstants.ER_MODEL_UPLIMIT_CUTOFF.trim());
        double lowLimit = Double.parseDouble(PredictorConstants.ER_MODEL_LOWLIMIT_CUTOFF.trim());

        for(int i =0; i<predictValues.length; i++) {
            double newScore = predictValues[i];
            if(newScore > topLimit) {
                newScore = topLimit;
            }else if(newScore < lowLimit) {
                newScore = lowLimit;
            }
            predictValues[i] = newScore;
        }

        return predictValues;
    }

    /**
     * 从client端来的，批量输入实体类
     * @param param
     * @return
     */
    public PredictResult predict(PredictParam param) {

        // Same clamping as the batch method, but each row's score is wrapped in a one-element list
        // to form the result vectors, one per input row.
        double topLimit = Double.parseDouble(PredictorConstants.ER_MODEL_UPLIMIT_CUTOFF.trim());
        double lowLimit = Double.parseDouble(PredictorConstants.ER_MODEL_LOWLIMIT_CUTOFF.trim());

        double[][] features = param.getMatrix();
        List<List<Double>> bags = Lists.newArrayList();
        for(int i=0;i<features.length;i++) {
            double predVal = predictRegressRawfeature(features[i]); //按单行来输出
            if(predVal > topLimit) {
                predVal = topLimit;
            }else if(predVal < lowLimit) {
                predVal = lowLimit;
            }
            List<Double> scores = new ArrayList<>();
            scores.add(predVal);
            bags.add(scores);
        }
        if(logger.isDebugEnabled()){
            logger.debug("共建服务xgboost predictor 预估结果 {}", JSON.toJSONString(bags));
        }

        return PredictResult.builder().vectors(bags).build();
    }

    /**
     *
     * @param features 需要已经过onehot编码的特征转为list后的型式
     * @return
     */
    public double predictRegress(double[] features) {
        // Boxes the already-encoded array into a list so it can use the regression sum directly,
        // skipping transferFeature.
        List<Double> feas = new ArrayList<>(features.length);
        for (int i = 0; i < features.length; i++) {
            feas.add(features[i]);
        }
        return predictRegressScore(feas);
    }

    // 离散类型特征处理成one-hot编码
    public List<Double> transferFeature(double[] features) {
        // Example with category map {1: {3.0->0, 7.0->1, 9.0->2}}: input [0.5, 7.0, 2.0] becomes
        // [0.5, 0, 1, 0, 2.0], and an unknown value such as 4.0 at column 1 gives [0.5, 0, 0, 0,
        // 2.0]. Each categorical column adds as many entries as its map has values.
        List<Double> transferedFeatures = new ArrayList<>(UtilConstant.ArrayInitCap);
        for (int idx = 0; idx < features.length; ++idx) {
            if (categoryFeatureMap.containsKey(idx)) {
                Map<Double, Integer> value2Idx = categoryFeatureMap.get(idx);
                int oneHotLen = value2Idx.size();
                if (value2Idx.containsKey(features[idx])) {
                    int currIdx = value2Idx.get(features[idx]);
                    for (int innerIdx = 0; innerIdx < oneHotLen; ++innerIdx) {
                        if (innerIdx == currIdx) {
                            transferedFeatures.add(1.0);
                        }else {
                            transferedFeatures.add(0.0);
                        }
                    }
                }else {
                    for (int innerIdx = 0; innerIdx < oneHotLen; ++innerIdx) {
                        transferedFeatures.add(0.0);
                    }
                }
            }else {
                transferedFeatures.add(features[idx]);
            }
        }
        return transferedFeatures;
    }


    public Double getBaseScore() {
        return baseScore;
    }

    public void setBaseScore(Double baseScore) {
        this.baseScore = baseScore;
    }

    public List<XGTree> getBoostingTrees() {
        return boostingTrees;
    }

    public void setBoostingTrees(List<XGTree> boostingTrees) {
        this.boostingTrees = boostingTrees;
    }

    public Map<Integer, Map<Double, Integer>> getCategoryFeatureMap() {
        return categoryFeatureMap;
    }

    public void setCategoryFeatureMap(Map<Integer, Map<Double, Integer>> categoryFeatureMap) {
        this.categoryFeatureMap = categoryFeatureMap;
    }

    /**
     * Log-odds of a probability: 0.5 gives 0 and 0.2 gives -ln 4 ≈ -1.386; 0 or 1 gives an
     * infinite result.
     */
    private double transBaseScore(double baseScore) {
        return -Math.log(1.0/baseScore - 1.0);
    }
}
