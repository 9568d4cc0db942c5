/*
 * Static helpers that build Archaius configurations and parse property text. loadFromFileAndWatch
 * joins each file name onto a directory URL and returns a configuration that polls those URLs,
 * using the three shared static settings below. loadFromSystem fills an in-memory configuration
 * from the JVM system properties. setupDeployContext fills a MeituanDeployContext and installs it
 * globally. The two load overloads turn bytes or a Reader into Properties.
 */
package com.sankuai.meituan.config;

import com.netflix.config.ConcurrentMapConfiguration;
import com.netflix.config.ConfigurationManager;
import com.netflix.config.DynamicURLConfiguration;
import com.sankuai.meituan.common.base.ObjectUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.configuration.AbstractConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置工具类
 *
 */
@Deprecated
public class ConfigUtils {

	private static final Logger LOG = LoggerFactory.getLogger(ConfigUtils.class);

	/**
	 * Polling settings read only by loadFromFileAndWatch: the first poll runs at once (0 ms), then
	 * every 60 * 1000 = 60,000 ms, and keys deleted from a file stay in the configuration.
	 */
	private static int initialDelayMillis = 0;
	private static int delayMillis = 60 * 1000;
	private static boolean ignoreDeletesFromSource = true;

	private ConfigUtils() {
	}

	/**
	 * 从配置文件载入<code>DynamicURLConfiguration</code>类型的配置，并启动轮询，有文件修改自动更新相应的值
	 * 
	 * @param confPath
	 *            配置文件路径
	 * @param files
	 *            配置文件名
	 * @return 载入的配置
	 * @throws MalformedURLException
	 */
	public static AbstractConfiguration loadFromFileAndWatch(String confPath, String... files) throws MalformedURLException {

		URL configHome = new File(confPath).toURI().toURL();

		List<String> urls = new ArrayList<String>();
		for (String filename : files) {
			// confPath must name an existing directory so File.toURI ends the URL with '/'; e.g.
			// "/etc/app" and "a.properties" give "file:/etc/app/a.properties".
			String url = configHome.toString() + filename;
			urls.add(url);
		}
		DynamicURLConfiguration dynamicURLConfiguration = new DynamicURLConfiguration(initialDelayMillis, delayMillis, ignoreDeletesFromSource, urls.toArray(new String[0]));
		LOG.debug("load from files : " + dynamicURLConfiguration.getProperties());
		return dynamicURLConfiguration;
	}

	/**
	 * 从系统属性载入<code>ConcurrentMapConfiguration</code>类型的配置
	 * 
	 * @return 载入的配置
	 */
	public static AbstractConfiguration loadFromSystem() {
		ConcurrentMapConfiguration systemConfig = new ConcurrentMapConfiguration();
		// The values come from System.getProperties() as they are when this method is called.
		systemConfig.loadProperties(System.getProperties());
		LOG.debug("load from system : " + systemConfig.getProperties());
		return systemConfig;
	}

	public static void setupDeployContext(String environment, String appType, String appkey, String serverId, String serverNode, String serverType) {
		MeituanDeployContext context = new MeituanDeployContext();
		// Each value passes through ObjectUtil.defaults with "test" as its second argument;
		// non-null values matter because the context's ConcurrentHashMap throws
		// NullPointerException on a null value.
		context.setDeploymentEnvironment(ObjectUtil.<String> defaults(environment, "test"));
		context.setApplicationType(ObjectUtil.<String> defaults(appType, "test"));
		context.setApplicationId(ObjectUtil.<String> defaults(appkey, "test"));
		context.setDeploymentServerId(ObjectUtil.<String> defaults(serverId, "test"));
		context.setServerNode(ObjectUtil.<String> defaults(serverNode, "test"));
		context.setServerType(ObjectUtil.<String> defaults(serverType, "test"));
		// Registers the context globally with Archaius; datacenter, stack, region and zone are
		// never set here, so their getters return null.
		ConfigurationManager.setDeploymentContext(context);
	}

	/**
	 * 从byte[] 类型的配置内容读取到{@link Properties}中 不会抛出异常, 处理失败会返回null
	 * 
	 * @param bytes
	 *            配置内容
	 * @return 解析完毕后的Properity key=>value 指定映射, 失败null
	 */
	public static Properties load(byte[] bytes) {
		// Any exception, including the NullPointerException from a null array, is caught and
		// turned into a null return, so callers must check for null.
		try {
			// InputStreamReader without a charset decodes the bytes with the platform default
			// charset.
			Reader reader = new InputStreamReader(new ByteArrayInputStream(bytes));
			return load(reader);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 读取{@link Reader}中的内容转换为{@link Properties}对象
	 * 
	 * @param reader
	 *            the reader to be reader
	 * @return the {@link Properties}
	 * @throws IOException
	 */
	public static Properties load(Reader reader) throws IOException {
		// Unlike the byte[] overload, a read failure here surfaces as IOException instead of null.
		Properties properties = new Properties();
		properties.load(reader);
		return properties;
	}
}
