/*
 * Runs ZookeeperLoader against a ZooKeeper server started in this JVM on a free local port, with
 * its data in a temporary folder shared by the class. A separate client writes children under
 * /config/app. The configuration from loadFromZookeeperAndWatch must show them at once and then
 * follow updates, additions and deletions. getZookeeperConfigSource must hand back one source for
 * each connect string and path.
 */
package com.sankuai.meituan.config.zookeeper;

import static com.sankuai.meituan.TestSupport.waitUntil;
import static org.junit.Assert.*;

import com.netflix.curator.framework.CuratorFramework;
import com.netflix.curator.framework.CuratorFrameworkFactory;
import com.netflix.curator.retry.RetryOneTime;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.zookeeper.server.NIOServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs on a real ZooKeeper server started in this JVM on 127.0.0.1. */
public class ZookeeperLoaderTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static NIOServerCnxnFactory factory;
    private static String connect;

    @BeforeClass
    public static void startZooKeeper() throws Exception {
        // 2000 is the server's tick time in milliseconds; the temporary folder holds both
        // snapshots and logs.
        ZooKeeperServer server = new ZooKeeperServer(tmp.getRoot(), tmp.getRoot(), 2000);
        factory = new NIOServerCnxnFactory();
        // Port 0 lets the system pick a free port, read back below; 60 caps the client
        // connections.
        factory.configure(new InetSocketAddress("127.0.0.1", 0), 60);
        factory.startup(server);
        connect = "127.0.0.1:" + factory.getLocalPort();
    }

    @AfterClass
    public static void stopZooKeeper() {
        factory.shutdown();
    }

    @Test
    public void servesTheChildrenOfAPathLive() throws Exception {
        CuratorFramework writer = CuratorFrameworkFactory.newClient(connect, new RetryOneTime(100));
        writer.start();
        // creatingParentsIfNeeded makes /config and /config/app first; the next create under the
        // same parent doesn't need it.
        writer.create().creatingParentsIfNeeded().forPath("/config/app/a", bytes("1"));
        writer.create().forPath("/config/app/b", bytes("2"));

        final AbstractConfiguration configuration = ZookeeperLoader.loadFromZookeeperAndWatch(connect, "/config/app");
        // The values are there right after loading, with no wait, so the loader fills its data
        // before returning.
        assertEquals("1", configuration.getString("a"));
        assertEquals("2", configuration.getString("b"));

        writer.setData().forPath("/config/app/b", bytes("3"));
        writer.create().forPath("/config/app/c", bytes("4"));
        writer.delete().forPath("/config/app/a");
        // The three changes arrive as separate events, so the test waits until all of them show
        // together.
        assertTrue(waitUntil(() -> "4".equals(configuration.getString("c")) && "3".equals(configuration.getString("b"))
                && configuration.getString("a") == null));

        // one source per connect string and path
        ZooKeeperConfigurationSource source = ZookeeperLoader.getZookeeperConfigSource(connect, "/config/app");
        // The same connect string and path give the same instance; another path gives a new one.
        assertSame(source, ZookeeperLoader.getZookeeperConfigSource(connect, "/config/app"));
        assertNotSame(source, ZookeeperLoader.getZookeeperConfigSource(connect, "/config/other"));
        writer.close();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
