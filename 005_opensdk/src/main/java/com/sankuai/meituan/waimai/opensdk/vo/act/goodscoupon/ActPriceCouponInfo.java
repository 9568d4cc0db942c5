/*
 * Coupon threshold, reduction amount, stock and user type; Lombok generates accessors and
 * equality.
 */
package com.sankuai.meituan.waimai.opensdk.vo.act.goodscoupon;

import lombok.Data;

@Data
public class ActPriceCouponInfo {

    private java.lang.Integer full_price;
    private java.lang.Integer reduce_price;
    private java.lang.Integer stock;
    private java.lang.Integer user_type;

}
