package com.sankuai.meituan.waimai.opensdk.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings from opensdk.properties on the class path. A system property of the same key wins over
 * the file (-Dopen.base.url=http://127.0.0.1:8080); a missing file, key or bad number gives the
 * default, never a throw, as these run while classes load.
 */
public class PropertiesUtil {

    private static final Properties PROPERTIES = new Properties();

    static {
        try (InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream("opensdk.properties")) {
            if (in != null) {
                PROPERTIES.load(in);
            }
        } catch (Exception e) {
            SimpleLogUtil.log("opensdk.properties not read: " + e);
        }
    }

    private static String get(String key, String defaultValue) {
        return System.getProperty(key, PROPERTIES.getProperty(key, defaultValue)).trim();
    }

    private static int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(get(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getBaseUrl() {
        return get("open.base.url", "http://127.0.0.1:8080");
    }

    public static String getTokenFilePath() {
        return get("token.file.path", "/tmp/waimai-opensdk");
    }

    public static boolean getIsSig() {
        return Boolean.parseBoolean(get("is.sig", "true"));
    }

    public static RequestConfig getRequestConfig() {
        return new RequestConfig(getInt("request.connect.timeout", 3000), getInt("request.socket.timeout", 5000));
    }

    /**
     * Time-outs of one request, in milliseconds.
     */
    public static class RequestConfig {

        private final int connectTimeout;
        private final int socketTimeout;

        public RequestConfig(int connectTimeout, int socketTimeout) {
            this.connectTimeout = connectTimeout;
            this.socketTimeout = socketTimeout;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public int getSocketTimeout() {
            return socketTimeout;
        }
    }
}
