/*
 * Holds the fixed file name and parameter name for token storage, plus three settings read once
 * from PropertiesUtil when the class is first initialized. getTokenMapKey builds the combined key
 * for one app and one app_poi_code.
 */
package com.sankuai.meituan.shangou.open.sdk.oauth.config;

import com.sankuai.meituan.shangou.open.sdk.util.PropertiesUtil;

/**
 * @description 此类主要列出获取授权信息的相关配置信息
 */
public class OAuthConfig {


    /**
     * 当前token file name
     */
    public final static String TOKEN_FILE_NAME = "token.config";

    /**
     * 当前token 路径
     */
    public final static String TOKEN_FILE_PATH = PropertiesUtil.getTokenFilePath();

    /**
     * 当前token方式
     */
    public final static boolean IS_SIG = PropertiesUtil.getIsSig();

    /**
     * 当前access token 参数名
     */
    public final static String SYSTEM_TOKEN_PARAM = "access_token";

    /**
     * 指定token类的扫描路径
     */
    public final static String TOKEN_SCAN_PATH = PropertiesUtil.getTokenScanPath();


    /**
     * 构建内存当前授权的key字符串
     * @param appId
     * @param appPoiCode
     */
    public static String getTokenMapKey(String appId, String appPoiCode){
        // Joins the two values with an underscore: app "100" and code "s1" give "100_s1". A null
        // part becomes the text "null".
        return appId + "_" + appPoiCode;
    }

}
