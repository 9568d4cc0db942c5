package com.sankuai.meituan.waimai.ctr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

/**
 * Tests IntervalStopWatch timing, MyHash values and NetUtil's host-name lookups.
 */
public class SmallUtilsTest {

    @Test
    public void intervalStopWatchRestartsOnEachCall() throws Exception {
        IntervalStopWatch watch = new IntervalStopWatch();
        Thread.sleep(60);
        // The first reading covers the 60 ms sleep since construction.
        assertTrue(watch.getInterval() >= 60);
        // Each call restarts the watch, so an immediate second reading is under 60 ms.
        assertTrue(watch.getInterval() < 60);
    }

    @Test
    public void myHashIsMurmur3OfUtf8() {
        // MurmurHash3 x86_32, seed 0, over the UTF-8 bytes
        assertEquals(613153351, MyHash.hash("hello"));
        assertEquals(1553683000, MyHash.hash("中文abc"));
        // The empty string hashes to 0.
        assertEquals(0, MyHash.hash(""));
    }

    @Test
    public void netUtilReadsTheHostName() throws Exception {
        String host = InetAddress.getLocalHost().getHostName();
        assertEquals(host, NetUtil.getLocalHostName());
        // Staging is detected when the local host name contains "staging".
        assertEquals(host.contains("staging"), NetUtil.isStageEnvironment());
    }
}
