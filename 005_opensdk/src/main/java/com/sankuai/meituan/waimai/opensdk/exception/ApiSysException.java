/*
 * Checked exception for system errors; the message joins the ErrorEnum code and message with a
 * space.
 */
package com.sankuai.meituan.waimai.opensdk.exception;

import com.sankuai.meituan.waimai.opensdk.constants.ErrorEnum;

/**
 * 系统错误，例如平台无应答或应答为空
 */
public class ApiSysException extends Exception {

    public ApiSysException(ErrorEnum errorEnum) {
        super(errorEnum.getCode() + " " + errorEnum.getMsg());
    }
}
