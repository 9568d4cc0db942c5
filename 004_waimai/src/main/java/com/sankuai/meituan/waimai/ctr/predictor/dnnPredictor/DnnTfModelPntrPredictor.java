/*
 * Ranks the foods of each shop (POI) with a TensorFlow sequence model. init reads a JSON config,
 * then loads the SavedModel from the sibling tfModel directory through TfModelSeq. predict takes
 * one row per food and groups rows by the POI id in column 0. It pads or cuts each group to
 * encodeSeqMaxLength and feeds three tensors to the model. The list poiFoodNum is filled while the
 * tensors are built and then tells TfModelSeq how many scores to emit per POI, so those two steps
 * must run in that order on the same list.
 */
package com.sankuai.meituan.waimai.ctr.predictor.dnnPredictor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.sankuai.meituan.modelserver.ud.api.domain.ModelConfig;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictParam;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictResult;
import com.sankuai.meituan.modelserver.ud.api.extension.point.predictor.AbstractPredictor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tensorflow.Tensor;

public class DnnTfModelPntrPredictor extends AbstractPredictor {

    private static final Logger logger = LoggerFactory.getLogger(DnnTfModelPntrPredictor.class);

    /**
     * These tensor names must match the input and output names in the SavedModel's serving graph.
     */
    final static String CAT_TENSOR_NAME = "cat_feature";
    final static String DENSE_TENSOR_NAME = "dense_feature";
    final static String OUTPUT_TENSOR_NAME = "output";
    final static String ENCODER_LENGTH_TENSOR_NAME = "encoder_length";

    /**
     * Keys read from the JSON config file in loadModel.
     */
    final static String CAT_NUM_KEY = "categoryFeatureNum";
    final static String DENSE_NUM_KEY = "denseFeatureNum";
    final static String MEAN_LIST_KEY = "meanList";
    final static String VARIANCE_LIST_KEY = "varianceList";
    final static String SAMPLE_RATE_KEY = "sampleRate";
    final static String NORMALIZED_KEY = "normalized";
    final static String ENCODE_SEQ_MAX_LENGTH = "encodeSeqMaxLength";

    Boolean inited = false;

    TfModelSeq tfModelSeq = new TfModelSeq();

    /**
     * categoryFeatureNum counts the POI id column plus the categorical features. Each row
     * therefore holds categoryFeatureNum - 1 categorical values after column 0, and its dense
     * values start at index categoryFeatureNum.
     */
    int categoryFeatureNum = 0;
    int denseFeatureNum = 0;

    /**
     * When false, dense values are standardized with meanList and varianceList at predict time, so
     * both lists then need at least denseFeatureNum entries.
     */
    Boolean normalized = false;
    List<Float> meanList = Lists.newArrayList();
    List<Float> varianceList = Lists.newArrayList();

    Float sampleRate = 1.0f;
    /**
     * Fixed sequence length per POI; it stays 0 unless the config sets it.
     */
    int encodeSeqMaxLength;

    public DnnTfModelPntrPredictor() {
    }


    @Override
    public void init(ModelConfig modelConfig) {
        String modelPath = modelConfig.getModelFilePath();
        long start = System.currentTimeMillis();
        logger.info("begin to load tf model, {}", modelPath);
        // loadModel catches its own exceptions, so a bad config or model only logs an error here
        // and leaves inited false.
        Boolean succ = loadModel(modelPath);
        logger.info("init dnn model {} cost {} ms", modelPath, System.currentTimeMillis() - start);

        if (succ) {
            logger.info("success to load dnn model {} ", modelPath);
            inited = true;
        } else {
            logger.error("fail to load dnn model {} ", modelPath);
        }
    }


    public double predict(double[] featureProcess) {
        logger.error("DNN should not use this function!");
        return 0.05d;
    }

    @Override
    public PredictResult predict(PredictParam predictParam) {
        double[][] features = predictParam.getMatrix();
        // Scores come back grouped by POI in first-seen order, so they match input rows one to one
        // only when each POI's rows are contiguous.
        double[] predictValues = batchPredict(features);
        List<List<Double>> bags = Lists.newArrayList();
        // Each score is wrapped in a one-element list, giving one vector per food.
        for (double predictValue : predictValues) {
            List<Double> scores = new ArrayList<Double>();
            scores.add(predictValue);
            bags.add(scores);
        }
        return PredictResult.builder().vectors(bags).build();
    }

    public double[] batchPredict(final double[][] features) {

        // transform2Tensor fills this with each POI's untruncated food count, and predictBatch
        // uses it to emit one score per input row.
        List<Integer> poiFoodNum = Lists.newArrayList();
        Map<String, Tensor> inputTensorMap = transform2Tensor(features, poiFoodNum);
        return tfModelSeq.predictBatch(inputTensorMap, OUTPUT_TENSOR_NAME, poiFoodNum);
    }


    private boolean loadModel(String modelPath) {
        try {
            File modelFile = new File(modelPath);
            String rawData = FileUtils.readFileToString(modelFile, Charsets.UTF_8);
            // The Integer and Boolean casts below take the parsed JSON values as they come; any
            // cast or parse failure falls to the catch and returns false.
            Map<String, Object> jsonData = JSONObject.parseObject(rawData, new TypeReference<Map<String, Object>>() {
            });
            //one extra column for poiId
            categoryFeatureNum = (Integer) jsonData.get(CAT_NUM_KEY) + 1;
            denseFeatureNum = (Integer) jsonData.get(DENSE_NUM_KEY);

            if (jsonData.containsKey(MEAN_LIST_KEY)) {
                meanList = getFloatListFromMap(jsonData, MEAN_LIST_KEY);
            }
            if (jsonData.containsKey(VARIANCE_LIST_KEY)) {
                varianceList = getFloatListFromMap(jsonData, VARIANCE_LIST_KEY);
            }
            if (jsonData.containsKey(SAMPLE_RATE_KEY)) {
                sampleRate = ((Number) jsonData.get(SAMPLE_RATE_KEY)).floatValue();
            }
            if (jsonData.containsKey(NORMALIZED_KEY)) {
                normalized = (Boolean) jsonData.get(NORMALIZED_KEY);
            }
            if (jsonData.containsKey(ENCODE_SEQ_MAX_LENGTH)) {
                encodeSeqMaxLength = (Integer) jsonData.get(ENCODE_SEQ_MAX_LENGTH);
            }
            // The SavedModel is looked up in a tfModel directory beside the config file.
            String tfModelFilePath = modelFile.getParent() + "/tfModel";
            logger.info("tfModelFilePath: {}", tfModelFilePath);
            tfModelSeq.init(tfModelFilePath);

            return true;
        } catch (Exception e) {
            logger.error("failed to load dnn model, model path: {}, error: {}", modelPath, e);
            return false;
        }
    }

    /**
     * 构建输入的feature tensor
     *
     * @param features
     * @return
     */
    private Map<String, Tensor> transform2Tensor(double[][] features, List<Integer> poiFoodNum) {
        int inputSize = features.length;
        Map<Long, List<long[]>> catFeatureMap = Maps.newHashMap();
        Map<Long, List<float[]>> denseFeatureMap = Maps.newHashMap();
        // The insertion order of this set fixes the POI order of the batch, and therefore the
        // order of the output scores.
        Set<Long> poiSet = Sets.newLinkedHashSet();
        for (int i = 0; i < inputSize; i++) {
            double[] feature = features[i];
            //feature[0] is poiId
            long poiId = Double.valueOf(features[i][0]).longValue();
            poiSet.add(poiId);
            long[] catFeature = new long[categoryFeatureNum - 1];
            //add 1 to skip poiId
            for (int catIndex = 0; catIndex < categoryFeatureNum - 1; catIndex++) {
                catFeature[catIndex] = Double.valueOf(feature[catIndex + 1]).longValue();
            }
            if (!catFeatureMap.containsKey(poiId)) {
                catFeatureMap.put(poiId, new ArrayList<>());
            }
            catFeatureMap.get(poiId).add(catFeature);

            float[] denseFeature = new float[denseFeatureNum];
            for (int denseIndex = 0; denseIndex < denseFeatureNum; denseIndex++) {
                // Example: categoryFeatureNum 4 (three categorical features plus poiId) puts dense
                // feature 0 at column 4.
                double featValue = feature[denseIndex + categoryFeatureNum];
                if (!normalized) {
                    // Standardizes to (x - mean) / sqrt(variance), then tanh squashes the result
                    // into (-1, 1). For example, x 5, mean 3 and variance 4 give 1.0, then about
                    // 0.76.
                    double normalizedFea = (featValue - meanList.get(denseIndex)) / Math.pow(varianceList.get(denseIndex), 0.5);
                    normalizedFea = tanh(normalizedFea);
                    denseFeature[denseIndex] = (float) normalizedFea;
                } else {
                    denseFeature[denseIndex] = (float) featValue;
                }
            }
            if (!denseFeatureMap.containsKey(poiId)) {
                denseFeatureMap.put(poiId, new ArrayList<>());
            }
            denseFeatureMap.get(poiId).add(denseFeature);
        }
        // Shapes are [POIs][encodeSeqMaxLength][features]; Java zero-fills new arrays, so unused
        // sequence slots are zero padding.
        long[][][] catFeatures = new long[poiSet.size()][encodeSeqMaxLength][categoryFeatureNum - 1];
        float[][][] denseFeatures = new float[poiSet.size()][encodeSeqMaxLength][denseFeatureNum];
        long[] encodeSeqLengthList = new long[poiSet.size()];
        convertFeatureMatrix(poiSet, catFeatureMap, denseFeatureMap, encodeSeqLengthList, poiFoodNum, catFeatures, denseFeatures);

        // Logs only the first food of the first POI.
        logger.info("catFeatures: {}", catFeatures[0][0]);
        logger.info("denseFeatures: {}", denseFeatures[0][0]);

        // The tensors are not closed here; TfModelSeq.predictBatch closes them after the run.
        Map<String, Tensor> tensorMap = Maps.newHashMap();
        Tensor catTensor = Tensor.create(catFeatures);
        tensorMap.put(CAT_TENSOR_NAME, catTensor);
        Tensor denseTensor = Tensor.create(denseFeatures);
        tensorMap.put(DENSE_TENSOR_NAME, denseTensor);
        Tensor encoderLengthTensor = Tensor.create(encodeSeqLengthList);
        tensorMap.put(ENCODER_LENGTH_TENSOR_NAME, encoderLengthTensor);

        return tensorMap;
    }

    /**
     * 将广告的food数据转化为矩阵形式
     * 不足的padding补齐 超出的就截取
     *
     * @param poiSet
     * @param catFeatureMap
     * @param denseFeatureMap
     * @param encodeSeqLengthList
     * @param poiFoodNum
     * @param catFeatures
     * @param denseFeatures
     */
    private void convertFeatureMatrix(Set<Long> poiSet, Map<Long, List<long[]>> catFeatureMap,
                                      Map<Long, List<float[]>> denseFeatureMap, long[] encodeSeqLengthList,
                                      List<Integer> poiFoodNum, long[][][] catFeatures,
                                      float[][][] denseFeatures) {

        // poiIndex walks poiSet in the same order used for poiFoodNum and encodeSeqLengthList,
        // which keeps all outputs aligned per POI.
        int poiIndex = 0;
        for (Long poiId : poiSet) {
            int poiFoodCount = catFeatureMap.get(poiId).size();
            List<long[]> catFeatureList = catFeatureMap.get(poiId);
            List<float[]> denseFeatureList = denseFeatureMap.get(poiId);
            // The count is recorded before truncation, so foods past encodeSeqMaxLength still
            // receive a score downstream.
            poiFoodNum.add(poiFoodCount);
            // Example: with encodeSeqMaxLength 10, a POI with 13 foods keeps its first 10 rows and
            // gets encoder length 10, while poiFoodNum keeps 13.
            if (poiFoodCount > encodeSeqMaxLength) {
                poiFoodCount = encodeSeqMaxLength;
                catFeatureList = catFeatureList.subList(0, encodeSeqMaxLength);
                denseFeatureList = denseFeatureList.subList(0, encodeSeqMaxLength);

            }
            encodeSeqLengthList[poiIndex] = poiFoodCount;

            // Rows past the POI's food count stay zero as padding.
            long[][] tempCatArray = new long[encodeSeqMaxLength][categoryFeatureNum - 1];
            for (int i = 0; i < catFeatureList.size(); i++) {
                System.arraycopy(catFeatureList.get(i), 0, tempCatArray[i], 0, catFeatureList.get(i).length);
            }
            // Replaces the slice the caller preallocated.
            catFeatures[poiIndex] = tempCatArray;

            float[][] tempDenseArray = new float[encodeSeqMaxLength][denseFeatureNum];
            for (int i = 0; i < denseFeatureList.size(); i++) {
                System.arraycopy(denseFeatureList.get(i), 0, tempDenseArray[i], 0, denseFeatureList.get(i).length);
            }
            denseFeatures[poiIndex] = tempDenseArray;
            //移到下一家店铺
            poiIndex++;
        }
    }


    private double sigmoid(double x) {
        return 1d / (1 + Math.exp(-x));
    }

    /**
     * Maps any input into (-1, 1), with tanh(0) = 0.
     */
    private double tanh(double x) {
        return 2 * sigmoid(2 * x) - 1;
    }

    private List<Float> getFloatListFromMap(Map<String, Object> dataMap, String key) {
        List<Float> resList = Lists.newArrayList();
        // Unchecked cast: each element must be a Number, otherwise a ClassCastException reaches
        // the catch in loadModel.
        List<Number> dataList = (List<Number>) dataMap.get(key);
        for (Number data : dataList) {
            resList.add(data.floatValue());
        }
        return resList;
    }

    /**
     * Releases the native TensorFlow model held by tfModelSeq.
     */
    public void close() {

        if (tfModelSeq != null) {
            tfModelSeq.close();
        }
    }

}
