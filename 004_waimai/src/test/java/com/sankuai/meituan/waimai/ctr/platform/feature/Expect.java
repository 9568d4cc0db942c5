package com.sankuai.meituan.waimai.ctr.platform.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The error check the function tests share. */
public final class Expect {
    private Expect() {
    }

    /** The call throws a RuntimeException with exactly this message. */
    public static void expectError(String message, Runnable call) {
        try {
            call.run();
            fail("expected " + message);
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
