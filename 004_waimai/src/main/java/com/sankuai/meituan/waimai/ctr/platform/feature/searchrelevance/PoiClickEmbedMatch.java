/*
 * Scores how close a query embedding is to a set of weighted embeddings. The query arrives as
 * comma-separated numbers and the stream as ';'-separated entries of the form vector:score, with
 * the vector in the same comma format. getMaxWeightCosine parses the query once, then for each
 * usable entry multiplies the cosine similarity from cos by the entry's integer score and keeps
 * the largest product. call wraps that maximum as a number; a non-string argument becomes an empty
 * string and the result is 0.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class PoiClickEmbedMatch extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "PoiClickEmbedMatch";
    }


    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
        if (env == null) {
            throw new RuntimeException("bug: env = null");
        }
        if (arg1 == null) {
            throw new RuntimeException("bug: arg1 = null");
        }
        String queryEmb = "";
        if (arg1.getType() != FeatureType.String) {
        } else {
            queryEmb = arg1.getString();
        }
        if (arg2 == null) {
            throw new RuntimeException("bug: arg2 = null");
        }
        String streamEmb = "";
        if (arg2.getType() != FeatureType.String) {
        } else {
            streamEmb = arg2.getString();
        }
        return new FNumber(getMaxWeightCosine(queryEmb, streamEmb));
    }

    private static double getMaxWeightCosine(String queryEmb, String streamEmb){
        // Empty or null input gives 0; a query number that does not parse throws
        // NumberFormatException out of call.
        if (queryEmb == null || queryEmb.length() == 0 || streamEmb == null || streamEmb.length() == 0) {
            return 0;
        }
        String[] qeStr = queryEmb.split(",");
        double[] qEmb = new double[qeStr.length];

        for (int i = 0; i < qeStr.length; i++) {
            qEmb[i] = Double.parseDouble(qeStr[i]);
        }

        // res starts at 0, so when every product is negative or no entry is usable the result is
        // 0, never a negative value.
        double res = 0;
        String[] eStr;
        // One buffer is reused for all entries; it is fully overwritten each time because only
        // entries of the query's dimension reach the copy loop.
        double[] emb = new double[qeStr.length];
        double cosine;
        for(String element : streamEmb.split(";")){
            String[] tmp = element.split(":");
            // An entry must split into exactly two parts on ':'; an empty piece between two ';'
            // separators fails this test and is skipped.
            if(tmp.length != 2){//数据有问题
                continue;
            } else {
                // The score must be an integer; a non-integer score throws NumberFormatException
                // instead of skipping the entry.
                int score = Integer.parseInt(tmp[1]);
                eStr = tmp[0].split(",");
                // Vectors whose length differs from the query's are ignored.
                if(eStr.length != qEmb.length){
                    continue;
                } else {
                    for (int i = 0; i < eStr.length; i++) {
                        emb[i] = Double.parseDouble(eStr[i]);
                    }
                    cosine = cos(qEmb, emb);
                    // Example: cosine 0.5 with score 128 gives 64. A zero vector has no cosine (NaN)
                    // and counts as 0.
                    res = Math.max(res, Double.isNaN(cosine) ? 0 : cosine * score);
                }
            }
        }
        return res;
    }

    /**
     * Cosine of two vectors: the dot product divided by the product of their norms, within [-1, 1]
     * when both are non-zero. It iterates over a's length, so b must be at least as long; null
     * input returns -1.
     */
    public static double cos(double[] a, double[] b) {
        if (a == null || b == null){
            return -1.0;
        }
        double sum = 0.0;
        double suma = 0.0;
        double sumb = 0.0;
        for (int i = 0; i < a.length; i++) {
            sum += a[i] * b[i];
            suma += a[i] * a[i];
            sumb += b[i] * b[i];
        }
        return sum / (Math.sqrt(suma) * Math.sqrt(sumb));
    }


    /**
     * Prints the weighted maximum for one sample query vector and three sample stream entries with
     * scores 128, 124 and 117.
     */
    public static void main(String[] args) {
        System.out.println(getMaxWeightCosine("-0.15142255,0.19479376,-0.21815372,-0.17053188,-0.09320663,0.0034645482,0.21442978,0.10874801,0.05699933,-0.17519219,-0.21828936,0.17360942,-0.21680383,0.20012285,-0.12808782,0.04208915,0.0369286,-0.12421959,-0.10549773,-0.16716056,0.09577606,-0.01399291,0.10301068,0.14785987,0.04742402,-0.12529854,-0.18626206,-0.10994183,-0.0045061754,0.13804317,0.17153329,0.17717758,0.053393047,0.020385657,0.019725434,-0.04957798,0.41157836,-0.1679029,0.060431182,0.13752103,-0.14177823,-0.005044439,0.101201415,0.044332422,0.17519742,-0.1197539,-0.12216071,-0.08225735,-0.09428317,-0.04941834",
                "-0.15531068,-0.067679115,-0.19332108,0.06336966,-0.16284792,-0.18285975,0.1251997,-0.11524039,0.07649174,-0.12700844,0.1570349,-0.00803626,-0.054549634,-0.0021824539,-0.033080652,0.050540786,0.02954013,-0.20981407,0.06883009,0.13705178,0.07272442,0.10022772,-0.056599118,0.10749483,0.061177753,-0.20541054,-0.018489428,-0.14446697,-0.056503765,0.07819262,-0.10449816,-0.013269849,-0.09351707,-0.0760342,-0.17442712,-0.06874734,0.24076584,-0.1778598,0.04169447,0.0736273,-0.16931738,-0.1822924,-0.12308193,0.18372333,0.16867188,-0.013990965,0.12664151,0.09261738,0.066419065,-0.11134827:128;-0.13092732,-0.15139952,-0.27535468,0.032963477,-0.21672429,-0.23695058,0.09265889,-0.012931956,0.09118295,-0.11849792,0.07766922,-0.09718934,-0.1554421,0.0361055,0.005534081,0.053987157,0.0742281,-0.20820037,-0.043054365,0.13477953,0.0652376,0.05673369,-0.13216187,0.0484604,0.016270196,-0.16493241,0.034376472,-0.10741277,-0.050078176,-0.021302067,-0.018765839,-0.059510767,-0.06452938,-0.06510244,-0.14670576,-0.13444576,0.1867317,-0.25187808,0.010062097,0.09479993,-0.04285533,-0.14633891,-0.14877984,0.08101502,0.25674275,0.019458624,0.07900151,0.112280145,0.107525945,-0.11373788:124;0.025379574,0.042068437,-0.087160796,-0.15405813,-0.04824601,-0.10877333,0.30999753,-0.130246,-0.008481706,-0.13224298,0.07741444,0.0075908154,-0.21099862,-0.14675634,-0.08791523,-0.012390992,-0.0045682793,-0.16393991,0.08269125,0.10497714,0.042179987,0.18190385,-0.12975428,0.088466294,0.2843807,-0.061977696,0.17868686,0.17237505,-0.13066804,0.14550167,-0.07768096,-0.058939192,-0.08820746,0.09646434,-0.20139465,-0.13147193,0.137557,-0.15017283,0.39237723,0.11413862,-0.18951072,0.026793037,-0.08590323,0.13206287,0.11198159,0.10145871,-0.1735831,-0.041055627,-0.010519745,-0.20852438:117;"));
    }

}
