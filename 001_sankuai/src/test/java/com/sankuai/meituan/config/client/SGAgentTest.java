/*
 * Exercises the agent's config store, which lives in the folder named by SG_AGENT_HOME. It checks
 * four things: key/value text written with setConfig is read back through get and getConfig; an
 * app's files are read with fileConfigGet; a registered Wanpor gets the old and new bytes of files
 * written into that app's folder; and MtConfigClient of this package reads the same data.
 * Callbacks arrive on another thread, so the listener test waits in a poll loop instead of
 * asserting at once.
 */
package com.sankuai.meituan.config.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SGAgentTest {
    /**
     * Read once when the class loads; if SG_AGENT_HOME is unset, getenv returns null and the File
     * constructor throws, so no test of the class can run.
     */
    private static final File HOME = new File(System.getenv("SG_AGENT_HOME"));

    @Test
    public void setConfigThenGetReturnsIt() {
        assertEquals(0, SGAgent.setConfig("test.set", "prod", "/", "a=1\nb=\u4e2d"));
        // The text comes back unchanged, non-ASCII character included, and get and getConfig agree
        // for the same appkey, env and path.
        assertEquals("a=1\nb=\u4e2d", SGAgent.get("test.set", "prod", "/"));
        assertEquals("a=1\nb=\u4e2d", SGAgent.getConfig("test.set", "prod", "/"));
        // A deeper path is its own entry, separate from "/" of the same app and env.
        assertEquals(0, SGAgent.setConfig("test.set", "prod", "/a/b", "deep"));
        assertEquals("deep", SGAgent.get("test.set", "prod", "/a/b"));
        // An env that was never written reads as the empty string, not null.
        assertEquals("", SGAgent.get("test.set", "test", "/"));
    }

    @Test
    public void mtConfigClientSharesTheAgentData() {
        assertEquals(0, MtConfigClient.setConfig("test.client", "prod", "/", "x=2"));
        assertEquals("x=2", MtConfigClient.get("test.client", "prod", "/"));
        // A value set through MtConfigClient is seen through SGAgent, so both classes work on the
        // same stored data.
        assertEquals("x=2", SGAgent.get("test.client", "prod", "/"));
    }

    @Test
    public void fileConfigGetReadsTheAppsFile() throws Exception {
        assertEquals(0, SGAgent.fileConfigAddApp("test.file"));
        // The write needs files/<appkey>/ to exist; the test relies on fileConfigAddApp having
        // made it.
        Files.write(new File(HOME, "files/test.file/a.txt").toPath(), new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, SGAgent.fileConfigGet("test.file", "a.txt"));
        // A file that isn't there gives null rather than an exception.
        assertNull(SGAgent.fileConfigGet("test.file", "missing.txt"));
    }

    @Test
    public void listenerIsCalledBackOnNewAndChangedFiles() throws Exception {
        final List<String> calls = new CopyOnWriteArrayList<>();
        // A name unique to each run keeps files left by earlier runs from raising extra callbacks.
        String app = "test.listen." + System.nanoTime();
        assertEquals(0, SGAgent.fileConfigAddApp(app));
        File file = new File(HOME, "files/" + app + "/c.txt");
        Files.write(file.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // c.txt is written before registration, yet the first call reports "old" as its old
        // content, so the agent already holds the content present at registration.
        assertEquals(0, SGAgent.addListener(app, new Wanpor() {
            @Override
            public void change(String filename, byte[] oriFile, byte[] newFile) {
                // Each call is recorded as name:old>new; a file new to the folder arrives with
                // empty old bytes, giving "d.txt:>d".
                calls.add(filename + ":" + new String(oriFile, StandardCharsets.UTF_8) + ">"
                        + new String(newFile, StandardCharsets.UTF_8));
            }
        }));
        put(file, "new");
        // Waiting for the first callback before writing d.txt keeps the two calls in a known order
        // for the index-based asserts below.
        awaitSize(calls, 1);
        put(new File(HOME, "files/" + app + "/d.txt"), "d");
        awaitSize(calls, 2);
        assertEquals("c.txt:old>new", calls.get(0));
        assertEquals("d.txt:>d", calls.get(1));
    }

    /** Writes outside the watched folder, then renames, so the watcher never sees a half-written file. */
    private static void put(File file, String text) throws Exception {
        // The temp file goes in HOME itself, outside files/<app>/, so the watched folder only ever
        // sees the finished file.
        File tmp = new File(HOME, file.getName() + ".tmp");
        Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // ATOMIC_MOVE makes the rename all-or-nothing; where the file system can't do that,
        // Files.move throws instead of copying.
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private static void awaitSize(List<String> calls, int size) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        // Polls every 50 ms until the list reaches size or 5 seconds pass; the assert then checks
        // the exact count, so both a timeout and an extra call fail.
        while (calls.size() < size && System.nanoTime() < end) {
            Thread.sleep(50);
        }
        assertEquals(size, calls.size());
    }
}
