package com.sankuai.meituan.example;

import com.sankuai.meituan.config.configuration.MccConfiguration;
import com.sankuai.meituan.config.configuration.PropertiesConfiguration;
import com.sankuai.meituan.config.configuration.SystemConfiguration;
import com.sankuai.meituan.config.zookeeper.ZookeeperLoader;
import com.sankuai.meituan.util.ConfigUtilAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Example: puts the configuration sources together through ConfigUtilAdapter and prints each key
 * named on the command line. A source added earlier wins over a later one: the agent (MCC), then
 * ZooKeeper, then the .properties files, then the system properties.
 *
 * <pre>
 * ConfigExample &lt;propertiesDir&gt; &lt;appkey&gt; &lt;env&gt; [--zk &lt;connectString&gt; &lt;path&gt;] key...
 * </pre>
 */
public class ConfigExample {

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: ConfigExample <propertiesDir> <appkey> <env> [--zk <connectString> <path>] key...");
            System.exit(2);
        }
        List<String> keys = Arrays.asList(args).subList(3, args.length);

        ConfigUtilAdapter.addConfiguration(new MccConfiguration(args[1], args[2], "com.sankuai"));
        if (keys.size() >= 3 && "--zk".equals(keys.get(0))) {
            ConfigUtilAdapter.addConfiguration(ZookeeperLoader.loadFromZookeeperAndWatch(keys.get(1), keys.get(2)));
            keys = keys.subList(3, keys.size());
        }
        ConfigUtilAdapter.addConfiguration(new PropertiesConfiguration(args[0]));
        ConfigUtilAdapter.addConfiguration(new SystemConfiguration());
        ConfigUtilAdapter.init();

        for (String key : keys) {
            System.out.println(key + " = " + ConfigUtilAdapter.getString(key));
        }
        // the ZooKeeper client's threads would keep the JVM alive
        System.exit(0);
    }
}
