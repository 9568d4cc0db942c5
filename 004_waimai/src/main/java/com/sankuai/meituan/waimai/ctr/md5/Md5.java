package com.sankuai.meituan.waimai.ctr.md5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An incremental MD5: update with bytes, then getHash for the 16-byte digest (which resets it).
 */
public class Md5 {

    private final MessageDigest digest;

    public Md5() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] input) {
        digest.update(input);
    }

    public byte[] getHash() {
        return digest.digest();
    }
}
