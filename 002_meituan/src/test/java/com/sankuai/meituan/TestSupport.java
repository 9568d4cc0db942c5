package com.sankuai.meituan;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

/** Helpers of the tests: write a text file, wait for a condition. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Writes beside the file, then renames over it, so a watcher never sees it half written. */
    public static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getParentFile(), "." + file.getName() + ".tmp");
        Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        return file;
    }

    /** Polls the condition every 50 ms for at most 10 s; true once it holds. */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.call();
    }
}
