/*
 * One activity entry within OrderActDetail's act_detail_list; Lombok generates accessors,
 * toString, and equals/hashCode over every field.
 */
package com.sankuai.meituan.waimai.opensdk.vo.order;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ActDetailList {
    /**
     * 活动id
     */
    private long act_id;

    /**
     * Typed as Object, like gifts_detail, poi_detail and remark, so the value's shape follows
     * whatever the deserializer produces.
     */
    private Object coupon_detail;

    /**
     * 活动结束时间（秒）
     */
    private long end_time;

    private Object gifts_detail;

    private Object poi_detail;

    private ProductDetail product_detail;

    /**
     * 备注信息
     */
    private Object remark;

    /**
     * 活动开始时间（秒）
     */
    private long start_time;

    private long status;

    private long type_code;

    private String type_name;
}
