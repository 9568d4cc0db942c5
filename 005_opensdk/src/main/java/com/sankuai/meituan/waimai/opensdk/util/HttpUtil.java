/*
 * Sends one OAuth request with HttpURLConnection and returns the reply body. GET puts the
 * signature on the query, while POST sends a url-encoded form to urlPrefix. The body is read from
 * the error stream for status 400 and up. Any JSON reply that carries an "error" object becomes
 * ApiOAuthException.
 */
package com.sankuai.meituan.waimai.opensdk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sankuai.meituan.waimai.opensdk.exception.ApiOAuthException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpUtil {

    /**
     * GET sends getUrl with "&sig=" added; POST sends the system (but the secret) and application
     * parameters and the sig as a form to urlPrefix. Returns the reply body, or null when the
     * platform can't be reached. An error reply {"error":{"code":..,"msg":..}} throws
     * ApiOAuthException.
     */
    public static String requestOfOAuth(String urlPrefix, String getUrl, String sig, Map<String, String> systemParamsMap,
                                        Map<String, String> applicationParamsMap, String urlType,
                                        PropertiesUtil.RequestConfig requestConfig) throws ApiOAuthException {
        String body;
        try {
            // Any urlType other than exactly "GET" is sent as POST.
            boolean get = "GET".equals(urlType);
            HttpURLConnection conn = (HttpURLConnection) new URL(get ? getUrl + "&sig=" + sig : urlPrefix).openConnection();
            conn.setConnectTimeout(requestConfig.getConnectTimeout());
            conn.setReadTimeout(requestConfig.getSocketTimeout());
            if (!get) {
                // LinkedHashMap keeps the order system parameters, then application ones, then
                // sig; the secret is dropped from the form.
                Map<String, String> form = new LinkedHashMap<String, String>(systemParamsMap);
                form.remove(ConvertUtil.APP_SECRET);
                if (applicationParamsMap != null) {
                    form.putAll(applicationParamsMap);
                }
                // Put last, so it replaces any application parameter named sig.
                form.put("sig", sig);
                StringBuilder formText = new StringBuilder();
                for (Map.Entry<String, String> entry : form.entrySet()) {
                    if (formText.length() > 0) {
                        formText.append('&');
                    }
                    // String.valueOf turns a null value into the text "null" instead of failing.
                    formText.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                // Closing the stream finishes the body before the response is read.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(formText.toString().getBytes("UTF-8"));
                }
            }
            // Sends the request and waits for the status; statuses of 400 and up carry their body
            // on the error stream, which may be null and then gives an empty body.
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = stream.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                }
            }
            body = bytes.toString("UTF-8");
            SimpleLogUtil.log(urlType + " " + urlPrefix + " -> " + status + " " + body);
        } catch (IOException e) {
            SimpleLogUtil.log(urlType + " " + urlPrefix + " failed: " + e);
            return null;
        }
        // Only bodies that start with "{" are parsed; a JSON reply without "error" is returned
        // unchanged.
        if (!StringUtil.isBlank(body) && body.trim().startsWith("{")) {
            JSONObject error = JSON.parseObject(body).getJSONObject("error");
            if (error != null) {
                throw new ApiOAuthException(error.getIntValue("code"), error.getString("msg"));
            }
        }
        return body;
    }
}
