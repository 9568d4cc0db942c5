package com.sankuai.meituan.waimai.ctr.md5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 through the JDK's MessageDigest, over the UTF-8 bytes of the input.
 */
public class MD5Java implements Md5Hash {

    @Override
    public byte[] md5Str(String input) {
        try {
            return MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
