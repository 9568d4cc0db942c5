/*
 * Checks that CompressUtil.compress and uncompress round-trip data that spans several blocks, as
 * well as empty data, and that bytes not in the block format are rejected with IOException.
 */
package com.sankuai.meituan.waimai.ctr.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CompressUtilTest {

    @Test
    public void roundTripOverSeveralBlocks() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each pass adds 9 UTF-8 bytes (two 3-byte characters, a space, a digit and ';'), so the
        // input is 9000 bytes; the digit cycles through 0 to 6, which gives the compressor repeats
        // to shrink.
        for (int i = 0; i < 1000; i++) {
            sb.append("外卖 ").append(i % 7).append(';');
        }
        byte[] raw = sb.toString().getBytes(StandardCharsets.UTF_8); // > 4096 bytes: several blocks
        byte[] packed = CompressUtil.compress(raw);
        assertTrue(packed.length < raw.length);
        assertArrayEquals(raw, CompressUtil.uncompress(packed));
        // An empty array must survive the round trip as an empty array.
        assertArrayEquals(new byte[0], CompressUtil.uncompress(CompressUtil.compress(new byte[0])));
    }

    @Test
    public void rejectsBytesNotInBlockFormat() {
        try {
            // Plain text must fail with IOException; the empty catch is the passing path.
            CompressUtil.uncompress("not lz4 block data".getBytes(StandardCharsets.UTF_8));
            fail();
        } catch (IOException expected) {
        }
    }
}
