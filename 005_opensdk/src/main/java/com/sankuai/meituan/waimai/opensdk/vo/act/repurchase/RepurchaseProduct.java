/*
 * Product entry of a value-deal activity, adding a price, an order limit and a price remark to the
 * shared activity product.
 */
package com.sankuai.meituan.waimai.opensdk.vo.act.repurchase;

import com.sankuai.meituan.waimai.opensdk.vo.act.ActProduct;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash code also compare the inherited fields.
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class RepurchaseProduct extends ActProduct {
    private Double act_price;
    private Integer order_limit;

    private String price_remark;

    /**
     * Takes the place of Lombok's toString and also prints the inherited app_food_code and
     * day_limit.
     */
    @Override
    public String toString() {
        return "RepurchaseProduct{" +
                "act_price=" + act_price +
                ", order_limit=" + order_limit +
                ", price_remark='" + price_remark + '\'' +
                ", app_food_code='" + app_food_code + '\'' +
                ", day_limit=" + day_limit +
                '}';
    }
}
