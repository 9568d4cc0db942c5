/*
 * Checks that PropertiesConfiguration loads each .properties file of every folder it is given and
 * refuses a path that isn't a folder.
 */
package com.sankuai.meituan.config.configuration;

import static com.sankuai.meituan.TestSupport.write;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesConfigurationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsEveryPropertiesFileOfEachDirectory() throws Exception {
        File a = tmp.newFolder("a");
        File empty = tmp.newFolder("empty");
        File b = tmp.newFolder("b");
        write(new File(a, "one.properties"), "one=1\n");
        write(new File(a, "two.properties"), "two=2\n");
        write(new File(a, "notes.txt"), "txt=3\n");
        write(new File(a, "old.properties.bak"), "bak=4\n");
        write(new File(b, "three.properties"), "three=3\n");

        // An empty folder adds nothing and is not an error.
        PropertiesConfiguration configuration = new PropertiesConfiguration(a.getPath(), empty.getPath(), b.getPath());

        assertEquals("1", configuration.getString("one"));
        assertEquals("2", configuration.getString("two"));
        assertEquals("3", configuration.getString("three"));
        // Only names ending in .properties count: notes.txt and old.properties.bak are skipped,
        // though both hold valid lines.
        assertNull(configuration.getString("txt"));
        assertNull(configuration.getString("bak"));
    }

    @Test
    public void rejectsAPathThatIsNotADirectory() throws Exception {
        File file = tmp.newFile("plain.properties");
        try {
            // The root folder is valid, so the failure comes from the second path, a plain file;
            // the constructor throws rather than skipping it.
            new PropertiesConfiguration(tmp.getRoot().getPath(), file.getPath());
            fail();
        } catch (IllegalArgumentException e) {
            // The assert pins the exact message, which quotes the path in brackets and names the
            // .properties suffix.
            assertEquals("路径[" + file.getPath() + "]不存在或不是一个文件夹,无法查找[.properties]文件", e.getMessage());
        }
    }
}
