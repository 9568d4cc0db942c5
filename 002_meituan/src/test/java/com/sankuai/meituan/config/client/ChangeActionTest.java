/*
 * Registers a ChangeAction through MtConfigClient.addListener for the app's app.conf and captures
 * System.out to check what the action prints when that file changes.
 */
package com.sankuai.meituan.config.client;

import static com.sankuai.meituan.TestSupport.waitUntil;
import static com.sankuai.meituan.TestSupport.write;
import static org.junit.Assert.*;

import com.sankuai.meituan.config.MtConfigClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

/** Runs on the agent stand-in, whose data folder the build sets (SG_AGENT_HOME). */
public class ChangeActionTest {

    private static final String APPKEY = "com.sankuai.test.files";

    @Test
    public void printsTheNameAndNewContentOfTheRegisteredFile() throws Exception {
        File dir = new File(System.getenv("SG_AGENT_HOME"), "files/" + APPKEY);
        // Clears files left by earlier runs, so stale content can't change the old content or add
        // output.
        for (File old : dir.exists() ? dir.listFiles() : new File[0]) {
            old.delete();
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // System.out is swapped before the listener can fire and restored in finally, so a failing
        // test doesn't leave it redirected.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            MtConfigClient client = new MtConfigClient();
            client.setAppkey(APPKEY);
            assertEquals(0, client.addListener("app.conf", new ChangeAction()));

            // another file of the app is not this listener's
            write(new File(dir, "other.conf"), "other=1\n");
            // Gives time for a change to other.conf to be reported; the exact match at the end
            // fails if anything was printed for it.
            Thread.sleep(600);
            write(new File(dir, "app.conf"), "k=v\nk2=v2\n");
            assertTrue(waitUntil(() -> out.toString("UTF-8").contains("k2=v2")));
        } finally {
            System.setOut(stdout);
        }
        // The whole output is one filename line followed by the new content only; the old content
        // is not printed.
        assertEquals("filename = app.conf\nk=v\nk2=v2\n", out.toString("UTF-8"));
    }
}
