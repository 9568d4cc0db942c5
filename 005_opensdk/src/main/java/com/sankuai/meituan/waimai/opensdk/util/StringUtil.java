package com.sankuai.meituan.waimai.opensdk.util;

public class StringUtil {

    /**
     * True for null, "" and text of white space only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
