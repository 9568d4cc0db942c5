package com.sankuai.meituan.config.listener;

import java.util.Map;

/**
 * Listener of all key/values of an app: called with the full old and new maps when they change.
 */
public interface IGlobalConfigChangeListener {
    void changed(Map<String, String> oldData, Map<String, String> newData);
}
