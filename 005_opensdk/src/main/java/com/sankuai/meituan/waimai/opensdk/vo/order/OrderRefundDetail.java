/*
 * Holds one refund record for an order, covering reason, type and handling fields, amount,
 * timestamps, pictures and any partial-refund items, with Lombok accessors, equals, hashCode and
 * toString.
 */
package com.sankuai.meituan.waimai.opensdk.vo.order;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Fields are snake_case except wmAppRetailForOrderPartRefundList, so generated accessors read
 * getApply_reason() but getWmAppRetailForOrderPartRefundList(); order_id and wm_order_id_view are
 * separate long fields.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class OrderRefundDetail {
    /**
     * 申请原因
     */
    private String apply_reason;

    /**
     * 申请类型
     */
    private long apply_type;

    /**
     * 退款时间
     */
    private long ctime;

    /**
     * 退款金额
     */
    private double money;

    /**
     * 操作订单
     */
    private long order_id;

    /**
     * 图片字段
     */
    private Object pictures;

    /**
     * 退款id（唯一）
     */
    private long refund_id;

    /**
     * 退款类型
     */
    private long refund_type;

    /**
     * 拒绝退款理由（仅在拒绝退款的场景返回该字段，接单、自动同意退款和同意退款后商家申诉获取订单详情接口，不返回该字段）
     */
    private String res_reason;

    /**
     * 处理类型
     */
    private long res_type;

    /**
     * 更新时间
     */
    private long utime;

    /**
     * 部分退信息
     */
    private List<WmAppRetailForOrderPartRefundList> wmAppRetailForOrderPartRefundList;

    /**
     * 外卖平台订单号
     */
    private long wm_order_id_view;
}
