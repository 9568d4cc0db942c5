/*
 * Holds one process-wide composite configuration and exposes typed reads and writes through
 * Archaius. Callers add sources with addConfiguration and then call init once. init installs the
 * composite into ConfigurationManager unless a configuration is already installed, then marks the
 * class ready. Every getter and setValue goes through checkInit and fails before init. clear
 * closes closeable sources and resets the flag so that init can run again.
 */
package com.sankuai.meituan.util;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.io.Closeables;
import com.netflix.config.ConcurrentCompositeConfiguration;
import com.netflix.config.ConfigurationManager;
import com.netflix.config.DynamicBooleanProperty;
import com.netflix.config.DynamicIntProperty;
import com.netflix.config.DynamicLongProperty;
import com.netflix.config.DynamicPropertyFactory;
import com.netflix.config.DynamicStringProperty;
import com.sankuai.meituan.common.util.StringUtil;
import com.sankuai.meituan.config.configuration.ConfigurationLog;

import java.io.Closeable;
import java.util.Properties;

import javax.annotation.Nullable;

import org.apache.commons.configuration.AbstractConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public  class ConfigUtilAdapter {

    private final static Logger LOG = LoggerFactory.getLogger(ConfigUtilAdapter.class);

    /**
     * Sources collect here before init; getAll and addConfiguration use it directly without
     * checking init.
     */
    private final static ConcurrentCompositeConfiguration compositeConfig = new ConcurrentCompositeConfiguration();

    /**
     * Volatile, so the unsynchronized reads in checkInit see the value written by the synchronized
     * init and clear.
     */
    private volatile static boolean hadInit = false;

    private ConfigUtilAdapter(){}


    /**
     * On a composite, writes the value into every child, so the new value is seen whichever child
     * answers the lookup; any other installed configuration gets it set once.
     */
    public static void setValue(String key,String value){
        checkInit();
        AbstractConfiguration instance = ConfigurationManager.getConfigInstance();
        if (instance instanceof ConcurrentCompositeConfiguration) {
            ConcurrentCompositeConfiguration composeConfig = (ConcurrentCompositeConfiguration) instance;
            for (AbstractConfiguration configuration : composeConfig.getConfigurations()) {
                configuration.setProperty(key,value);
            }
        } else {
            ConfigurationManager.getConfigInstance().setProperty(key,value);
        }
    }



    private static DynamicPropertyFactory getFactory() {
        checkInit();
        return DynamicPropertyFactory.getInstance();
    }

    public static AbstractConfiguration getGolbalConfig() {
        checkInit();
        return ConfigurationManager.getConfigInstance();
    }

    /**
     * The one-argument getters use false, 0, 0L and null as defaults when the key is absent.
     */
    public static  boolean getBoolean(String key){
        return getDynamicBool(key,false).get();
    }

    public static  boolean getBoolean(String key,boolean defaultValue){
        return getDynamicBool(key,defaultValue).get();
    }

    public static  int getInt(String key){
        return getDynamicInt(key,0).get();
    }

    public static  int getInt(String key,int defaultValue){
        return getDynamicInt(key,defaultValue).get();
    }

    public static  long getLong(String key){
        return getDynamicLong(key,0l).get();
    }

    public static  long getLong(String key,long defaultValue){
        return getDynamicLong(key,defaultValue).get();
    }

    public static  String getString(String key){
        return getDynamicString(key,null).get();
    }

    public static  String getString(String key,String defaultValue){
        return getDynamicString(key,defaultValue).get();
    }

    /**
     * Unlike the other getters, this reads the installed configuration directly rather than
     * through a dynamic property.
     */
    public static  String[] getStringArray(String key){
        return getGolbalConfig().getStringArray(key);
    }


    public static  DynamicBooleanProperty getDynamicBool(String key,boolean defaultValue){
        return  getFactory().getBooleanProperty(key,defaultValue);
    }

    public static  DynamicIntProperty getDynamicInt(String key,int defaultValue){
        return  getFactory().getIntProperty(key,defaultValue);
    }

    public static  DynamicLongProperty getDynamicLong(String key,long defaultValue){
        return  getFactory().getLongProperty(key,defaultValue);
    }

    public static  DynamicStringProperty getDynamicString(String key,String defaultValue ){
        return  getFactory().getStringProperty(key,defaultValue);
    }


    /**
     * Throws IllegalStateException until init has completed, and again after clear.
     */
    private static void checkInit() {
        Preconditions.checkState(hadInit, StringUtil.format("[{}]还没有加载,还不能使用!", ConfigUtilAdapter.class.getSimpleName()));
    }



    /**
     * Fails with IllegalStateException if the class is already initialised or if no source was
     * added. If ConfigurationManager already had a configuration installed, that one stays and the
     * getters read it, while getAll still reads compositeConfig.
     */
    public static synchronized void init() {
        Preconditions.checkState(!hadInit, StringUtil.format("[{}]只能加载一次!", ConfigUtilAdapter.class.getSimpleName()));
        // the composite always holds its own container configuration, so at least one source must be added beyond it
        Preconditions.checkState(compositeConfig.getConfigurations().size() > 1, StringUtil.format("[{}]没有加载任何配置,请至少添加一个配置源", ConfigUtilAdapter.class.getSimpleName()));

        if (!ConfigurationManager.isConfigurationInstalled()) {
            ConfigurationManager.install(compositeConfig);
            // Makes init fail if the install did not take.
            Preconditions.checkState(ConfigurationManager.isConfigurationInstalled(), StringUtil.format("[{}]加载失败,请找相关负责人!", ConfigUtilAdapter.class.getSimpleName()));
        }
        // A lazy view: the class names are computed only when the log message is rendered.
        Iterable<String> configurationNames = Iterables.transform(compositeConfig.getConfigurations(),
                new Function<AbstractConfiguration, String>() {
                    @Nullable
                    @Override
                    public String apply(AbstractConfiguration input) {
                        return input.getClass().getSimpleName();
                    }
                });
        LOG.info("[{}]加载的具体配置有:{}", ConfigUtilAdapter.class.getSimpleName(), configurationNames);
        ConfigurationLog.successInit(ConfigUtilAdapter.class, getAll());
        // Set last, so if any step above throws, the class stays uninitialised and init can be
        // called again; on that retry the install step is skipped because a configuration is then
        // installed.
        hadInit = true;

    }


    /**
     * Package-private reset that closes each source implementing Closeable, swallowing
     * IOException, then empties the composite and lets init run again; it does not call
     * ConfigurationManager, so an installed configuration stays installed.
     */
    static synchronized void clear() {
        for (AbstractConfiguration configuration : compositeConfig.getConfigurations()) {
            if (configuration instanceof Closeable) {
                Closeable closeableConfiguration = (Closeable) configuration;
                Closeables.closeQuietly(closeableConfiguration);
            }
        }
        compositeConfig.clear();
        if (hadInit) {
            hadInit = false;
        }
    }

    public static Properties getAll() {
        return compositeConfig.getProperties();
    }

    /**
     * Not guarded by checkInit, so sources can be added before init, as init requires.
     */
    public static void addConfiguration(AbstractConfiguration configuration){
        compositeConfig.addConfiguration(configuration);
    }
}
