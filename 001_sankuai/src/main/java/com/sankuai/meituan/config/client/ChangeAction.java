/*
 * Prints the name of a changed file and then each line of its new content; the original content is
 * ignored.
 */
package com.sankuai.meituan.config.client;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ChangeAction implements com.sankuai.meituan.config.listener.FileChangeListener {
    //oriFile：原文件字节流，newFile：新文件字节流。
    @Override
    public void changed(final String fileName, final BufferedInputStream oriFile, final BufferedInputStream newFile) {
        System.out.println("filename = " + fileName);
        try{
            print(newFile);
        } catch (IOException e) {
            System.out.println("read " + fileName + " failed: " + e);
        }
    }

    public static void print(BufferedInputStream bufferedInputStream) throws  IOException{
        // Decodes with the platform default charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));
        String line = null;
        while ((line = bufferedReader.readLine()) != null) {
            System.out.println(line);
        }
        // Closing the reader also closes the stream passed in, so the caller cannot read it again;
        // if readLine throws, close is skipped.
        bufferedReader.close();
    }
}
