/*
 * Describes a template import for several convenience stores: the template type, the target stores
 * or all stores, and the template content as a list of RetailParam items. The fields carry values
 * only; no checks are made here.
 */
package com.sankuai.meituan.waimai.opensdk.vo;

import java.util.List;

/**
 * 类名：MultiPoisInitDataParam
 * 功能：营业配置-便利店预导入-模板导入
 *
 * 说明：以商户提供的SDK接口为主，如果有特殊需求请关注具体接口API说明。
 */

public class MultiPoisInitDataParam {

    /*** 门店方自定义导入项目 ***/
    /**
     * 需要导入的模板类型(1-便当超市)  参考获取模板类型规格码接口(  GetMultiPoisBaseTemplate)
     */
    private Integer type;

    /**
     * 需要导入的门店（门店ID用，分割）
     */
    private String app_poi_codes;

    /**
     * 是否全部门店（是 传1 否 传0）
     */
    private Integer is_all_pois;

    /**
     * 需要导入的三方模板内容  参考获取模板类型规格码接口（  GetMultiPoisBaseTemplate） retail_info中即为模板内容
     */
    private List<RetailParam> retail_info;


    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * app_poi_codes is one comma-joined string, for example "a,b" for two stores, not a list.
     */
    public String getApp_poi_codes() {
        return app_poi_codes;
    }

    public void setApp_poi_codes(String app_poi_codes) {
        this.app_poi_codes = app_poi_codes;
    }

    /**
     * is_all_pois takes 1 for all stores and 0 otherwise; it is a boxed Integer, so it can also be
     * null.
     */
    public Integer getIs_all_pois() {
        return is_all_pois;
    }

    public void setIs_all_pois(Integer is_all_pois) {
        this.is_all_pois = is_all_pois;
    }

    /**
     * The template content list is the retail_info taken from the template lookup call.
     */
    public List<RetailParam> getRetail_info() {
        return retail_info;
    }

    public void setRetail_info(List<RetailParam> retail_info) {
        this.retail_info = retail_info;
    }

    @Override
    public String toString() {
        return "MultiPoisInitData{" +
                "type=" + type +
                ", app_poi_codes='" + app_poi_codes + '\'' +
                ", is_all_pois=" + is_all_pois +
                ", retail_info=" + retail_info +
                '}';
    }
}
