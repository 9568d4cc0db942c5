/*
 * Both values are set once in the constructor; the class has no setters, only getters.
 */
package com.sankuai.meituan.shangou.open.sdk.domain;

/**
 * @description 系统参数：app_id 与 app 的密钥（密钥只用于签名，不随请求发出）
 */
public class SystemParam {

    private String appId;
    private String appSecret;

    public SystemParam(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
