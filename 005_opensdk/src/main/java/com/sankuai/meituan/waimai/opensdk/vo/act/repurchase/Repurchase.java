/*
 * Lombok-generated data holder for one value-deal activity: id, name, time window, price, remark,
 * overall order limit and products.
 */
package com.sankuai.meituan.waimai.opensdk.vo.act.repurchase;

import lombok.Data;

import java.util.List;

/**
 * 超值特惠活动
 */
@Data
public class Repurchase {

    /**
     * 活动id, 长整型
     */
    private Long act_id;

    private String act_name;
    /**
     * 活动开始时间 秒
     */
    private Integer start_time;
    /**
     * 活动结束时间 秒
     */
    private Integer end_time;

    private Double act_price;

    private String actRemark;
    /**
     *活动的全活动限购
     */
    private Integer order_limit_total;

    /**
     * Each entry carries its own price and per-product order limit.
     */
    private List<RepurchaseProduct> app_foods;
}
