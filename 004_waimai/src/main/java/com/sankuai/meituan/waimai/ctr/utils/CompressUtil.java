/*
 * Compresses and decompresses whole byte arrays in memory using the LZ4 block stream format.
 * compress writes the input through an LZ4BlockOutputStream into a byte buffer, and uncompress
 * reads that same format back through an LZ4BlockInputStream. Each thread gets its own compressor
 * and decompressor from two ThreadLocal fields, created lazily from the fastest available LZ4
 * factory.
 */
package com.sankuai.meituan.waimai.ctr.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.jpountz.lz4.LZ4BlockInputStream;
import net.jpountz.lz4.LZ4BlockOutputStream;
import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4FastDecompressor;

public class CompressUtil {

    private static final int BUFFER_SIZE = 4096;

    /**
     * LZ4方式 压缩
     *
     * @param bytes
     * @return
     * @throws IOException
     */
    public static byte[] compress(byte[] bytes) throws IOException {
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        // The input is cut into blocks of at most 4096 bytes, each compressed on its own with this
        // thread's compressor.
        LZ4BlockOutputStream compressedOutput = new LZ4BlockOutputStream(byteOutput, BUFFER_SIZE, compressor.get());
        compressedOutput.write(bytes);
        // finish writes out the last partial block and the end marker without closing byteOutput,
        // so toByteArray below sees the complete stream.
        compressedOutput.finish();
        return byteOutput.toByteArray();

    }

    /**
     * LZ4方式 解压缩
     *
     * @param bytes
     * @return
     * @throws IOException
     */
    public static byte[] uncompress(byte[] bytes) throws IOException {

        LZ4BlockInputStream lz4is = new LZ4BlockInputStream(new ByteArrayInputStream(bytes), decompressor.get());
        ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE);
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        // Reads decompressed data 4096 bytes at a time until the stream reports its end with -1,
        // so the output grows to any length.
        while ((count = lz4is.read(buffer)) != -1) {
            baos.write(buffer, 0, count);
        }
        return baos.toByteArray();
    }

    /*
     * lz4压缩、解压缩类，设置为ThreadLocal是为了使线程独享一个compressor和decompressor
     */
    private static ThreadLocal<LZ4Compressor> compressor = new ThreadLocal<LZ4Compressor>() {
        @Override
        protected LZ4Compressor initialValue() {
            LZ4Factory factory = LZ4Factory.fastestInstance();
            return factory.fastCompressor();
        }
    };

    private static ThreadLocal<LZ4FastDecompressor> decompressor = new ThreadLocal<LZ4FastDecompressor>() {
        @Override
        protected LZ4FastDecompressor initialValue() {
            LZ4Factory factory = LZ4Factory.fastestInstance();
            return factory.fastDecompressor();
        }
    };
}
