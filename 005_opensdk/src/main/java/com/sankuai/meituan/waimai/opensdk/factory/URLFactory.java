package com.sankuai.meituan.waimai.opensdk.factory;

import com.sankuai.meituan.waimai.opensdk.util.ConvertUtil;
import com.sankuai.meituan.waimai.opensdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * URLs of the OAuth calls, keyed by the OAuthApi method name.
 */
public class URLFactory {

    private static final Map<String, String> PATHS = new HashMap<String, String>();
    private static final Map<String, String> TYPES = new HashMap<String, String>();

    static {
        PATHS.put("oauthAuthorize", "/api/v1/oauth/authorize");
        TYPES.put("oauthAuthorize", "GET");
        PATHS.put("oauthToken", "/api/v1/oauth/token");
        TYPES.put("oauthToken", "POST");
    }

    /**
     * The text to sign: urlPrefix + "?" + every system and application parameter but the secret,
     * as key=value sorted by key and joined with "&", then the secret. For example prefix "p",
     * {app_id=1, timestamp=100, app_secret=s} and {response_type=token} give
     * "p?app_id=1&response_type=token&timestamp=100s".
     */
    public static String genUrlForGenSig(String methodName, Map<String, String> systemParamsMap, Map<String, String> applicationParamsMap) {
        Map<String, String> params = new TreeMap<String, String>(systemParamsMap);
        if (applicationParamsMap != null) {
            params.putAll(applicationParamsMap);
        }
        String secret = params.remove(ConvertUtil.APP_SECRET);
        StringBuilder text = new StringBuilder(genUrlPrefix(methodName)).append('?');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (text.charAt(text.length() - 1) != '?') {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.append(secret).toString();
    }

    /**
     * Base URL from the settings plus the method's OAuth path.
     */
    public static String genUrlPrefix(String methodName) {
        return PropertiesUtil.getBaseUrl() + PATHS.get(methodName);
    }

    /**
     * "GET" or "POST".
     */
    public static String genUrlType(String methodName) {
        return TYPES.get(methodName);
    }
}
