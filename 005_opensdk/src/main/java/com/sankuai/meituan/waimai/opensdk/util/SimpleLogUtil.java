/*
 * Prints each message to standard output, prefixed with "[opensdk] ".
 */
package com.sankuai.meituan.waimai.opensdk.util;

public class SimpleLogUtil {

    public static void log(String msg) {
        System.out.println("[opensdk] " + msg);
    }
}
