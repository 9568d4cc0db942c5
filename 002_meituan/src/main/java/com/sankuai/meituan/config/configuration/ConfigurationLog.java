/*
 * Logs that a configuration loaded: at debug level with the loaded data, otherwise only the
 * class's simple name at info level.
 */
package com.sankuai.meituan.config.configuration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationLog {

	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationLog.class);

	public static void successInit(Class configurationClass, Object configData) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("[{}]加载成功!加载的配置有:{}", configurationClass.getSimpleName(), configData);
		} else {
			LOGGER.info("[{}]加载成功!", configurationClass.getSimpleName());
		}
	}
}
