/*
 * Holds one item-bundle promotion together with its products. Lombok @Data supplies the accessors,
 * equals, hashCode and toString.
 */
package com.sankuai.meituan.waimai.opensdk.vo.act.itembundles;

import com.sankuai.meituan.waimai.opensdk.vo.act.ActProduct;
import lombok.Data;

import java.util.List;

/**
 * <p>货品组合促销活动详情</p>
 *
 */
@Data
public class ItemBundles {
    private Long act_id;
    private String act_name;
    private Integer start_time;
    private Integer end_time;
    private Double act_price;
    private Integer act_num;
    /**
     * The product list starts null until it is set.
     */
    private List<ActProduct> app_foods;
}
