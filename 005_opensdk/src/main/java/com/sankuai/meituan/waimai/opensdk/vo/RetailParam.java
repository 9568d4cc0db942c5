package com.sankuai.meituan.waimai.opensdk.vo;

/**
 * Used as an element type only; no member of it is called.
 */
public class RetailParam {
}
