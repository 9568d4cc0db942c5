/*
 * Holds one store coupon campaign: its time range, store, campaign id, status, days left and the
 * list of coupon tiers in act_data. Field names match the JSON keys of the open API, and toString
 * gives a one-line form for logging.
 */
package com.sankuai.meituan.waimai.opensdk.vo;

import java.util.List;

/**
 * 类名：ActInstoreCouponInfoParam
 * 功能：门店运营-代金券-商户优惠卷
 *
 * 说明：参数实体类
 */
public class ActInstoreCouponInfoParam {

    /**
     * 开始时间（秒数）
     */
    private Integer start_time;

    /**
     * 结束时间（秒数）
     */
    private Integer end_time;

    /**
     * 门店方提供的门店ID
     */
    private String app_poi_code;

    /**
     * 活动id
     */
    private Long actId;

    /**
     * 活动状态(-1删除,4下线, 0预热中,1进行中,2 库存为零 3即将过期)
     */
    private Integer status;

    /**
     * 还剩几天活动结束
     */
    private Integer remain_days;

    /**
     * 活动详情
     */
    private List<ActInstoreCouponItemParam> act_data;

    /**
     * Start and end are second counts held in a boxed Integer, so each can be null and is limited
     * to 2147483647 seconds.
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

    public String getApp_poi_code() {
        return app_poi_code;
    }

    public void setApp_poi_code(String app_poi_code) {
        this.app_poi_code = app_poi_code;
    }

    /**
     * Unlike the other fields, actId is camel case, so its JSON key must be actId rather than
     * act_id.
     */
    public Long getActId() {
        return actId;
    }

    public void setActId(Long actId) {
        this.actId = actId;
    }

    /**
     * status is a boxed Integer, so a missing value stays null rather than becoming 0, which
     * already means a campaign that has not started yet.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getRemain_days() {
        return remain_days;
    }

    public void setRemain_days(Integer remain_days) {
        this.remain_days = remain_days;
    }

    /**
     * Each entry is one coupon tier described by ActInstoreCouponItemParam.
     */
    public List<ActInstoreCouponItemParam> getAct_data() {
        return act_data;
    }

    public void setAct_data(List<ActInstoreCouponItemParam> act_data) {
        this.act_data = act_data;
    }

    @Override
    public String toString() {
        // The printed label is WmAppInstoreCouponInfo rather than the class name, so log searches
        // must use that label.
        return "WmAppInstoreCouponInfo{" +
                "start_time=" + start_time +
                ", end_time=" + end_time +
                ", app_poi_code='" + app_poi_code + '\'' +
                ", actId=" + actId +
                ", status=" + status +
                ", remain_days=" + remain_days +
                ", act_data=" + act_data +
                '}';
    }
}
