/*
 * Holds the token store settings: a fixed file name, a directory and a signing flag read once from
 * properties when the class loads, plus the key format for stored tokens.
 */
package com.sankuai.meituan.waimai.opensdk.common.oauth.config;

import com.sankuai.meituan.waimai.opensdk.util.PropertiesUtil;

public class OAuthConfig {

    public static final String TOKEN_FILE_NAME      = "token.config";

    public static final String TOKEN_FILE_PATH = PropertiesUtil.getTokenFilePath();   // token 文件路径

    public static final boolean IS_SIG =  PropertiesUtil.getIsSig();   // 请求是否进行签名

    public static final String SYSTEM_TOKEN_PARAM = "access_token";   // 系统访问令牌参数

    /**
     * Builds a store-level map key, for example app id "1" and store code "p" give "1_p".
     */
    public static String getTokenMapKey(String appId,String appPoiCode){
        return appId + "_" + appPoiCode;
    }

}
