/*
 * Callback contract receiving a file's old and new bytes.
 */
package com.sankuai.meituan.config.client;

public interface FileChangeListener {
    void change(final String fileName, final byte[] oriFile, final byte[] newFile);
}
