/*
 * Checks that the Java and JNI MD5 helpers return lower-case hex digests, and that MD5Test.main
 * prints its check and benchmark phases without a mismatch. System.out is swapped for a buffer
 * while main runs.
 */
package com.sankuai.meituan.waimai.ctr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MD5TestMainTest {

    @Test
    public void hexDigestsOfBothImplementations() {
        // RFC 1321 test vectors; the empty one has bytes below 0x10 ("00", "09").
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Test.md5StrJava(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Test.md5StrJNI("abc"));
    }

    @Test
    public void mainChecksAndBenchmarks() throws Exception {
        // The real stream is kept and restored in finally, so later tests print normally even if
        // main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            MD5Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String printed = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        // Output must begin with a passed check, then the benchmark header and the Java timing
        // line.
        assertTrue(printed.startsWith("start check\ncheck ok\nstart benchmark\nmd5 java: "));
        // A second check ends the run before the benchmark footer.
        assertTrue(printed.endsWith("check ok\nend benchmark\n"));
        assertFalse(printed.contains("not equal"));
    }
}
