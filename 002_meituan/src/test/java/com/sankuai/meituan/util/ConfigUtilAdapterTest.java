/*
 * Covers the static ConfigUtilAdapter: sources are added, init runs once, and then typed reads,
 * dynamic properties and setValue all go through the combined configuration. Its state is static
 * and shared, so clear runs before and after each test. The second test checks the guards: no
 * reads before init, no init without a source, and no second init.
 */
package com.sankuai.meituan.util;

import static com.sankuai.meituan.TestSupport.write;
import static org.junit.Assert.*;

import com.netflix.config.ConcurrentMapConfiguration;
import com.netflix.config.DynamicStringProperty;
import com.sankuai.meituan.config.configuration.PropertiesConfiguration;
import com.sankuai.meituan.config.configuration.SystemConfiguration;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigUtilAdapterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    @After
    public void reset() {
        ConfigUtilAdapter.clear();
    }

    @Test
    public void readsTheAddedSourcesAfterInit() throws Exception {
        File dir = tmp.newFolder();
        // big exceeds the int range, so it is read with getLong; shared is also set as a system
        // property to show which source wins.
        write(new File(dir, "app.properties"), "name=meituan\ncount=7\nbig=12345678901\non=true\nlist=a,b,c\nshared=file\n");
        System.setProperty("adapter.sys", "system");
        System.setProperty("shared", "system");
        ConfigUtilAdapter.addConfiguration(new PropertiesConfiguration(dir.getPath()));
        ConfigUtilAdapter.addConfiguration(new SystemConfiguration());
        ConfigUtilAdapter.init();

        assertEquals("meituan", ConfigUtilAdapter.getString("name"));
        assertEquals("system", ConfigUtilAdapter.getString("adapter.sys"));
        // the source added first wins
        assertEquals("file", ConfigUtilAdapter.getString("shared"));
        assertNull(ConfigUtilAdapter.getString("absent"));
        // An absent key gives null, or the default when one is passed.
        assertEquals("d", ConfigUtilAdapter.getString("absent", "d"));
        assertEquals(7, ConfigUtilAdapter.getInt("count"));
        // Absent numeric and boolean keys give 0, 0L and false unless a default is passed.
        assertEquals(0, ConfigUtilAdapter.getInt("absent"));
        assertEquals(5, ConfigUtilAdapter.getInt("absent", 5));
        assertEquals(12345678901L, ConfigUtilAdapter.getLong("big"));
        assertEquals(0L, ConfigUtilAdapter.getLong("absent"));
        assertEquals(3L, ConfigUtilAdapter.getLong("absent", 3L));
        assertTrue(ConfigUtilAdapter.getBoolean("on"));
        assertFalse(ConfigUtilAdapter.getBoolean("absent"));
        assertTrue(ConfigUtilAdapter.getBoolean("absent", true));
        // A comma-separated value is split into an array.
        assertArrayEquals(new String[] { "a", "b", "c" }, ConfigUtilAdapter.getStringArray("list"));
        // getGolbalConfig and getAll expose the combined data, as a configuration and as
        // Properties.
        assertEquals("meituan", ConfigUtilAdapter.getGolbalConfig().getString("name"));
        assertEquals("meituan", ConfigUtilAdapter.getAll().getProperty("name"));
        assertEquals(7, ConfigUtilAdapter.getDynamicInt("count", 0).get());

        // The dynamic property is taken before setValue and still sees the new value, so setValue
        // updates the configuration that dynamic properties read.
        DynamicStringProperty name = ConfigUtilAdapter.getDynamicString("name", null);
        ConfigUtilAdapter.setValue("name", "changed");
        assertEquals("changed", name.get());
        assertEquals("changed", ConfigUtilAdapter.getString("name"));
    }

    @Test
    public void refusesReadsBeforeInitAnInitWithoutSourceAndASecondInit() {
        try {
            // A read before init throws IllegalStateException with this exact message.
            ConfigUtilAdapter.getString("x");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("[ConfigUtilAdapter]还没有加载,还不能使用!", e.getMessage());
        }
        try {
            // init with no source added fails and leaves the adapter uninitialised, as the getInt
            // check below confirms.
            ConfigUtilAdapter.init();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("[ConfigUtilAdapter]没有加载任何配置,请至少添加一个配置源", e.getMessage());
        }
        // the failed init left it uninitialised
        try {
            ConfigUtilAdapter.getInt("x");
            fail();
        } catch (IllegalStateException expected) {
        }
        // An empty ConcurrentMapConfiguration is enough for init to succeed.
        ConfigUtilAdapter.addConfiguration(new ConcurrentMapConfiguration());
        ConfigUtilAdapter.init();
        try {
            // A second init throws even after a successful first one.
            ConfigUtilAdapter.init();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("[ConfigUtilAdapter]只能加载一次!", e.getMessage());
        }
    }
}
