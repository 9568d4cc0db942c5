/*
 * Lombok @Data value object for one goods line of a refund, holding codes, counts, box fees and
 * prices.
 */
package com.sankuai.meituan.waimai.opensdk.vo.order;

import lombok.Data;

@Data
public class WmAppRetailForOrderPartRefundList {

    private String app_food_code;

    private long box_num;

    private long box_price;

    private long count;

    private String food_name;

    private double food_price;

    private double origin_food_price;

    /**
     * Price fields are doubles, while counts, box fees and refunded weight are whole-number longs.
     */
    private double refund_price;

    private long refunded_weight;

    private String sku_id;

    private String spec;

    private String upc;
}
