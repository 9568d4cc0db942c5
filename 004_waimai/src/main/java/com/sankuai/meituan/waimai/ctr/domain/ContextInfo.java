/*
 * Carries per-request context as plain mutable fields: several string identifiers, a list of
 * integer types and five lists of ids or strings. Values are set either through the setters or
 * through the nested builder. The builder's build step creates a fresh instance and passes each
 * collected value to the matching setter. No field is validated or given a default, so any value
 * never supplied stays null. Lists are kept as the same references the caller passed.
 */
package com.sankuai.meituan.waimai.ctr.domain;

import java.util.List;

public class ContextInfo {

    private String pvid;
    private String cityId;
    private String sourceType;
    private String clientType;
    private String appVersion;
    private List<Integer> poiTypes;

    /**
     * The five postClk lists form one group: three hold Long ids and two hold strings, and all
     * start out null.
     */
    private List<Long> postClkExposeSpus;
    private List<Long> postClkClkSpus;
    private List<Long> postClkInCartSpus;
    private List<String> postClkCatTabs;
    private List<String> postClkQueries;


    public List<Integer> getPoiTypes() {
        return poiTypes;
    }

    public void setPoiTypes(List<Integer> poiTypes) {
        this.poiTypes = poiTypes;
    }

    public String getPvid() {
        return pvid;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public List<Long> getPostClkExposeSpus() {
        return postClkExposeSpus;
    }

    /**
     * Like every list setter here, it keeps the caller's list itself rather than a copy, so later
     * edits the caller makes to that list change this object's state.
     */
    public void setPostClkExposeSpus(List<Long> postClkExposeSpus) {
        this.postClkExposeSpus = postClkExposeSpus;
    }

    public List<Long> getPostClkClkSpus() {
        return postClkClkSpus;
    }

    public void setPostClkClkSpus(List<Long> postClkClkkSpus) {
        this.postClkClkSpus = postClkClkkSpus;
    }

    public List<Long> getPostClkInCartSpus() {
        return postClkInCartSpus;
    }

    public void setPostClkInCartSpus(List<Long> postClkInCartSpus) {
        this.postClkInCartSpus = postClkInCartSpus;
    }

    public List<String> getPostClkCatTabs() {
        return postClkCatTabs;
    }

    public void setPostClkCatTabs(List<String> postClkCatTabs) {
        this.postClkCatTabs = postClkCatTabs;
    }

    public List<String> getPostClkQueries() {
        return postClkQueries;
    }

    public void setPostClkQueries(List<String> postClkQueries) {
        this.postClkQueries = postClkQueries;
    }


    /**
     * Fluent builder that mirrors every ContextInfo field. Each field method stores its argument
     * and returns this, so calls can be chained in any order. A later call for the same field
     * overwrites the earlier value.
     */
    public static final class ContextInfoBuilder {
        private String pvid;
        private String cityId;
        private String sourceType;
        private String clientType;
        private String appVersion;
        private List<Integer> poiTypes;
        private List<Long> postClkExposeSpus;
        private List<Long> postClkClkSpus;
        private List<Long> postClkInCartSpus;
        private List<String> postClkCatTabs;
        private List<String> postClkQueries;

        /**
         * Private, so builders come only from aContextInfo.
         */
        private ContextInfoBuilder() {
        }

        public static ContextInfoBuilder aContextInfo() {
            return new ContextInfoBuilder();
        }

        public ContextInfoBuilder pvid(String pvid) {
            this.pvid = pvid;
            return this;
        }

        public ContextInfoBuilder cityId(String cityId) {
            this.cityId = cityId;
            return this;
        }

        public ContextInfoBuilder sourceType(String sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public ContextInfoBuilder clientType(String clientType) {
            this.clientType = clientType;
            return this;
        }

        public ContextInfoBuilder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public ContextInfoBuilder poiTypes(List<Integer> poiTypes) {
            this.poiTypes = poiTypes;
            return this;
        }

        public ContextInfoBuilder postClkExposeSpus(List<Long> postClkExposeSpus) {
            this.postClkExposeSpus = postClkExposeSpus;
            return this;
        }

        public ContextInfoBuilder postClkClkSpus(List<Long> postClkClkkSpus) {
            this.postClkClkSpus = postClkClkkSpus;
            return this;
        }

        public ContextInfoBuilder postClkInCartSpus(List<Long> postClkInCartSpus) {
            this.postClkInCartSpus = postClkInCartSpus;
            return this;
        }

        public ContextInfoBuilder postClkCatTabs(List<String> postClkCatTabs) {
            this.postClkCatTabs = postClkCatTabs;
            return this;
        }

        public ContextInfoBuilder postClkQueries(List<String> postClkQueries) {
            this.postClkQueries = postClkQueries;
            return this;
        }

        /**
         * Creates a new ContextInfo on each call and copies the current builder values into it, so
         * the builder can be reused. List arguments are not copied, so two results built from one
         * builder share the same list objects. A change to such a list after build shows through
         * in every result that holds it.
         */
        public ContextInfo build() {
            ContextInfo contextInfo = new ContextInfo();
            contextInfo.setPvid(pvid);
            contextInfo.setCityId(cityId);
            contextInfo.setSourceType(sourceType);
            contextInfo.setClientType(clientType);
            contextInfo.setAppVersion(appVersion);
            contextInfo.setPoiTypes(poiTypes);
            contextInfo.setPostClkExposeSpus(postClkExposeSpus);
            contextInfo.setPostClkClkSpus(postClkClkSpus);
            contextInfo.setPostClkInCartSpus(postClkInCartSpus);
            contextInfo.setPostClkCatTabs(postClkCatTabs);
            contextInfo.setPostClkQueries(postClkQueries);
            return contextInfo;
        }
    }
}
