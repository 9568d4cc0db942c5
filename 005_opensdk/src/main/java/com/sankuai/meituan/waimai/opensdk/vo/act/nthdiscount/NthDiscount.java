/*
 * Lombok-generated data holder for one nth-item discount activity, grouping its time window,
 * setting type, discount tiers and covered products.
 */
package com.sankuai.meituan.waimai.opensdk.vo.act.nthdiscount;

import com.sankuai.meituan.waimai.opensdk.vo.act.ActProduct;
import lombok.Data;

import java.util.List;

/**
 * 第N件折扣活动
 */
@Data
public class NthDiscount {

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

    /**
     * Kept as a raw integer; no allowed values are checked here.
     */
    private Integer act_setting_type;

    private List<NthDiscountDetail> act_details;

    private List<ActProduct> act_products;
}
