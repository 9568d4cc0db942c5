package com.sankuai.meituan.config.listener;

import java.io.BufferedInputStream;

/**
 * Stream-based listener of a config file: the file's old and new content.
 */
public interface FileChangeListener {
    void changed(String fileName, BufferedInputStream oriFile, BufferedInputStream newFile);
}
