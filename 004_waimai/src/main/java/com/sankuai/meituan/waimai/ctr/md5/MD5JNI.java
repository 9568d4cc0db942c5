/*
 * Implements Md5Hash by feeding the string's UTF-8 bytes into a new Md5 and returning its getHash
 * result.
 */
package com.sankuai.meituan.waimai.ctr.md5;

import java.nio.charset.StandardCharsets;

public class MD5JNI implements Md5Hash {

    @Override
    public byte[] md5Str(String input) {
        Md5 md5 = new Md5();
        md5.update(input.getBytes(StandardCharsets.UTF_8));
        return md5.getHash();
    }

}
