/*
 * Hands out one monitor object per key so callers can synchronize on a key. putIfAbsent makes
 * threads racing on the same new key all get the same object; entries are never removed.
 */
package com.sankuai.meituan.waimai.opensdk.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class StripedLock<K> {

    private final ConcurrentMap<K, Object> lockMap = new ConcurrentHashMap<K, Object>();

    public Object getLock(K k) {
        Object lockObj = lockMap.get(k);
        if (lockObj != null) {
            return lockObj;
        }
        lockObj = new Object();
        // If another thread inserted first, its object wins and the one created here is dropped,
        // so every caller locks the same monitor.
        Object oldLockObj = lockMap.putIfAbsent(k, lockObj);
        if (oldLockObj != null) {
            return oldLockObj;
        }
        return lockObj;
    }

}
