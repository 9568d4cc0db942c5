/*
 * Checked exception whose message is the platform's code, a space, then its msg.
 */
package com.sankuai.meituan.waimai.opensdk.exception;

/**
 * 平台返回的错误应答：{"error":{"code":..,"msg":..}}
 */
public class ApiOAuthException extends Exception {

    public ApiOAuthException(int code, String msg) {
        super(code + " " + msg);
    }
}
