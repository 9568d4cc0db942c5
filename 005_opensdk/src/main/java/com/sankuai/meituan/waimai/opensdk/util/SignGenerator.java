/*
 * Computes the request signature as an MD5 digest in hex.
 */
package com.sankuai.meituan.waimai.opensdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignGenerator {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text made by URLFactory.genUrlForGenSig.
     */
    public static String genSig(String urlForGenSig) {
        try {
            StringBuilder sig = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(urlForGenSig.getBytes(StandardCharsets.UTF_8))) {
                // Masking with 0xff and "%02x" keep the leading zero, so each byte gives two
                // characters and the signature has 32; byte 0x0a gives "0a".
                sig.append(String.format("%02x", b & 0xff));
            }
            return sig.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
