/*
 * Finds every .properties file in each given directory and polls those files. Each directory is
 * asserted to exist, scanned with FileUtil.scan, and its files are turned into URLs. The URLs from
 * all directories are flattened into one array. When that array has entries, polling starts
 * immediately and then repeats every 60 seconds, keeping keys that disappear from a file. In every
 * case, the result is logged through ConfigurationLog.
 */
package com.sankuai.meituan.config.configuration;

import com.google.common.base.Function;
import com.google.common.base.Throwables;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.netflix.config.DynamicConfiguration;
import com.netflix.config.FixedDelayPollingScheduler;
import com.netflix.config.sources.URLConfigurationSource;
import com.sankuai.meituan.common.io.FileUtil;
import com.sankuai.meituan.common.util.StringUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * 动态的{@link DynamicConfiguration}的实现,可以根据properties文件的路径,获取该路径下的所有.properties文件,并进行轮询加载
 */
public class PropertiesConfiguration extends DynamicConfiguration {

	private static final Logger LOGGER = LoggerFactory.getLogger(PropertiesConfiguration.class);

	private static final int INITIAL_DELAY_MILLIS = 0;

	private static final int DELAY_MILLIS = 60 * 1000;

	private static final boolean IGNORE_DELETES_FROM_SOURCE = true;

	public PropertiesConfiguration(String confDir) {
		// A single directory is handled as a one-element array by the varargs constructor.
		this(new String[] { confDir });
	}

	public PropertiesConfiguration(String... confDirs) {
		// Iterables.transform is lazy; Lists.newArrayList forces it, so each directory is checked
		// here in the order given.
		String[] propertiesUrls = Lists.newArrayList(Iterables.concat(Iterables.transform(Arrays.asList(confDirs), new Function<String, List<String>>() {
			@Override
			@Nullable
			public List<String> apply(String confDir) {
				// A missing path or a plain file makes Spring's Assert throw
				// IllegalArgumentException, failing the whole constructor.
				Assert.isTrue(new File(confDir).isDirectory(), StringUtil.format("路径[{}]不存在或不是一个文件夹,无法查找[.properties]文件", confDir));
				String[] propertiesUrls = getUrls(confDir);
				// An existing directory with no matches only logs a warning and contributes an
				// empty list.
				if (ArrayUtils.isNotEmpty(propertiesUrls)) {
					return Lists.newArrayList(propertiesUrls);
				}
				LOGGER.warn("路径[{}]下没有任何properties文件", confDir);
				return Lists.newArrayList();
			}
		}))).toArray(new String[0]);
		LOGGER.debug("加载的[.properties]文件有:{}", (Object) propertiesUrls);
		// With no files at all, polling never starts and the configuration stays empty, yet it is
		// still logged.
		if (ArrayUtils.isNotEmpty(propertiesUrls)) {
			super.startPolling(new URLConfigurationSource(propertiesUrls), new FixedDelayPollingScheduler(INITIAL_DELAY_MILLIS, DELAY_MILLIS, IGNORE_DELETES_FROM_SOURCE));
		}
		ConfigurationLog.successInit(PropertiesConfiguration.class, getProperties());
	}

	/**
	 * 获取目录下的所有properties文件的加载URL
	 * 
	 * @param confDir
	 *            配置目录
	 * @return URL列表
	 */
	private static String[] getUrls(String confDir) {
		try {
			URL configHome = new File(confDir).toURI().toURL();
			List<String> urls = new ArrayList<String>();
			for (String filename : FileUtil.scan(confDir, ".properties$")) {
				// The directory was asserted to exist, so its URL ends with '/' and the scanned
				// name is appended after it.
				String url = configHome.toString() + filename;
				urls.add(url);
			}
			return urls.toArray(new String[urls.size()]);
		} catch (MalformedURLException e) {
			// Throwables.propagate rethrows the checked exception as an unchecked one, so apply
			// needs no throws clause.
			throw Throwables.propagate(e);
		}
	}
}
