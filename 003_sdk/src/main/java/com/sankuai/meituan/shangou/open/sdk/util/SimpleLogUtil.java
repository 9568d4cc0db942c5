/*
 * Writes SDK messages to standard output, each prefixed with "[sdk]".
 */
package com.sankuai.meituan.shangou.open.sdk.util;

public class SimpleLogUtil {

    public static void log(String msg) {
        System.out.println("[sdk] " + msg);
    }
}
