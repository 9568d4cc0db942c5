/*
 * Configuration filled from the JVM system properties once, inside the constructor, and then
 * logged through ConfigurationLog with the loaded properties.
 */
package com.sankuai.meituan.config.configuration;

import com.netflix.config.ConcurrentMapConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 该类为System的配置,
 * 在创建时从系统属性载入
 */
public class SystemConfiguration extends ConcurrentMapConfiguration {

    private static final Logger LOGGER = LoggerFactory.getLogger(SystemConfiguration.class);

    public SystemConfiguration() {
        loadProperties(System.getProperties());
        ConfigurationLog.successInit(SystemConfiguration.class, getProperties());
    }
}
