package com.sankuai.meituan.waimai.opensdk.vo.order;

import lombok.Data;

/**
 * Lombok builds accessors from these snake_case names; long fields default to 0 when unset, never
 * null.
 */
@Data
public class ProductDetail {
    //sku id 第三方database id
    private String app_food_code;
    //商品所属分类
    private long category_seqence;
    //商品特殊事件
    private String charge;
    //一天售卖上限
    private long day_limit;
    //商品名称
    private String name;
    //日均可下单量
    private long order_limit;
    //下单时间
    private String period;
    //政策
    private String policy;
    //售卖限制类型
    private long setting_type;
    //用户类型
    private long user_type;
    //可售周期
    private String weeks_time;
}
