/*
 * Loading the .dylib at a fixed absolute path on class initialization exposes a subset of
 * SGAgent's native calls.
 */
package com.sankuai.meituan.config.client;

public class MtConfigClient {
    static {
        System.load("/usr/lib/java/libSG_Agent.dylib");
    }

    public native static int setConfig(String appkey, String env, String path, String nodes);

    public native static String get(String appkey, String env, String path);
}
