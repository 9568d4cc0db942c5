/*
 * Lombok @Data value object that carries order ids, rider name, real phone number and a store
 * code.
 */
package com.sankuai.meituan.waimai.opensdk.vo.order;

import lombok.Data;

@Data
public class RiderInfo {

    //订单 ID
    private Long order_id;
    //外卖侧订单号
    private Long wm_order_id_view;
    //骑手姓名
    private String rider_name;
    //骑手真实手机号
    private String rider_real_phone_number;
    private String app_poi_code;

}
