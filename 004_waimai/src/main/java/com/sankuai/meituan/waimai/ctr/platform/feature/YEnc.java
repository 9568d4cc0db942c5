package com.sankuai.meituan.waimai.ctr.platform.feature;

import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.BinaryDecoder;
import org.apache.commons.codec.BinaryEncoder;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.EncoderException;

/**
 * yEnc 编解码
 *
 */
public class YEnc  implements BinaryDecoder, BinaryEncoder {

    /**
     * 数据还原
     *
     * @param bytes bytes
     * @return 数据
     */
    public byte[] decode(byte[] bytes) throws DecoderException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // CR and LF bytes are skipped. '=' marks an escape whose next byte minus 64 is the shifted
        // value, and a trailing '=' throws ArrayIndexOutOfBoundsException. Example: 'k' (107)
        // decodes to 107 - 42 = 65 ('A'). "=@" gives 0 - 42 = -42, written as 0xD6.
        for (int pos = 0; pos < bytes.length; pos++) {
            int escaped = bytes[pos];

            if ((13 != escaped) // CR
                    && (10 != escaped)) { // LF
                if (escaped == '=') { // escaped
                    escaped = (bytes[++pos] - 64) % 255;
                }

                baos.write(((escaped - 42) % 255));
            }
        }

        return baos.toByteArray();
    }

    /**
     * 数据编码
     *
     * @param bytes bytes
     * @return byte
     */
    @Override
    public byte[] encode(byte[] bytes) throws EncoderException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int pos = 0; pos < bytes.length; pos++) {
            // Java bytes are signed, so p can be negative. write keeps only the low 8 bits, so
            // 0x9C (-100) gives -58 and is written as 0xC6 (156 + 42).
            int p = (bytes[pos] + 42) % 256;

            // 结果为 NUL、LF、CR 或 '=' 时写入 '=' 并将值加 64 转义
            if ((p == 0 || p == 10 || p == 13 || p == '=')) {
                baos.write('=');
                // For example, 0 is written as "=@" and '=' (61) as "=}" (125). decode subtracts
                // the 64 again.
                baos.write((p + 64) % 256);
            } else {
                baos.write(p);
            }

        }
        return baos.toByteArray();
    }

    /**
     * Encodes an Object using the YEnc algorithm. This method is provided in order to satisfy the requirements
     * of the Encoder interface, and will throw an EncoderException if the supplied object is not of type byte[].
     *
     * <p>
     * This is converted to a call to {@link #encode(byte[])}.
     * @param obj Object to encode
     * @return An object (of type byte[]) containing the yEnc encoded data corresponding to the input byte[]
     * @throws EncoderException Thrown if the Object supplied is not of type byte[]
     */
    public Object encode(final Object obj) throws EncoderException {
        if (!(obj instanceof byte[])) {
            throw new EncoderException("Parameter supplied to YEnc encode is not a byte[]");
        }
        return encode((byte[]) obj);
    }

    /**
     * Decodes an object using the YEnc algorithm. This method is provided in order to satisfy the requirements
     * of the Decoder interface, and will throw a DecoderException if the supplied object is not of type byte[].
     *
     * <p>
     * This is converted to a call to {@link #decode(byte[])}.
     *
     * @param obj Object to decode
     * @return An object (of type byte[]) containing the binary data corresponding to the byte[] supplied.
     * @throws DecoderException if the parameter supplied is not of type byte[]
     */
    public Object decode(final Object obj) throws DecoderException {
        if (!(obj instanceof byte[])) {
            throw new DecoderException("Parameter supplied to YEnc decode is not a byte[]");
        }
        return decode((byte[]) obj);
    }

}
