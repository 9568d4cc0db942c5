package com.sankuai.meituan.waimai.opensdk.vo;

import lombok.Data;

/**
 * 用 refresh_token 换取新 token 的返回结果（JSON 解析目标）
 */
@Data
public class OAuthTokenParam {

    private String access_token;

    private String refresh_token;

    /**
     * access_token 有效期，秒
     */
    private Long expires_in;
}
