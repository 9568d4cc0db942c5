package com.sankuai.meituan.waimai.opensdk.vo.act.nthdiscount;

/**
 * Used as an element type only; no member of it is called.
 */
public class NthDiscountDetail {
}
