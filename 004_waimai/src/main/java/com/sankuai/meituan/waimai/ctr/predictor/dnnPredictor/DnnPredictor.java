/*
 * Scores batches of feature rows with a feed-forward network read from a tab-separated text model
 * file. init loads the file through updateModelFromTextInPlace, which builds embedding tables,
 * layers, dense-feature statistics and wide weight maps on the first load, and on later loads
 * overwrites those same objects, matching blocks by their order of appearance. batchPredict turns
 * each row into an input column from embedding lookups and standardized dense values, then passes
 * it through the layers in file order. For the last layer, per-column wide weights are summed in
 * before activation. predict(PredictParam) wraps each score in a one-element vector.
 */
package com.sankuai.meituan.waimai.ctr.predictor.dnnPredictor;

import com.google.common.collect.Lists;
import com.sankuai.meituan.modelserver.ud.api.domain.ModelConfig;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictParam;
import com.sankuai.meituan.modelserver.ud.api.domain.PredictResult;
import com.sankuai.meituan.modelserver.ud.api.extension.point.predictor.AbstractPredictor;
import com.sankuai.meituan.waimai.ctr.utils.FileUtils;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.nd4j.linalg.api.ndarray.INDArray;
import org.nd4j.linalg.api.ops.impl.transforms.LeakyReLU;
import org.nd4j.linalg.factory.Nd4j;
import org.nd4j.linalg.ops.transforms.Transforms;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DnnPredictor extends AbstractPredictor{

    /**
     * Separator for every token in every line of the model file.
     */
    public static final String TAB = "\t";

    private static final Logger logger = LoggerFactory.getLogger(DnnPredictor.class);

    /**
     * Either one table per category feature or a single table shared by all; a feature's int value
     * picks the row.
     */
    List<float[][]> embeddings = new ArrayList<>();
    /**
     * Applied in list order, which is the order of the layer blocks in the file.
     */
    List<Layer> layers = new ArrayList<>();
    /**
     * Chooses between building new objects and overwriting the loaded ones when the model file is
     * read.
     */
    Boolean inited = false;
    /**
     * Together with the dense and wide counts, fixes the expected row width; a row holds wide
     * columns first, then category columns, then dense columns.
     */
    Integer categoryFeatureNum = 0;
    Integer denseFeatureNum = 0;
    Integer wideFeatureNum = 0;
    /**
     * When true, dense values enter the network as given and no mean or variance lines are read.
     */
    Boolean normalized = false;
    /**
     * Entry i belongs to dense column i, as does the same entry in varianceList.
     */
    List<Float> meanList = new ArrayList<>();
    List<Float> varianceList = new ArrayList<>();
    /**
     * Below 1, every score is passed through rectifySampledCtr.
     */
    Float sampleRate = 1.0f;
    /**
     * One map per wide column, from the feature's int value to its weight.
     */
    List<Map<Integer, Float>> wideWeights = new ArrayList<>();

    /**
     * updateModelFromTextInPlace already sets inited on a successful first load, and because
     * inited stays true, a second call reloads into the existing objects.
     */
    public void init(ModelConfig modelConfig) {
        String path = modelConfig.getModelFilePath();
        long start = System.currentTimeMillis();
        Boolean succ = updateModelFromTextInPlace(path);
        logger.info("init dnn model {} cost {} ms" , path, System.currentTimeMillis() - start);
        if (succ) {
            logger.info("success to load dnn model {} " , path);
            inited = true;
        } else {
            logger.info("fail to load dnn model {} " , path);
        }
    }

    /**
     * Single-row scoring is not supported: the call logs an error and returns the fixed value
     * 0.05, whatever the input.
     */
    public double predict(double[] features) {
        logger.error("DNN should not use this function!");
        return 0.05;
    }

    /**
     * Each row's score becomes its own one-element list, so the result holds one vector per input
     * row, in row order.
     */
    public PredictResult predict(PredictParam param) {
        double[][] features = param.getMatrix();
        double[] predictValues = this.batchPredict(features);
        List<List<Double>> bags = Lists.newArrayList();
        // A batch that cannot be scored (empty, or of the wrong width) yields no vectors.
        if (predictValues == null) {
            return PredictResult.builder().vectors(bags).build();
        }
        for (double predictValue : predictValues) {
            List<Double> scores = new ArrayList<>();
            scores.add(predictValue);
            bags.add(scores);
        }
        return PredictResult.builder().vectors(bags).build();
    }

    /**
     * Returns one score per row, or null when the batch is empty or its first row's width differs
     * from the three counts summed, e.g. 3 category + 2 dense + 1 wide = 6. Only the first row's
     * width is checked.
     */
    public double[] batchPredict(double[][] features)
    {
        if (features == null || features.length == 0) {
            logger.error("features is null or size 0");
            return null;
        }
        if (features[0].length != categoryFeatureNum + denseFeatureNum + wideFeatureNum){
            logger.error("feature length not match! {} {} {} {}",
                    features[0].length, categoryFeatureNum, denseFeatureNum, wideFeatureNum);
            return null;
        }

        int adNum = features.length;
        double[] res = new double[adNum];

        // Gives an [m, n] matrix: one row per sample, with the embeddings and dense values placed
        // side by side.
        float [][] embArray = getEmbedArray(features); /*[m, n]*/
        // Transposing makes each sample a column, so a weight matrix of shape [outputs, inputs]
        // can multiply the whole batch at once.
        INDArray deep = Nd4j.create(embArray).transpose(); /*[n, m]*/

        for(int i = 0; i < layers.size(); i++) {
            Layer layer = layers.get(i);
            INDArray w = layer.getWeight();
            INDArray b = layer.getBias();
            // mmul returns a new array, so adding the bias in place changes only that product and
            // never the stored layer weights. The bias has shape [outputs, 1] and is added to
            // every sample column.
            deep = w.mmul(deep).addiColumnVector(b);   // InPlace

            // Runs only for the last layer and before its activation, so the wide part is squashed
            // together with the deep output.
            if (wideFeatureNum > 0 && i == (layers.size()-1)) {
                float [][] wideArray = getWideArray(features);
                INDArray wide = Nd4j.create(wideArray).transpose();
                // The wide rows [wideFeatureNum, m] are stacked over the deep rows and summed down
                // each column. For one deep output of 0.3 and wide weights 0.1 and -0.2, the
                // sample's pre-activation value becomes 0.2.
                deep = Nd4j.concat(0, wide, deep);
                deep = deep.sum(0);
            }
            deep = activate(deep, layer);
        }

        // A sample's score is read from the last row of the final output, in that sample's column.
        int row = deep.shape()[0];
        for (int i = 0; i < adNum; i++){
            // The correction applies only when samplerate in the model file is below its default
            // of 1.
            if (sampleRate < 1.0f){
                res[i] = rectifySampledCtr(deep.getDouble(row - 1, i));
            }
            else {
                res[i] = deep.getDouble(row - 1, i);
            }

        }
        return res;
    }
    public Boolean isInited() {
        return inited;
    }

    /**
     * Chooses the transform by the layer's activation name. For "regression" and for an unknown
     * name, the result is an unchanged copy of the input.
     */
    private INDArray activate(INDArray input, Layer layer) {
        String act = layer.getActName();
        int row = input.rows();
        int col = input.columns();
        INDArray output = input.dup();
        if (act.equals("relu")) {
            output = Transforms.relu(input);
        } else if (act.equals("leakyrelu")) {
            Double alpha = Double.valueOf(layer.getAlpha());
            // LeakyReLU runs on a separate copy, so the input array is left as it was.
            INDArray input_copy = input.dup();
            output = Nd4j.getExecutioner().execAndReturn(new LeakyReLU(input_copy, alpha));
        } else if (act.equals("sigmoid")) {
            output = Transforms.sigmoid(input);
        } else if (act.equals("tanh")) {
            output = Transforms.tanh(input);
        } else if (act.equals("softmax")) {
            // Softmax is taken per column, over the output units of one sample. For a column [0,
            // ln 3], the exps are 1 and 3, giving 0.25 and 0.75. The sum is kept as a float.
            for (int j = 0; j < col; j++) {
                float sum = 0f;
                for (int i = 0; i < row; i++) {
                    float value = input.getFloat(i, j);
                    sum += Math.exp(value);
                }
                for (int i = 0; i < row; i++) {
                    double expValue = Math.exp(input.getFloat(i, j)) / sum;
                    output.put(i, j, (float)expValue);
                }
            }
        } else if (act.equals("regression")) {
            logger.debug("regression output,no activation.");
        } else {
            logger.error("Unknown Activation" + act);
        }
        return output;
    }

    /**
     * Reads the same format as updateModelFromTextInPlace, but always appends new tables, layers
     * and maps and never sets inited.
     */
    private Boolean loadModelFromText(String path) {
        BufferedReader reader = null;
        try {
            reader = FileUtils.getFileReader(path);
            String line;
            while ((line = reader.readLine()) != null) {
                String[] items = line.split(TAB);
                if (items[0].equals("samplerate")) {
                    sampleRate = Float.parseFloat(items[1]);
                } else if (items[0].equals("feature")) {
                    categoryFeatureNum = Integer.parseInt(items[1]);
                    if (items.length > 2) {
                        denseFeatureNum = Integer.parseInt(items[2]);
                    }
                    if (items.length > 3) {
                        wideFeatureNum = Integer.parseInt(items[3]);
                    }
                    if (items.length > 4) {
                        normalized = items[4].equals("normalized");
                    }
                    // Mean and variance lines follow the header only when there are dense features
                    // that still need standardizing.
                    if(denseFeatureNum > 0 && !normalized) {
                        line = reader.readLine();
                        String[] toks = line.split(TAB);
                        for (int i = 0; i < toks.length; i++) {
                            meanList.add(Float.parseFloat(toks[i]));
                        }
                        line = reader.readLine();
                        toks = line.split(TAB);
                        for (int i = 0; i < toks.length; i++) {
                            varianceList.add(Float.parseFloat(toks[i]));
                        }
                    }
                } else if (items[0].equals("embedding")) {
                    Integer row = Integer.parseInt(items[1]);
                    Integer col = Integer.parseInt(items[2]);
                    float[][] embed = new float[row][col];
                    for (int idx = 0; idx < row; idx++) {
                        line = reader.readLine();
                        // A file that ends early stops the block, and the matrix rows not read
                        // stay zero.
                        if (line == null) {
                            break;
                        }
                        String[] toks = line.split(TAB);
                        for (int i = 0; i < toks.length; i++) {
                            embed[idx][i] = Float.parseFloat(toks[i]);
                        }
                    }
                    embeddings.add(embed);
                } else if (items[0].equals("layer")) {
                    Integer row = Integer.parseInt(items[1]);
                    Integer col = Integer.parseInt(items[2]);
                    // The row count in the header includes the bias line, so there are row-1
                    // weight lines, one per output unit, each holding col input weights.
                    float[][] wMatrix = new float[row - 1][col];
                    float[][] bMatrix = new float[row - 1][1];
                    for (int idx = 0; idx < row-1; idx++) {
                        line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        String[] toks = line.split(TAB);
                        for (int i = 0; i < toks.length; i++) {
                            wMatrix[idx][i] = Float.parseFloat(toks[i]);
                        }
                    }
                    line = reader.readLine();
                    String[] toks = line.split(TAB);
                    for (int i = 0; i < toks.length; i++) {
                        bMatrix[i][0] = Float.parseFloat(toks[i]);
                    }
                    INDArray w = Nd4j.create(wMatrix);
                    INDArray b = Nd4j.create(bMatrix);
                    // The whole header token array is passed to Layer along with the two matrices.
                    layers.add(new Layer(w, b, items));
                } else if (items[0].equals("wide")){
                    Integer row = Integer.parseInt(items[1]);
                    Map<Integer, Float> weight = new HashMap<>();
                    for (int idx = 0; idx < row; idx++) {
                        line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        String[] toks = line.split(TAB);
                        // Each line holds a feature value and its weight.
                        weight.put(Integer.parseInt(toks[0]), Float.parseFloat(toks[1]));
                    }
                    wideWeights.add(weight);
                }else {
                    logger.error("Unknown head: " + items[0]);
                    return false;
                }
            }
        } catch (Exception e) {
            logger.error("failed to load dnn model" , e);
            return false;
        } finally {
            try {
                // If opening the file failed, reader is null, and the exception from this call is
                // caught and logged below.
                reader.close();
            } catch (Exception e) {
                logger.error("文件关闭异常" ,e);
            }
        }
        return true;
    }

    /**
     * Blocks are headed by samplerate, feature, embedding, layer or wide; any other head stops
     * loading and returns false. On a reload, each block is written into the existing object at
     * the same position for its kind, so loaded arrays and maps keep their identity. The file must
     * therefore list the same blocks in the same order with shapes no larger than before, or the
     * resulting exception makes the load return false after earlier entries have already been
     * overwritten.
     */
    private Boolean updateModelFromTextInPlace(String path) {
        BufferedReader reader = null;
        try {
            reader = FileUtils.getFileReader(path);
            String line = null;
            // Counts blocks of each kind seen so far, to pair each block with the object at that
            // index.
            int layerIndex = 0;
            int embeddingIndex = 0;
            int wideIndex = 0;
            while ((line = reader.readLine()) != null) {
                String[] items = line.split(TAB);
                if (items[0].equals("samplerate")) {
                    sampleRate = Float.parseFloat(items[1]);
                } else if (items[0].equals("feature")) {
                    categoryFeatureNum = Integer.parseInt(items[1]);
                    if (items.length > 2) {
                        denseFeatureNum = Integer.parseInt(items[2]);
                    }
                    if (items.length > 3) {
                        wideFeatureNum = Integer.parseInt(items[3]);
                    }
                    if (items.length > 4) {
                        normalized = items[4].equals("normalized");
                    }
                    if(denseFeatureNum > 0 && !normalized) {
                        line = reader.readLine();
                        String[] toks = line.split(TAB);
                        for (int i = 0; i < toks.length; i++) {
                            // On a reload, values replace entries by position instead of growing
                            // the list.
                            if (!inited) {
                                meanList.add(Float.parseFloat(toks[i]));
                            } else {
                                meanList.set(i, Float.parseFloat(toks[i]));
                            }
                        }
                        line = reader.readLine();
                        toks = line.split(TAB);
                        for (int i = 0; i < toks.length; i++) {
                            if (!inited) {
                                varianceList.add(Float.parseFloat(toks[i]));
                            } else {
                                varianceList.set(i, Float.parseFloat(toks[i]));
                            }
                        }
                    }
                } else if (items[0].equals("embedding")) {
                    Integer row = Integer.parseInt(items[1]);
                    Integer col = Integer.parseInt(items[2]);
                    float[][] embed;
                    if (!inited) {
                        logger.info("load dnn model embedding matrix first time");
                        embed = new float[row][col];
                    } else {
                        logger.info("load dnn model embedding matrix in place");
                        // On reload, rows are written into the embedding matrix already held at
                        // the same position.
                        embed = embeddings.get(embeddingIndex);
                    }
                    for (int idx = 0; idx < row; idx++) {
                        line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        String[] toks = line.split(TAB);
                        for (int i = 0; i < toks.length; i++) {
                            embed[idx][i] = Float.parseFloat(toks[i]);
                        }
                    }
                    if (!inited) {
                        embeddings.add(embed);
                    }
                    embeddingIndex++;
                } else if (items[0].equals("layer")) {
                    logger.info("load layer index {}",layerIndex);
                    Integer row = Integer.parseInt(items[1]);
                    Integer col = Integer.parseInt(items[2]);
                    float[][] wMatrix = null;
                    float[][] bMatrix = null;
                    // These placeholders matter only on a reload, where they are replaced by the
                    // current layer's arrays.
                    INDArray weightINDArray = Nd4j.zeros(1, 1);
                    INDArray biasINDArray = Nd4j.zeros(1, 1);

                    if (!inited) {
                        wMatrix = new float[row - 1][col];
                        bMatrix = new float[row - 1][1];
                    }
                    else {
                        Layer currentLayer = layers.get(layerIndex);
                        weightINDArray = currentLayer.getWeight();
                        biasINDArray = currentLayer.getBias();
                    }

                    for (int idx = 0; idx < row - 1; idx++) {
                        line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        String[] toks = line.split(TAB);
                        for (int i = 0; i < toks.length; i++) {
                            if (!inited) {
                                wMatrix[idx][i] = Float.parseFloat(toks[i]);
                            } else {
                                // Writes straight into the weight array that batchPredict reads.
                                weightINDArray.putScalar(idx,i,Float.parseFloat(toks[i]));
                            }
                        }
                    }

                    // The bias line carries row-1 values, one per output unit.
                    line = reader.readLine();
                    String[] toks = line.split(TAB);
                    for (int i = 0; i < toks.length; i++) {
                        if (!inited) {
                            bMatrix[i][0] = Float.parseFloat(toks[i]);
                        } else {
                            biasINDArray.putScalar(i,0,Float.parseFloat(toks[i]));
                        }
                    }

                    if (!inited) {
                        INDArray w = Nd4j.create(wMatrix);
                        INDArray b = Nd4j.create(bMatrix);
                        layers.add(new Layer(w, b, items));
                    }

                    layerIndex++;
                } else if (items[0].equals("wide")){
                    Integer row = Integer.parseInt(items[1]);
                    Map<Integer, Float> weight;
                    if (!inited) {
                        // On a reload, put adds or replaces entries in the existing map, so keys
                        // absent from the new file keep their old weights.
                        weight = new ConcurrentHashMap<>();
                    }
                    else {
                        weight = wideWeights.get(wideIndex);
                    }
                    for (int idx = 0; idx < row; idx++) {
                        line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        String[] toks = line.split(TAB);
                        weight.put(Integer.parseInt(toks[0]), Float.parseFloat(toks[1]));
                    }
                    if (!inited){
                        wideWeights.add(weight);
                    }
                    wideIndex++;
                }else {
                    logger.error("Unknown head: " + items[0]);
                    return false;
                }
            }
            // Set only after the whole file has been read, so a failed first load leaves the
            // loader in build mode.
            if (!inited) {
                logger.info("success to load inited is true");
                inited = true;
            }
        } catch (Exception e) {
            logger.error("failed to load dnn model" , e);
            return false;
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                logger.error("文件关闭异常" ,e);
            }
        }
        return true;
    }

    /**
     * Returns an [m, wideFeatureNum] matrix of weights looked up from each row's leading wide
     * columns.
     */
    private float[][] getWideArray(double[][] features){
        int adNum = features.length;
        float [][] wideArray = new float[adNum][wideFeatureNum];
        for (int i = 0; i < adNum; i++) {
            double [] oneSampleArray = features[i];

            for (int j = 0; j < wideFeatureNum; ++j) {
                Double fea = oneSampleArray[j];
                // Each wide column has its own map keyed by the int value of the feature. A value
                // missing from the map has no trained weight and adds 0.
                wideArray[i][j] = wideWeights.get(j).getOrDefault(fea.intValue(), 0f);
            }
        }
        return wideArray;
    }

    /**
     * Builds the [m, n] input matrix: each category feature's embedding row, laid end to end,
     * followed by the dense values.
     */
    private float[][] getEmbedArray(double[][] features){
        int adNum = features.length;
        int feaNum = features[0].length;
        int embedDimSum = 0;
        // If the number of tables equals the number of category features, each feature uses its
        // own table; otherwise every feature uses table 0.
        boolean isMultiFieldEmbed = categoryFeatureNum == embeddings.size();
        // Total embedding width. For example, 3 features with 8-column tables give 24, and with 2
        // dense features each row is 26 wide.
        for (int i = 0; i < categoryFeatureNum; ++i) {
            int embedIndex = isMultiFieldEmbed ? i : 0;
            embedDimSum += embeddings.get(embedIndex)[0].length;
        }

        float [][] embArray = new float[adNum][embedDimSum + denseFeatureNum];
        for (int i = 0; i < adNum; i++) {
            double [] oneSampleArray = features[i];
            int curCateIndex = 0;

            // Starts after the wide columns, which feed only getWideArray.
            for (int j = wideFeatureNum; j < feaNum; ++j) {
                Double fea = oneSampleArray[j];
                int cateFeaIndex = j - wideFeatureNum;
                if (cateFeaIndex < categoryFeatureNum) {
                    int embedIndex = isMultiFieldEmbed ? cateFeaIndex : 0;
                    // The feature's int value is used directly as a row index into the table.
                    float[] tmp = embeddings.get(embedIndex)[fea.intValue()];
                    for (int k = 0; k < tmp.length; k++) {
                        embArray[i][curCateIndex + k] = tmp[k];
                    }
                    curCateIndex += tmp.length;
                } else {
                    // By this point curCateIndex equals the total embedding width, so dense values
                    // land right after the embeddings.
                    int denseFeaIndex = j - categoryFeatureNum - wideFeatureNum;
                    if (!normalized){
                        // Standardizes as (x - mean) / (sqrt(variance) + 1e-6), then squashes the
                        // result into (-1, 1). For x = 5, mean 3 and variance 4, this gives about
                        // 1.0, and tanh(1) ≈ 0.7616.
                        double normalizedFea = (fea - meanList.get(denseFeaIndex)) / (Math.pow(varianceList.get(denseFeaIndex), 0.5) + 1e-6);
                        normalizedFea = tanh(normalizedFea); // clip
                        embArray[i][curCateIndex + denseFeaIndex] = (float)normalizedFea;
                    }
                    else {
                        embArray[i][curCateIndex + denseFeaIndex] = fea.floatValue();
                    }

                }
            }
        }
        return embArray;
    }

    /**
     * Returns a [rows, n] matrix in which every column repeats the first column of input.
     */
    private INDArray broadcast(INDArray input, int n) {
        int row = input.rows();
        int col = n;
        double [][] matrix = new double[row][col];
        for (int i = 0; i < row; i++) {
            double val = input.getDouble(i, 0);
            for (int j = 0; j < col; j++) {
                matrix[i][j] = val;
            }
        }
        return Nd4j.create(matrix);
    }

    private double sigmoid(double x) {
        return 1.0 / (1.0 + Math.exp(-x));
    }

    /**
     * Uses the identity tanh(x) = 2·sigmoid(2x) − 1.
     */
    private double tanh(double x) {
        return 2.0 * sigmoid(2.0 * x) - 1.0;
    }

    /**
     * Multiplies the odds p/(1-p) by sampleRate. For p = 0.5 and sampleRate 0.1, the result is 0.5
     * / (0.5 + 5) ≈ 0.0909.
     */
    private double rectifySampledCtr(double pctr) {
        return pctr / (pctr + (1 - pctr) / (sampleRate));
    }
}
