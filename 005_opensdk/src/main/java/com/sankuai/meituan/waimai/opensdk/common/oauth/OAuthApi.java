/*
 * Requests an OAuth token for a store and refreshes it with a refresh token through the open API,
 * returning the parsed JSON result. Both entry points put their own parameters into a map and
 * build a SystemParam from the app id and secret. They then pass everything, with their own method
 * name, to requestApi. requestApi derives the signature, the URL prefix and the request type from
 * that method name, sends the call through HttpUtil and returns the raw response text.
 * genUrlForGetRequest builds the query string that goes with the request.
 */
package com.sankuai.meituan.waimai.opensdk.common.oauth;

import com.alibaba.fastjson.JSON;
import com.sankuai.meituan.waimai.opensdk.constants.ErrorEnum;
import com.sankuai.meituan.waimai.opensdk.exception.ApiOAuthException;
import com.sankuai.meituan.waimai.opensdk.exception.ApiSysException;
import com.sankuai.meituan.waimai.opensdk.factory.URLFactory;
import com.sankuai.meituan.waimai.opensdk.util.ConvertUtil;
import com.sankuai.meituan.waimai.opensdk.util.HttpUtil;
import com.sankuai.meituan.waimai.opensdk.util.PropertiesUtil;
import com.sankuai.meituan.waimai.opensdk.util.SignGenerator;
import com.sankuai.meituan.waimai.opensdk.util.StringUtil;
import com.sankuai.meituan.waimai.opensdk.vo.OAuthAuthorizeParam;
import com.sankuai.meituan.waimai.opensdk.vo.OAuthTokenParam;
import com.sankuai.meituan.waimai.opensdk.vo.SystemParam;

import java.util.HashMap;
import java.util.Map;

public class OAuthApi {

    //示例
    public static void main(String[] args) throws Exception{
        oauthToken("1","YOUR_APP_SECRET","YOUR_REFRESH_TOKEN");
        oauthAuthorize("1","t_Rxg1eoySGZ","YOUR_APP_SECRET");

    }


    /**
     * 功能：商家第一次进行OAuth调用授权之后，获取token
     *
     * @param app_poi_code :门店方提供的门店ID
     * @return 授权结果
     * @throws ApiSysException  系统错误
     * @throws ApiOAuthException OAuth鉴权异常
     */
    protected static OAuthAuthorizeParam oauthAuthorize(String app_id,String app_poi_code,String appSecret) throws ApiOAuthException, ApiSysException {
        // Index 1 of the stack trace is the running method, so methodName is "oauthAuthorize";
        // URLFactory derives the endpoint and the signature input from this name, so renaming the
        // method changes the request.
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
        Map<String,String> applicationParamsMap = new HashMap<String,String>();
        applicationParamsMap.put("app_id", app_id);
        applicationParamsMap.put("app_poi_code", app_poi_code);
        applicationParamsMap.put("response_type", "token");
        SystemParam systemParam = new SystemParam(app_id, appSecret);
        // The request returns raw JSON, which fastjson maps onto OAuthAuthorizeParam by field
        // name; a blank reply never reaches this point because requestApi throws first.
        String data = requestApi(methodName,systemParam, applicationParamsMap);
        return JSON.parseObject(data, OAuthAuthorizeParam.class);

    }

    /**
     * 功能：刷新授权，用refresh_token换取新的token
     *
     * @param refresh_token :刷新用的token
     * @return 刷新后的token信息
     * @throws ApiSysException    系统错误
     * @throws ApiOAuthException OAuth鉴权异常
     */
    protected static OAuthTokenParam oauthToken(String app_id,String appSecret,String refresh_token) throws ApiOAuthException, ApiSysException {
        // As in oauthAuthorize, the method's own name ("oauthToken") picks the endpoint, so the
        // name and the URLFactory mapping must stay in step.
        String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
        Map<String,String> applicationParamsMap = new HashMap<String,String>();
        applicationParamsMap.put("app_id", app_id);
        // grant_type is fixed to refresh_token, so this call can only exchange an existing refresh
        // token; it cannot perform the first grant.
        applicationParamsMap.put("grant_type", "refresh_token");
        applicationParamsMap.put("refresh_token", refresh_token);
        SystemParam systemParam = new SystemParam(app_id, appSecret);
        String data = requestApi(methodName,systemParam, applicationParamsMap);
        return JSON.parseObject(data, OAuthTokenParam.class);
    }


    /**
     * Shared request path: methodName picks the endpoint, systemParam supplies the app id and
     * timestamp, and applicationParamsMap holds the call-specific fields.
     */
    protected static String requestApi(String methodName,SystemParam systemParam,Map<String,String> applicationParamsMap) throws ApiSysException, ApiOAuthException {
        Map<String,String> systemParamsMap = ConvertUtil.convertSystemParamsToMap(systemParam);
        // The signature is computed over a URL built from both maps, so any parameter added after
        // this line is not covered by sig.
        String urlForGenSig = URLFactory.genUrlForGenSig(methodName,systemParamsMap,applicationParamsMap);
        String sig = SignGenerator.genSig(urlForGenSig);
        String urlPrefix = URLFactory.genUrlPrefix(methodName);
        // The GET form of the URL, the signature, both maps and the request type chosen by method
        // name all go to HttpUtil in a single call, together with the configured request settings.
        String resultString = HttpUtil.requestOfOAuth(urlPrefix, genUrlForGetRequest(urlPrefix, systemParamsMap, applicationParamsMap), sig, systemParamsMap, applicationParamsMap, URLFactory.genUrlType(methodName), PropertiesUtil.getRequestConfig());
        // An empty or whitespace-only reply becomes ApiSysException with SYS_ERR, so callers never
        // parse a blank body.
        if(StringUtil.isBlank(resultString)){
            throw new ApiSysException(ErrorEnum.SYS_ERR);
        }

        return resultString;
    }

    /**
     * Builds prefix?app_id=..&timestamp=.. and then adds every application parameter. For example,
     * prefix "p", app_id "1", timestamp "100" and {response_type=token} give
     * "p?app_id=1&timestamp=100&response_type=token". Extra keys follow HashMap iteration order,
     * not insertion order. With a null map only app_id and timestamp are sent.
     */
    protected static String genUrlForGetRequest(String urlPrefix,Map<String,String> systemParamsMap,Map<String,String> applicationParamsMap){
        String uriParamStr = "app_id=" + systemParamsMap.get("app_id") + "&timestamp=" + systemParamsMap.get("timestamp");

        if(applicationParamsMap != null && !"null".equals(applicationParamsMap) && !"NULL".equals(applicationParamsMap)){

            for(String key :applicationParamsMap.keySet()){
                String val = applicationParamsMap.get(key);
                // Keys and values are joined as they are, so a null value appears in the URL as
                // the text null.
                uriParamStr = uriParamStr + "&" + key + "=" + val;
            }
        }
        return urlPrefix+"?" + uriParamStr;
    }
}
