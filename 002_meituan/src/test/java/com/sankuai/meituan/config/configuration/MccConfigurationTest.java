/*
 * Checks that MccConfiguration reads an app's key/values from the agent when created and follows
 * later changes. It also checks that changes after close are ignored and that the last good values
 * are kept when the agent's text fails to parse.
 */
package com.sankuai.meituan.config.configuration;

import static com.sankuai.meituan.TestSupport.waitUntil;
import static org.junit.Assert.*;

import com.sankuai.meituan.config.client.SGAgent;

import org.junit.Test;

/** Runs on the agent stand-in, whose data folder the build sets (SG_AGENT_HOME). */
public class MccConfigurationTest {

    private static final String APPKEY = "com.sankuai.test.mcc";
    private static final String ENV = "test";

    @Test
    public void servesTheAgentsKeyValuesLiveUntilClosed() throws Exception {
        SGAgent.setConfig(APPKEY, ENV, "/", "a=1\nb=2\n");
        // The asserts run right after construction with no wait, so the values are loaded before
        // the constructor returns.
        final MccConfiguration configuration = new MccConfiguration(APPKEY, ENV, "com.sankuai");
        assertEquals("1", configuration.getString("a"));
        assertEquals("2", configuration.getString("b"));

        SGAgent.setConfig(APPKEY, ENV, "/", "b=3\nc=4\n");
        // Added, changed and deleted keys are applied one after another: wait for all three.
        assertTrue(waitUntil(() -> "4".equals(configuration.getString("c"))
                && "3".equals(configuration.getString("b")) && configuration.getString("a") == null));

        configuration.close();
        // close empties the configuration as well as stopping updates.
        assertTrue(configuration.isEmpty());
        SGAgent.setConfig(APPKEY, ENV, "/", "d=5\n");
        // 800 ms leaves time for a change to arrive if the watch were still running.
        Thread.sleep(800);
        assertTrue(configuration.isEmpty());
    }

    @Test
    public void skipsAValueThatCannotBeReadAndTakesTheNextGoodOne() throws Exception {
        String appkey = APPKEY + ".bad";
        SGAgent.setConfig(appkey, ENV, "/", "color=blue\n");
        final MccConfiguration configuration = new MccConfiguration(appkey, ENV, "com.sankuai");
        SGAgent.setConfig(appkey, ENV, "/", "bad=\\u00zz\n");
        Thread.sleep(600);
        assertEquals("blue", configuration.getString("color"));

        SGAgent.setConfig(appkey, ENV, "/", "color=yellow\n");
        // The next readable text is applied as usual.
        assertTrue(waitUntil(() -> "yellow".equals(configuration.getString("color"))));
        configuration.close();
    }
}
