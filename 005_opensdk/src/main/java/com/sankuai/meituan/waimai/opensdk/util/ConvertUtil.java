package com.sankuai.meituan.waimai.opensdk.util;

import com.sankuai.meituan.waimai.opensdk.vo.SystemParam;

import java.util.HashMap;
import java.util.Map;

public class ConvertUtil {

    /**
     * Key of the secret in the system parameter map; only the signature uses it, it is never sent.
     */
    public static final String APP_SECRET = "app_secret";

    /**
     * app_id, timestamp (seconds) and the app secret.
     */
    public static Map<String, String> convertSystemParamsToMap(SystemParam systemParam) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", systemParam.getAppId());
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        map.put(APP_SECRET, systemParam.getAppSecret());
        return map;
    }
}
