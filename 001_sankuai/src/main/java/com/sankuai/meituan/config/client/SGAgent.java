/*
 * Declares native entry points into the agent library for node config, file config and listener
 * registration. The shared library is loaded from a fixed absolute path when the class is first
 * used.
 */
package com.sankuai.meituan.config.client;

public class SGAgent {
    static {
        System.load("/usr/lib/java/libSG_Agent.so");
    }

    public native static int setConfig(String appkey, String env, String path, String nodes);

    public native static String get(String appkey, String env, String path);

    public native static String getConfig(String appkey, String env, String path);

    public native static int fileConfigAddApp(String appkey);

    public native static byte[] fileConfigGet(String appkey, String fileName);

    public native static int addListener(String appkey, Wanpor cb);


}
