package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.google.common.hash.Hashing;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.FunctionRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Runs functions of this package the way the platform does, and the hash rules the expected values follow. */
final class Host {
    private static final String PKG = "com.sankuai.meituan.waimai.ctr.platform.feature.";
    static final int MASK22 = 0x3FFFFF;
    static final int MASK24 = 0xFFFFFF;

    private Host() {
    }

    /** FunctionRunner with the class name relative to this package and JSON arguments. */
    static Object run(String function, String... args) throws Throwable {
        String[] argv = new String[args.length + 1];
        argv[0] = PKG + function;
        System.arraycopy(args, 0, argv, 1, args.length);
        return FunctionRunner.run(argv);
    }

    static String out(String function, String... args) throws Throwable {
        return String.valueOf(run(function, args));
    }

    /** The first four bytes of MD5(UTF-8 text), big-endian, masked. */
    static long md5(String text, int mask) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return ByteBuffer.wrap(d).getInt() & mask;
    }

    /** 32-bit murmur3 of the UTF-8 text. */
    static int mm32(String text) {
        return Hashing.murmur3_32().hashString(text, StandardCharsets.UTF_8).asInt();
    }

    /** The murmur3 hash read unsigned, modulo dim. */
    static long bucket(String text, long dim) {
        return (mm32(text) & 0xFFFFFFFFL) % dim;
    }
}
