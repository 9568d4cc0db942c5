/*
 * Product code and daily limit; Lombok generates accessors, equals and hashCode.
 */
package com.sankuai.meituan.waimai.opensdk.vo.act;

import lombok.Data;

@Data
public class ActProduct {
    protected String app_food_code;
    protected Integer day_limit;
}
