/*
 * Checks ConfigUtils on four tasks: loading only the named files of a folder, reading the system
 * properties, parsing properties text from bytes or a reader, and filling the deployment context
 * with a default for each null field.
 */
package com.sankuai.meituan.config;

import static com.sankuai.meituan.TestSupport.write;
import static org.junit.Assert.*;

import com.netflix.config.ConfigurationManager;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.configuration.AbstractConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsTheNamedFilesOfADirectory() throws Exception {
        File dir = tmp.newFolder();
        write(new File(dir, "a.properties"), "a=1\n");
        write(new File(dir, "b.conf"), "b=2\n");
        write(new File(dir, "c.properties"), "c=3\n");

        // Only the two named files are loaded, whatever their extension; c.properties sits in the
        // same folder but is not read, hence the null for c.
        AbstractConfiguration configuration = ConfigUtils.loadFromFileAndWatch(dir.getPath(), "a.properties", "b.conf");

        assertEquals("1", configuration.getString("a"));
        assertEquals("2", configuration.getString("b"));
        assertNull(configuration.getString("c"));
    }

    @Test
    public void loadsTheSystemProperties() {
        System.setProperty("config.utils.test", "sys");
        assertEquals("sys", ConfigUtils.loadFromSystem().getString("config.utils.test"));
    }

    @Test
    public void parsesPropertiesTextAndReturnsNullOnFailure() throws Exception {
        // Plain properties rules apply: spaces around = are dropped, the value keeps its inner
        // space, and the # line is a comment, leaving 2 keys.
        Properties fromBytes = ConfigUtils.load("k=v\nx = y z\n# c=d\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(2, fromBytes.size());
        assertEquals("v", fromBytes.getProperty("k"));
        assertEquals("y z", fromBytes.getProperty("x"));
        // Null bytes give null rather than an empty Properties; the cast selects the byte[]
        // overload.
        assertNull(ConfigUtils.load((byte[]) null));

        // The reader form also takes : as a separator and joins a line ending in a backslash to
        // the next with its leading spaces dropped, so b and c=2 become key bc.
        Properties fromReader = ConfigUtils.load(new StringReader("a:1\nb\\\n  c=2"));
        assertEquals("1", fromReader.getProperty("a"));
        assertEquals("2", fromReader.getProperty("bc"));
    }

    @Test
    public void setsTheDeployContextWithTestForNulls() {
        // Each null argument is stored as "test", as the asserts for application type, server id
        // and server type show.
        ConfigUtils.setupDeployContext("prod", null, "com.sankuai.app", null, "node1", null);

        MeituanDeployContext context = (MeituanDeployContext) ConfigurationManager.getDeploymentContext();
        assertEquals("prod", context.getDeploymentEnvironment());
        assertEquals("test", context.getApplicationType());
        assertEquals("com.sankuai.app", context.getApplicationId());
        assertEquals("test", context.getDeploymentServerId());
        assertEquals("node1", context.getServerNode());
        assertEquals("test", context.getServerType());
        // toString lists the fields as name=value pairs, with server node just before server type.
        assertTrue(context.toString().contains("serverNode=node1, serverType=test"));
    }
}
