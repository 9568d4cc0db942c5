/*
 * Checks that StripedLock returns one lock object per key value and a different lock for a
 * different key.
 */
package com.sankuai.meituan.waimai.opensdk.util;

import org.junit.Test;

import static org.junit.Assert.*;

public class StripedLockTest {

    @Test
    public void oneLockPerKey() {
        StripedLock<String> locks = new StripedLock<String>();
        Object a = locks.getLock("a");
        // new String gives a distinct instance, so the lookup must go by equals, not by identity.
        assertSame(a, locks.getLock(new String("a")));
        assertNotSame(a, locks.getLock("b"));
    }
}
