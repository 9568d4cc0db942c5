package com.sankuai.meituan.waimai.opensdk.vo.shipping;

import lombok.Data;

//配送物流信息
@Data
public class ShippingInfo {
    //应用方配送物流code
    private String app_shipping_code;
    //配送类型
    private Integer type;
    //配送区域
    private String area;
    //起送金额
    private Double min_price;
    //配送费
    private Double shipping_fee;
    //配送方编码
    private String logistics_code;
    //配送时间段
    private String time_range;
}
