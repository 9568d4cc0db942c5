/*
 * Discount coupon: threshold price, discount value, reduction cap, stock and user type; Lombok
 * generates accessors.
 */
package com.sankuai.meituan.waimai.opensdk.vo.act.goodscoupon;

import lombok.Data;

@Data
public class DiscountCouponInfo {

    private java.lang.Integer full_price;
    private java.lang.Double discount;
    private java.lang.Integer max_reduce_price;
    private java.lang.Integer stock;
    private java.lang.Integer user_type;

}
