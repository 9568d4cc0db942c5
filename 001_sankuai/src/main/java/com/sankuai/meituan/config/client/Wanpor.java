/*
 * Prints the file name and both byte arrays, decoded with the default charset.
 */
package com.sankuai.meituan.config.client;

public class Wanpor implements FileChangeListener {
   public void change(String filename, byte[] oriFile, byte[] newFile) {
       System.out.println("filename = " + filename);
       System.out.println("oriFile = " + new String(oriFile));
       System.out.println("newFile = " + new String(newFile));
   }
}
