/*
 * Bundles the inputs for one feature or scoring request. These are maps of dimension and parameter
 * strings, a three-level feature map keyed finally by FeatureID, a ContextInfo, an open ext map,
 * business and model names, numeric and string bypass lists, score vectors, a timestamp and
 * FeatureValue parameters. It is filled through setters or through the nested builder. The
 * builder's build creates a fresh instance and hands every collected value except the timestamp to
 * the matching setter. Nothing is validated or copied, so unset fields are null and collections
 * are shared with the caller.
 */
package com.sankuai.meituan.waimai.ctr.domain;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureID;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.List;
import java.util.Map;

public class FeatureRequest {

    private Map<String, List<String>> fpDimensions;
    private Map<String, List<String>> fpParams;
    /**
     * The map has three levels: two String keys, then FeatureID to FeatureValue. A lookup must
     * check each level for null, since none is created here.
     */
    private Map<String, Map<String, Map<FeatureID, FeatureValue>>> fpFeatures;
    private ContextInfo contextInfo;
    private Map<String, Object> ext;
    private String business;
    private String modelName;
    /**
     * Each key maps to a list of double arrays. The arrays are held by reference, so writing into
     * one after it is set changes this request.
     */
    private Map<String, List<double[]>> bypass;
    /**
     * Declared public, unlike the other fields, so it can be read or replaced directly as well as
     * through its getter and setter.
     */
    public Map<String, List<String[]>> stringBypass;
    /**
     * The builder has no matching method, so after build this stays null until setFeatureTimestamp
     * is called.
     */
    private Long featureTimestamp;
    private Map<String, List<List<Double>>> scoreVectors;
    /**
     * fpParams holds raw strings per key while this holds FeatureValue objects per key. The two
     * are independent and neither is filled from the other.
     */
    private Map<String, List<FeatureValue>> fpParamsV2;

    public Map<String, List<List<Double>>> getScoreVectors() {
        return scoreVectors;
    }

    public void setScoreVectors(Map<String, List<List<Double>>> scoreVectors) {
        this.scoreVectors = scoreVectors;
    }

    public Long getFeatureTimestamp() {
        return featureTimestamp;
    }

    public void setFeatureTimestamp(Long featureTimestamp) {
        this.featureTimestamp = featureTimestamp;
    }

    public Map<String, List<double[]>> getBypass() {
        return bypass;
    }

    public void setBypass(Map<String, List<double[]>> bypass) {
        this.bypass = bypass;
    }

    public ContextInfo getContextInfo() {
        return contextInfo;
    }

    public void setContextInfo(ContextInfo contextInfo) {
        this.contextInfo = contextInfo;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public Map<String, List<String>> getFpDimensions() {
        return fpDimensions;
    }

    public void setFpDimensions(Map<String, List<String>> fpDimensions) {
        this.fpDimensions = fpDimensions;
    }

    public Map<String, List<String>> getFpParams() {
        return fpParams;
    }

    public void setFpParams(Map<String, List<String>> fpParams) {
        this.fpParams = fpParams;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public Map<String, Map<String, Map<FeatureID, FeatureValue>>> getFpFeatures() {
        return fpFeatures;
    }

    public void setFpFeatures(Map<String, Map<String, Map<FeatureID, FeatureValue>>> fpFeatures) {
        this.fpFeatures = fpFeatures;
    }

    public Map<String, List<String[]>> getStringBypass() {
        return stringBypass;
    }

    public void setStringBypass(Map<String, List<String[]>> stringBypass) {
        this.stringBypass = stringBypass;
    }

    public Map<String, List<FeatureValue>> getFpParamsV2() {
        return fpParamsV2;
    }

    public void setFpParamsV2(Map<String, List<FeatureValue>> fpParamsV2) {
        this.fpParamsV2 = fpParamsV2;
    }


    /**
     * Fluent builder: each method stores its argument and returns this for chaining. Repeated
     * calls for one field keep the last value.
     */
    public static final class FeatureRequestBuilder {
        private Map<String, List<String>> fpDimensions;
        private Map<String, List<String>> fpParams;
        private Map<String, Map<String, Map<FeatureID, FeatureValue>>> fpFeatures;
        private ContextInfo contextInfo;
        private Map<String, Object> ext;
        private String business;
        private String modelName;
        private Map<String, List<double[]>> bypass;
        /**
         * Also public here, so it can be assigned directly on the builder instead of through the
         * stringBypass method, with the same effect on build.
         */
        public Map<String, List<String[]>> stringBypass;
        private Map<String, List<List<Double>>> scoreVectors;
        private Map<String, List<FeatureValue>> fpParamsV2;

        /**
         * Private, so builders come only from aFeatureRequest.
         */
        private FeatureRequestBuilder() {
        }

        public static FeatureRequestBuilder aFeatureRequest() {
            return new FeatureRequestBuilder();
        }

        public FeatureRequestBuilder fpDimensions(Map<String, List<String>> fpDimensions) {
            this.fpDimensions = fpDimensions;
            return this;
        }

        public FeatureRequestBuilder fpParams(Map<String, List<String>> fpParams) {
            this.fpParams = fpParams;
            return this;
        }

        public FeatureRequestBuilder fpFeatures(Map<String, Map<String, Map<FeatureID, FeatureValue>>> fpFeatures) {
            this.fpFeatures = fpFeatures;
            return this;
        }

        public FeatureRequestBuilder contextInfo(ContextInfo contextInfo) {
            this.contextInfo = contextInfo;
            return this;
        }

        public FeatureRequestBuilder ext(Map<String, Object> ext) {
            this.ext = ext;
            return this;
        }

        public FeatureRequestBuilder business(String business) {
            this.business = business;
            return this;
        }

        public FeatureRequestBuilder modelName(String modelName) {
            this.modelName = modelName;
            return this;
        }
        public FeatureRequestBuilder bypass(Map<String, List<double[]>> bypass){
            this.bypass = bypass;
            return this;
        }
        public FeatureRequestBuilder stringBypass(Map<String, List<String[]>> stringBypass){
            this.stringBypass = stringBypass;
            return this;
        }
        public FeatureRequestBuilder scoreVectors(Map<String, List<List<Double>>> scoreVectors){
            this.scoreVectors = scoreVectors;
            return this;
        }

        public FeatureRequestBuilder fpParamsV2(Map<String, List<FeatureValue>> fpParamsV2) {
            this.fpParamsV2 = fpParamsV2;
            return this;
        }


        /**
         * Builds a new FeatureRequest per call by passing the eleven builder fields through
         * setters. featureTimestamp is not among them, so calling setFeatureTimestamp on the built
         * request is the only way for it to carry a timestamp.
         */
        public FeatureRequest build() {
            FeatureRequest featureRequest = new FeatureRequest();
            featureRequest.setFpDimensions(fpDimensions);
            featureRequest.setFpParams(fpParams);
            featureRequest.setFpFeatures(fpFeatures);
            featureRequest.setContextInfo(contextInfo);
            featureRequest.setExt(ext);
            featureRequest.setBusiness(business);
            featureRequest.setModelName(modelName);
            featureRequest.setBypass(bypass);
            featureRequest.setStringBypass(stringBypass);
            featureRequest.setScoreVectors(scoreVectors);
            featureRequest.setFpParamsV2(fpParamsV2);
            return featureRequest;
        }
    }
}
