/*
 * Holds one delivery fee campaign of a store: its id, time range, optional weekday and period
 * limits, the list of discount rules, a cap and the status. Most keys use snake case, but
 * actStatus is camel case, and toString prints every field for logging.
 */
package com.sankuai.meituan.waimai.opensdk.vo;

import java.util.List;

/**
 * 类名：ActShippingfeeInfoParam
 * 功能：门店运营-配送费-配送费优惠
 *
 * 说明：参数实体类
 */
public class ActShippingfeeInfoParam {

    /**
     * 门店方提供的门店ID
     */
    private String app_poi_code;


    /**
     * 活动id
     */
    private Long act_id;

    /**
     * 活动开始时间
     */
    private Integer start_time;

    /**
     * 活动结束时间
     */
    private Integer end_time;



    /**
     * 星期维度活动时间该字段才有效：0代表周日,1-6代表周一到周六
     */
    private String weeks_time;


    /**
     * 维度活动时间该字段才有效：
     */
    private String period;

    /**
     * 活动规则
     */
    private List<ActShippingItemParam> act_detail;

    /**
     * 最高上参与
     */
    private String max_price;

    /**
     * 活动状态: 0:预热中(活动未开始) ,1:进行中 ,2:库存为零 ,3::即将过期
     */
    private String actStatus;

    public String getApp_poi_code() {
        return app_poi_code;
    }

    public void setApp_poi_code(String app_poi_code) {
        this.app_poi_code = app_poi_code;
    }

    public Long getAct_id() {
        return act_id;
    }

    public void setAct_id(Long act_id) {
        this.act_id = act_id;
    }

    /**
     * Times are boxed Integers, so they can be null, and they are limited to 2147483647.
     */
    public Integer getStart_time() {
        return start_time;
    }

    public void setStart_time(Integer start_time) {
        this.start_time = start_time;
    }

    public Integer getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Integer end_time) {
        this.end_time = end_time;
    }

    /**
     * weeks_time is a string of day codes from 0 for Sunday to 6 for Saturday; the separator is
     * not fixed here.
     */
    public String getWeeks_time() {
        return weeks_time;
    }

    public void setWeeks_time(String weeks_time) {
        this.weeks_time = weeks_time;
    }

    /**
     * period is kept as a plain string, and this class does not parse its format.
     */
    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    /**
     * Each rule is one ActShippingItemParam.
     */
    public List<ActShippingItemParam> getAct_detail() {
        return act_detail;
    }

    public void setAct_detail(List<ActShippingItemParam> act_detail) {
        this.act_detail = act_detail;
    }

    /**
     * max_price is a String, not a number, so callers must parse it before doing arithmetic with
     * it.
     */
    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    /**
     * The status is a String, so a comparison against 1 needs "1".
     */
    public String getActStatus() {
        return actStatus;
    }

    public void setActStatus(String actStatus) {
        this.actStatus = actStatus;
    }

    @Override
    public String toString() {
        return "ActShippingfeeInfoParam{" +
                "app_poi_code='" + app_poi_code + '\'' +
                ", act_id=" + act_id +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", weeks_time='" + weeks_time + '\'' +
                ", period='" + period + '\'' +
                ", act_detail=" + act_detail +
                ", max_price='" + max_price + '\'' +
                ", actStatus='" + actStatus + '\'' +
                '}';
    }
}
