/*
 * Holds one access token and its refresh token; SgOpenRequest sends the access token as a request
 * parameter when LocalToken maps the app id and poi code to this pair.
 */
package com.sankuai.meituan.shangou.open.sdk.domain;

import java.io.Serializable;

/**
 * @description token参数类
 */
public class TokenParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String access_token;
    private String refresh_token;

    public TokenParam(String access_token, String refresh_token) {
        this.access_token = access_token;
        this.refresh_token = refresh_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
