/*
 * Carries four nullable values, the Integers type and is_all_pois, the string app_poi_codes and
 * one nested RetailInfo, with plain accessors and field-based equals, hashCode and toString. The
 * nested RetailInfo is held by reference, so its own equals and hashCode decide how this object
 * compares and hashes, and edits made to it after setRetail_info show up here.
 */
package com.sankuai.meituan.waimai.opensdk.vo.retail;

public class MultiPoisInitData {
    private Integer type;
    /**
     * Stored as an Integer, not a boolean, so any int or null is accepted; equals uses
     * Integer.equals, so two separately boxed 1s still match.
     */
    private Integer is_all_pois;
    /**
     * Held as a single string with no parsing or checks, so equals compares its exact text.
     */
    private String app_poi_codes;
    /**
     * Nested item held by reference; all eighteen of its fields feed into this object's equals and
     * hashCode.
     */
    private RetailInfo retail_info;

    public MultiPoisInitData() {
    }

    public Integer getType() {
        return this.type;
    }

    public Integer getIs_all_pois() {
        return this.is_all_pois;
    }

    public String getApp_poi_codes() {
        return this.app_poi_codes;
    }

    public RetailInfo getRetail_info() {
        return this.retail_info;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setIs_all_pois(Integer is_all_pois) {
        this.is_all_pois = is_all_pois;
    }

    public void setApp_poi_codes(String app_poi_codes) {
        this.app_poi_codes = app_poi_codes;
    }

    public void setRetail_info(RetailInfo retail_info) {
        this.retail_info = retail_info;
    }

    /**
     * Checks type, is_all_pois, app_poi_codes and retail_info in that order and returns false at
     * the first field that differs; the retail_info check delegates to RetailInfo.equals, which
     * walks all of that object's fields.
     */
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof MultiPoisInitData)) {
            return false;
        } else {
            MultiPoisInitData other = (MultiPoisInitData)o;
            if(!other.canEqual(this)) {
                return false;
            } else {
                Object this$type = this.getType();
                Object other$type = other.getType();
                if(this$type == null) {
                    if(other$type != null) {
                        return false;
                    }
                } else if(!this$type.equals(other$type)) {
                    return false;
                }

                Object this$is_all_pois = this.getIs_all_pois();
                Object other$is_all_pois = other.getIs_all_pois();
                if(this$is_all_pois == null) {
                    if(other$is_all_pois != null) {
                        return false;
                    }
                } else if(!this$is_all_pois.equals(other$is_all_pois)) {
                    return false;
                }

                Object this$app_poi_codes = this.getApp_poi_codes();
                Object other$app_poi_codes = other.getApp_poi_codes();
                if(this$app_poi_codes == null) {
                    if(other$app_poi_codes != null) {
                        return false;
                    }
                } else if(!this$app_poi_codes.equals(other$app_poi_codes)) {
                    return false;
                }

                Object this$retail_info = this.getRetail_info();
                Object other$retail_info = other.getRetail_info();
                if(this$retail_info == null) {
                    if(other$retail_info != null) {
                        return false;
                    }
                } else if(!this$retail_info.equals(other$retail_info)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof MultiPoisInitData;
    }

    /**
     * With type = 1 and the rest null: 1*59+1 = 60, 60*59+43 = 3583, 3583*59+43 = 211440,
     * 211440*59+43 = 12475003. The retail_info term calls RetailInfo.hashCode, so hashing also
     * makes one pass over the nested object.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $type = this.getType();
        int hash = result * PRIME + ($type == null?43:$type.hashCode());
        Object $is_all_pois = this.getIs_all_pois();
        hash = hash * PRIME + ($is_all_pois == null?43:$is_all_pois.hashCode());
        Object $app_poi_codes = this.getApp_poi_codes();
        hash = hash * PRIME + ($app_poi_codes == null?43:$app_poi_codes.hashCode());
        Object $retail_info = this.getRetail_info();
        hash = hash * PRIME + ($retail_info == null?43:$retail_info.hashCode());
        return hash;
    }

    public String toString() {
        return "MultiPoisInitData(type=" + this.getType() + ", is_all_pois=" + this.getIs_all_pois() + ", app_poi_codes=" + this.getApp_poi_codes() + ", retail_info=" + this.getRetail_info() + ")";
    }
}
