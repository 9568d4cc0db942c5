/*
 * Holds one order compensation record (amount in yuan, processing time, order view id, picture
 * paths and reason), with Lombok-generated accessors, equals, hashCode and toString.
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
public class CompensationOrder {

    /**
     * 赔付的具体金额（单位:元）
     */
    private double amount;

    /**
     * 赔付处理的时间
     */
    private long executeTime;

    /**
     * 订单视图id
     */
    private long orderViewId;

    /**
     * 赔付图片路径
     */
    private List<String> pictures;

    /**
     * 赔付原因说明
     */
    private String reason;
}
