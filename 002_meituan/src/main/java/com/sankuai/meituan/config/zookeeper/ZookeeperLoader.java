/*
 * Builds Archaius configurations backed by ZooKeeper and keeps one started configuration source
 * for each connect string and path. getZookeeperConfigSource creates and caches a Curator client
 * and source the first time a key is asked for. loadFromZookeeperAndWatch wraps that shared source
 * in a new DynamicWatchedConfiguration on each call.
 */
package com.sankuai.meituan.config.zookeeper;

import com.netflix.config.DynamicWatchedConfiguration;
import com.netflix.curator.framework.CuratorFramework;
import com.netflix.curator.framework.CuratorFrameworkFactory;
import com.netflix.curator.retry.ExponentialBackoffRetry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.configuration.AbstractConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * @deprecated dynamic zookeeper
 */
@Deprecated
public class ZookeeperLoader {

    private static final Logger LOG = LoggerFactory.getLogger(ZookeeperLoader.class);
    /**
     * Keys are the connect string and config path joined with no separator, e.g. "zk1:2181" and
     * "/app" give "zk1:2181/app"; no entry is ever removed here.
     */
    private static Map<String,ZooKeeperConfigurationSource> zkConfigSources = new ConcurrentHashMap<String,ZooKeeperConfigurationSource>();

    private ZookeeperLoader() {
    }

    /**
     * Each call returns a new configuration object, but calls with the same arguments share the
     * cached source and client beneath it.
     */
    public static AbstractConfiguration loadFromZookeeperAndWatch(String connectString,String configPath) throws Exception {
        ZooKeeperConfigurationSource zkConfigSource = getZookeeperConfigSource(connectString,configPath);
        DynamicWatchedConfiguration zkDynamicOverrideConfig = new DynamicWatchedConfiguration(zkConfigSource);
        LOG.info("load zkDynamicOverrideConfig " + zkDynamicOverrideConfig.getProperties());
        return zkDynamicOverrideConfig;
    }

    /**
     * Synchronized, so two threads asking for the same key cannot both miss the cache and start
     * two clients.
     */
    public static synchronized ZooKeeperConfigurationSource getZookeeperConfigSource(String connectString,String configPath) throws Exception {
        ZooKeeperConfigurationSource zkConfigSource = zkConfigSources.get(connectString+configPath);
        if (zkConfigSource==null){
            // Retries start from a 1000 ms base sleep, and the retry count passed is
            // Integer.MAX_VALUE.
            CuratorFramework client = CuratorFrameworkFactory.newClient(connectString, new ExponentialBackoffRetry(1000, Integer.MAX_VALUE));

            client.start();
            LOG.info("connect to " + connectString);

            zkConfigSource = new ZooKeeperConfigurationSource(client,configPath);
            try {
                zkConfigSource.start();
            } catch (Exception e) {
                client.close();
                throw e;
            }
            LOG.info("start zkConfigSource");
            // Cached only after start() returns; if start throws, the client is closed, nothing is
            // stored and the next call builds a new client.
            zkConfigSources.put(connectString + configPath, zkConfigSource);
        }
        return zkConfigSource;
    }
}
