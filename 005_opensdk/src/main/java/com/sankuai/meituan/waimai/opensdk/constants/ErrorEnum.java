/*
 * Error codes with messages; SYS_ERR, code 700, is the one ApiSysException uses for its message.
 */
package com.sankuai.meituan.waimai.opensdk.constants;

public enum ErrorEnum {

    SYS_ERR(700, "系统错误");

    private final int code;
    private final String msg;

    ErrorEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
