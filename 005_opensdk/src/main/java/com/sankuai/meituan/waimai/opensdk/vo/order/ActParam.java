package com.sankuai.meituan.waimai.opensdk.vo.order;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 订单扣费明细查询请求参数
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ActParam {
    /**
     * 类型：1.优惠；2.赠品；3.商品；4.服务费
     */
    private Long type;

    /**
     * 活动id
     */
    private Long act_id;
}
