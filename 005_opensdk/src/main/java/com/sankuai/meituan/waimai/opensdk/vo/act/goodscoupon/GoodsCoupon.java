/*
 * Carries one goods-coupon activity's details. Lombok @Data generates accessors named after the
 * fields as written, for example getActId and getApp_poi_codes.
 */
package com.sankuai.meituan.waimai.opensdk.vo.act.goodscoupon;

import lombok.Data;

import java.util.List;

/**
 * <p>商品抵扣卷详情</p>
 *
 */
@Data
public class GoodsCoupon {
    private Long actId;
    private String app_poi_codes;
    private String coupon_name;
    private Integer is_single_poi;
    private String app_food_codes;
    private Integer take_coupon_start_time;
    private Integer take_coupon_end_time;
    private Integer use_coupon_start_time;
    private Integer coupon_limit_count;
    private Integer type;
    /**
     * Both coupon-info lists start null, since nothing here initialises them.
     */
    private List<ActPriceCouponInfo> act_price_coupon_info;
    private List<DiscountCouponInfo> discount_coupon_info;
}
