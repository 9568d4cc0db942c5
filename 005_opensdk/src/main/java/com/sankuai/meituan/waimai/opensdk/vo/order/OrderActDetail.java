/*
 * Pairs a platform order number with its ActDetailList activity entries; Lombok generates
 * accessors, equals, hashCode and toString.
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
public class OrderActDetail {

    /**
     * 活动详情对象
     */
    private List<ActDetailList> act_detail_list;

    /**
     * 外卖平台订单号
     */
    private long order_id_view;
}
