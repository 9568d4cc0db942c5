package com.sankuai.meituan.shangou.open.sdk.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings from sdk.properties on the class path. A system property of the same key wins over the
 * file (-Dopen.base.url=http://127.0.0.1:8080); a missing file or key gives the default, never a
 * throw, as these run while classes load.
 */
public class PropertiesUtil {

    private static final Properties PROPERTIES = new Properties();

    static {
        try (InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream("sdk.properties")) {
            if (in != null) {
                PROPERTIES.load(in);
            }
        } catch (Exception e) {
            SimpleLogUtil.log("sdk.properties not read: " + e);
        }
    }

    private static String get(String key, String defaultValue) {
        return System.getProperty(key, PROPERTIES.getProperty(key, defaultValue)).trim();
    }

    public static String getBaseUrl() {
        return get("open.base.url", "http://127.0.0.1:8080");
    }

    public static String getTokenFilePath() {
        return get("token.file.path", "/tmp/shangou-open-sdk");
    }

    public static boolean getIsSig() {
        return Boolean.parseBoolean(get("is.sig", "true"));
    }

    public static String getTokenScanPath() {
        return get("token.scan.path", "");
    }
}
