/*
 * Order number plus ActParam query entries; act_param lacks private, yet class-level Lombok still
 * generates its getter and setter.
 */
package com.sankuai.meituan.waimai.opensdk.vo.order;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class OrderActDetailParam {

    /**
     * 外卖平台订单号
     */
    private Long order_id_view;

    /**
     * 收费明细查询请求参数列表
     */
    List<ActParam> act_param;
}
