/*
 * Holds a single coupon tier within a store coupon campaign: the spend threshold, the discount
 * amount, the user type, the days until expiry and the stock and usage counts. All fields are
 * boxed, so any of them can be null, and toString prints them all on one line.
 */
package com.sankuai.meituan.waimai.opensdk.vo;

/**
 * 类名：ActInstoreCouponItemParam
 * 功能：门店运营-代金券-商户优惠卷-详情
 *
 * 说明：参数实体类
 */
public class ActInstoreCouponItemParam {

    /**
     * 使用门槛
     */
    private Double limit_price;

    /**
     * 优惠金额
     */
    private Double coupon_price;


    /**
     * 发放类型(1:新用户 2回头用户)
     */
    private Integer user_type;

    /**
     * 多少天后过期，每个代金券的过期时间都是一样的
     */
    private Integer validity_days;

    /**
     * 还剩的库存
     */
    private Integer stock;

    /**
     * 发送张数
     */
    private Integer sent_count;

    /**
     * 已经使用的
     */
    private Integer use_count;

    /**
     * The threshold and the discount are Double amounts, so values such as 0.1 are not stored
     * exactly and sums of them may show rounding.
     */
    public Double getLimit_price() {
        return limit_price;
    }

    public void setLimit_price(Double limit_price) {
        this.limit_price = limit_price;
    }

    public Double getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(Double coupon_price) {
        this.coupon_price = coupon_price;
    }

    /**
     * user_type uses 1 for new users and 2 for returning users; other values pass through
     * unchecked.
     */
    public Integer getUser_type() {
        return user_type;
    }

    public void setUser_type(Integer user_type) {
        this.user_type = user_type;
    }

    public Integer getValidity_days() {
        return validity_days;
    }

    public void setValidity_days(Integer validity_days) {
        this.validity_days = validity_days;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    /**
     * stock, sent_count and use_count are kept as separate values; nothing here checks that they
     * agree with one another.
     */
    public Integer getSent_count() {
        return sent_count;
    }

    public void setSent_count(Integer sent_count) {
        this.sent_count = sent_count;
    }

    public Integer getUse_count() {
        return use_count;
    }

    public void setUse_count(Integer use_count) {
        this.use_count = use_count;
    }

    @Override
    public String toString() {
        return "ActInstoreCouponItemParam{" +
                "limit_price=" + limit_price +
                ", coupon_price=" + coupon_price +
                ", user_type=" + user_type +
                ", validity_days=" + validity_days +
                ", stock=" + stock +
                ", sent_count=" + sent_count +
                ", use_count=" + use_count +
                '}';
    }
}
