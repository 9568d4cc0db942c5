/*
 * Shows that SystemConfiguration copies the system properties once, when constructed: a property
 * set afterwards is not seen.
 */
package com.sankuai.meituan.config.configuration;

import static org.junit.Assert.*;

import org.junit.Test;

public class SystemConfigurationTest {

    @Test
    public void copiesTheSystemPropertiesOfItsCreation() {
        System.setProperty("system.test.before", "1");
        SystemConfiguration configuration = new SystemConfiguration();
        System.setProperty("system.test.after", "2");

        assertEquals("1", configuration.getString("system.test.before"));
        assertEquals(System.getProperty("java.version"), configuration.getString("java.version"));
        assertNull(configuration.getString("system.test.after"));
    }
}
