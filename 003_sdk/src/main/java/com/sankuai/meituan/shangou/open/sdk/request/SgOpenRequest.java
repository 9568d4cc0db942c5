package com.sankuai.meituan.shangou.open.sdk.request;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;
import com.sankuai.meituan.shangou.open.sdk.domain.TokenParam;
import com.sankuai.meituan.shangou.open.sdk.oauth.config.OAuthConfig;
import com.sankuai.meituan.shangou.open.sdk.oauth.local.LocalToken;
import com.sankuai.meituan.shangou.open.sdk.util.PropertiesUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the request classes: a path, GET or POST, and the app's system parameters. The
 * subclass's fields are the request parameters, named as on the wire.
 */
public class SgOpenRequest {

    private final String path;
    private final String method;
    private final SystemParam systemParam;

    public SgOpenRequest(String path, String method, SystemParam systemParam) {
        this.path = path;
        this.method = method;
        this.systemParam = systemParam;
    }

    /**
     * Sends the subclass's non-null fields plus app_id and timestamp (seconds); the stored access
     * token of app_id and app_poi_code, if LocalToken holds one; and, when OAuthConfig.IS_SIG, the
     * sig: lower-case hex MD5 of base URL + path + "?" + the other parameters as key=value sorted by
     * key and joined with "&", then the app secret. GET puts the parameters in the query, POST in a
     * form. Returns the reply body, an error reply's too.
     */
    public String doRequest() throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (Class<?> c = getClass(); c != SgOpenRequest.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(this);
                if (value != null) {
                    params.put(field.getName(), String.valueOf(value));
                }
            }
        }
        params.put("app_id", systemParam.getAppId());
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        TokenParam token = LocalToken.getInstrance().getTokenMap()
                .get(OAuthConfig.getTokenMapKey(systemParam.getAppId(), params.get("app_poi_code")));
        if (token != null) {
            params.put(OAuthConfig.SYSTEM_TOKEN_PARAM, token.getAccess_token());
        }
        String url = PropertiesUtil.getBaseUrl() + path;
        if (OAuthConfig.IS_SIG) {
            StringBuilder text = new StringBuilder(url).append('?');
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (text.charAt(text.length() - 1) != '?') {
                    text.append('&');
                }
                text.append(entry.getKey()).append('=').append(entry.getValue());
            }
            text.append(systemParam.getAppSecret());
            StringBuilder sig = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                sig.append(String.format("%02x", b & 0xff));
            }
            params.put("sig", sig.toString());
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        boolean get = "GET".equals(method);
        HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + "?" + form : url).openConnection();
        conn.setRequestMethod(method);
        if (!get) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buf = new byte[4096];
                for (int n; (n = stream.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
