/*
 * Summary form of an item-bundle promotion, with the same fields as ItemBundles except the product
 * list, plus act_remark.
 */
package com.sankuai.meituan.waimai.opensdk.vo.act.itembundles;

import lombok.Data;

/**
 * <p>货品组合促销活动</p>
 *
 */
@Data
public class ItemBundlesVo {
    private Long act_id;
    private String act_name;
    private Integer start_time;
    private Integer end_time;
    private Double act_price;
    private Integer act_num;
    private String act_remark;
}
