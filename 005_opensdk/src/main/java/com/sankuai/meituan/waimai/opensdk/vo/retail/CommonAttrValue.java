package com.sankuai.meituan.waimai.opensdk.vo.retail;

/**
 * Used as an element type only; no member of it is called.
 */
public class CommonAttrValue {
}
