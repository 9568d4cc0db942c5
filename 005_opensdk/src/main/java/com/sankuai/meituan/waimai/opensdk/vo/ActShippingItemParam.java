/*
 * Holds a single rule of a delivery fee discount: a price limit, a discount amount and how the
 * cost is split between the store and the platform. All four values are boxed Double amounts in
 * camel-case fields, so their JSON keys are camel case too.
 */
package com.sankuai.meituan.waimai.opensdk.vo;

/**
 * 类名：ActShippingItemParam
 * 功能：门店运营-配送费-配送费优惠-详情
 *
 * 说明：参数实体类
 */
public class ActShippingItemParam {

    /**
     * 满减诶
     */
    private Double limitPrice;

    /**
     * 目标订单金额
     */
    private Double discountPrice;

    /**
     * 门店方承担的
     */
    private Double poiCharge;

    /**
     * 美团承担的
     */
    private Double mtCharge;

    public Double getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(Double limitPrice) {
        this.limitPrice = limitPrice;
    }

    public Double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(Double discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * poiCharge is the store's share and mtCharge is the platform's share; nothing here checks how
     * the two relate to discountPrice.
     */
    public Double getPoiCharge() {
        return poiCharge;
    }

    public void setPoiCharge(Double poiCharge) {
        this.poiCharge = poiCharge;
    }

    public Double getMtCharge() {
        return mtCharge;
    }

    public void setMtCharge(Double mtCharge) {
        this.mtCharge = mtCharge;
    }

    @Override
    public String toString() {
        return "ActShippingItemParam{" +
                "limitPrice=" + limitPrice +
                ", discountPrice=" + discountPrice +
                ", poiCharge=" + poiCharge +
                ", mtCharge=" + mtCharge +
                '}';
    }
}
