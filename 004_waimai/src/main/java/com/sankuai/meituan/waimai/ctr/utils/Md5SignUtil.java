package com.sankuai.meituan.waimai.ctr.utils;

import com.sankuai.meituan.waimai.ctr.md5.MD5Java;
import com.sankuai.meituan.waimai.ctr.md5.Md5Hash;

public class Md5SignUtil {

    private static final Md5Hash MD5 = new MD5Java();

    /**
     * The first four bytes of the MD5 digest of the UTF-8 text, read big-endian as an int, ANDed
     * with mask.
     */
    public static int SignMask(String input, int mask) {
        byte[] d = MD5.md5Str(input);
        int sign = ((d[0] & 0xFF) << 24) | ((d[1] & 0xFF) << 16) | ((d[2] & 0xFF) << 8) | (d[3] & 0xFF);
        return sign & mask;
    }

    /**
     * SignMask with the low bits set: (1 << bits) - 1.
     */
    public static int SignN(String input, int bits) {
        return SignMask(input, (1 << bits) - 1);
    }
}
