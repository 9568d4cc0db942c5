package com.sankuai.meituan.config;

import com.sankuai.meituan.config.client.SGAgent;
import com.sankuai.meituan.config.client.Wanpor;
import com.sankuai.meituan.config.listener.FileChangeListener;
import com.sankuai.meituan.config.listener.IGlobalConfigChangeListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Config client built on the agent (SGAgent): the key/values of an app are the properties text
 * the agent serves for (appkey, env, "/"); a daemon watcher polls them and hands the full old and
 * new maps to the global listener when they change. Files of the app are watched through
 * SGAgent.addListener.
 */
public class MtConfigClient {

    private static final long POLL_MILLIS = 200;

    private String id;
    private String appkey;
    private String env;
    private String scanBasePackage;
    private String model;

    private volatile Map<String, String> keyValues = Collections.emptyMap();
    private volatile IGlobalConfigChangeListener globalConfigChangeListener;
    private volatile boolean running;
    private Thread watcher;

    public void setId(String id) {
        this.id = id;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setScanBasePackage(String scanBasePackage) {
        this.scanBasePackage = scanBasePackage;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setGlobalConfigChangeListener(IGlobalConfigChangeListener globalConfigChangeListener) {
        this.globalConfigChangeListener = globalConfigChangeListener;
    }

    /**
     * Reads the app's key/values and starts the watcher.
     */
    public synchronized void init() {
        keyValues = read();
        running = true;
        watcher = new Thread("MtConfigClient-" + id + "-" + appkey) {
            @Override
            public void run() {
                while (running) {
                    try {
                        Thread.sleep(POLL_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    Map<String, String> oldData = keyValues;
                    Map<String, String> newData;
                    try {
                        newData = read();
                    } catch (IllegalArgumentException e) {
                        // A value that can't be read: skip this round, keep the last good one.
                        continue;
                    }
                    if (running && !newData.equals(oldData)) {
                        keyValues = newData;
                        IGlobalConfigChangeListener listener = globalConfigChangeListener;
                        if (listener != null) {
                            listener.changed(oldData, newData);
                        }
                    }
                }
            }
        };
        watcher.setDaemon(true);
        watcher.start();
    }

    public Map<String, String> getAllKeyValues() {
        return new HashMap<String, String>(keyValues);
    }

    /**
     * Calls the listener with the old and new content of fileName, as streams, each time the agent
     * reports that file of the app changed.
     */
    public int addListener(final String fileName, final FileChangeListener listener) {
        int ret = SGAgent.fileConfigAddApp(appkey);
        if (ret != 0) {
            return ret;
        }
        return SGAgent.addListener(appkey, new Wanpor() {
            @Override
            public void change(String name, byte[] oriFile, byte[] newFile) {
                if (fileName.equals(name)) {
                    listener.changed(name, new BufferedInputStream(new ByteArrayInputStream(oriFile)),
                            new BufferedInputStream(new ByteArrayInputStream(newFile)));
                }
            }
        });
    }

    /**
     * Stops the watcher; the global listener is called no more.
     */
    public synchronized void destroy() {
        running = false;
        if (watcher != null) {
            watcher.interrupt();
            watcher = null;
        }
    }

    private Map<String, String> read() {
        String text = SGAgent.getConfig(appkey, env, "/");
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(text == null ? "" : text));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, String> map = new HashMap<String, String>();
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key));
        }
        return map;
    }
}
