/*
 * Turns the children of one ZooKeeper path into an Archaius watched configuration source. start
 * builds a Curator PathChildrenCache over path with data caching and loads the existing children
 * before returning. It also registers a cache listener that turns each add, update or remove into
 * a one-key incremental WatchedUpdateResult for every registered update listener. getCurrentData
 * reads the same cache, so start must run first. Events and snapshots both go through key() and
 * value(), so a child gets the same key and value either way.
 */
package com.sankuai.meituan.config.zookeeper;

import com.google.common.base.Charsets;
import com.netflix.config.WatchedConfigurationSource;
import com.netflix.config.WatchedUpdateListener;
import com.netflix.config.WatchedUpdateResult;
import com.netflix.curator.framework.CuratorFramework;
import com.netflix.curator.framework.recipes.cache.ChildData;
import com.netflix.curator.framework.recipes.cache.PathChildrenCache;
import com.netflix.curator.framework.recipes.cache.PathChildrenCacheEvent;
import com.netflix.curator.framework.recipes.cache.PathChildrenCacheListener;
import com.netflix.curator.utils.ZKPaths;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The children of one ZooKeeper path as a watched configuration source: each child's name is a
 * key, its data (UTF-8) the value. Added, updated and removed children reach the listeners as
 * incremental results.
 */
public class ZooKeeperConfigurationSource implements WatchedConfigurationSource {

    private static final Logger LOG = LoggerFactory.getLogger(ZooKeeperConfigurationSource.class);

    private final CuratorFramework client;
    private final String path;
    /**
     * Copy-on-write lets the cache's event thread iterate while other threads add or remove
     * listeners, without locking.
     */
    private final List<WatchedUpdateListener> listeners = new CopyOnWriteArrayList<WatchedUpdateListener>();
    /**
     * Null until start runs, so getCurrentData must not be called before start.
     */
    private PathChildrenCache cache;

    public ZooKeeperConfigurationSource(CuratorFramework client, String path) {
        this.client = client;
        this.path = path;
    }

    /**
     * Starts watching the children of path; returns once their current data is loaded.
     */
    public void start() throws Exception {
        // The true flag makes the cache keep each child's data, which value() reads.
        cache = new PathChildrenCache(client, path, true);
        // The listener is attached before the cache starts, so no change made once the cache runs
        // can slip past it.
        cache.getListenable().addListener(new PathChildrenCacheListener() {
            @Override
            public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {
                PathChildrenCacheEvent.Type type = event.getType();
                // Connection and initialisation events carry no child data, so they are dropped
                // before key() and value() would read it.
                if (type != PathChildrenCacheEvent.Type.CHILD_ADDED && type != PathChildrenCacheEvent.Type.CHILD_UPDATED
                        && type != PathChildrenCacheEvent.Type.CHILD_REMOVED) {
                    return;
                }
                // Each event concerns exactly one child; for example, setting /config/app/b to "3"
                // yields the map {b=3}.
                Map<String, Object> one = Collections.<String, Object>singletonMap(key(event.getData()), value(event.getData()));
                Map<String, Object> none = Collections.emptyMap();
                WatchedUpdateResult result;
                if (type == PathChildrenCacheEvent.Type.CHILD_ADDED) {
                    // createIncremental takes (added, changed, deleted) in that order, so the slot
                    // that holds the one-key map states the kind of change.
                    result = WatchedUpdateResult.createIncremental(one, none, none);
                } else if (type == PathChildrenCacheEvent.Type.CHILD_UPDATED) {
                    result = WatchedUpdateResult.createIncremental(none, one, none);
                } else {
                    result = WatchedUpdateResult.createIncremental(none, none, one);
                }
                // A listener that throws is logged and skipped, so the listeners after it still
                // receive the result.
                for (WatchedUpdateListener listener : listeners) {
                    try {
                        listener.updateConfiguration(result);
                    } catch (RuntimeException e) {
                        LOG.error("update listener failed on " + event, e);
                    }
                }
            }
        });
        // BUILD_INITIAL_CACHE loads the current children before start returns, so getCurrentData
        // right after start already holds them.
        cache.start(PathChildrenCache.StartMode.BUILD_INITIAL_CACHE);
    }

    @Override
    public Map<String, Object> getCurrentData() throws Exception {
        Map<String, Object> data = new HashMap<String, Object>();
        // A fresh map is built on each call from the cache's current children, so callers may
        // change it without touching the cache.
        for (ChildData child : cache.getCurrentData()) {
            data.put(key(child), value(child));
        }
        return data;
    }

    @Override
    public void addUpdateListener(WatchedUpdateListener l) {
        // A null listener is ignored, so delivery never meets a null entry.
        if (l != null) {
            listeners.add(l);
        }
    }

    @Override
    public void removeUpdateListener(WatchedUpdateListener l) {
        // remove drops only the first equal entry, so a listener added twice stays registered
        // once.
        if (l != null) {
            listeners.remove(l);
        }
    }

    private static String key(ChildData child) {
        // The key is the last segment of the child's path: /config/app/b gives b.
        return ZKPaths.getNodeFromPath(child.getPath());
    }

    private static String value(ChildData child) {
        byte[] data = child.getData();
        // A child without data maps to the empty string, not null; bytes are decoded as UTF-8.
        return data == null ? "" : new String(data, Charsets.UTF_8);
    }
}
