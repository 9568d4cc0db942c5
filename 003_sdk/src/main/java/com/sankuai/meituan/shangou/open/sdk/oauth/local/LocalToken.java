/*
 * Picks the SDK's token store implementation once, when the class is initialized. It scans a
 * package for subclasses of AbstractLocalToken, instantiates one, and getInstrance returns that
 * instance from then on. Any failure in the scan or the instantiation throws from the static
 * initializer, which leaves the class unusable.
 */
package com.sankuai.meituan.shangou.open.sdk.oauth.local;

import com.google.common.base.Stopwatch;
import com.sankuai.meituan.shangou.open.sdk.oauth.config.OAuthConfig;
import com.sankuai.meituan.shangou.open.sdk.util.SimpleLogUtil;

import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.reflections.Reflections;

/**
 * @description 扫描并选取token持久化实现类
 */
public class LocalToken {

    private static volatile AbstractLocalToken abstractLocalToken = null;

    static {
        Stopwatch stopwatch = Stopwatch.createStarted();
        Reflections reflections = null;
        // 如果指定了token 扫描路径 则直接使用指定路径扫描
        if (OAuthConfig.TOKEN_SCAN_PATH != null && !OAuthConfig.TOKEN_SCAN_PATH.isEmpty()) {
            reflections = new Reflections(OAuthConfig.TOKEN_SCAN_PATH);
        } else {
            reflections = new Reflections("com.sankuai.meituan.shangou.open.sdk");
        }
        final Set<Class<? extends AbstractLocalToken>> classSet =
                reflections.getSubTypesOf(AbstractLocalToken.class);
        // Finding no subclass means there is no store, so initialization fails here.
        if (classSet == null || classSet.size() == 0) {
            throw new RuntimeException("com.sankuai.meituan.shangou.open.sdk.oauth.local 未获取到" +
                    "AbstractLocalToken实现类");
        }
        try {
            LinkedList<Class<? extends AbstractLocalToken>> classLinkedList = new LinkedList<>(classSet);
            if (classLinkedList.size() == 1) {
                abstractLocalToken = classLinkedList.get(0).newInstance();
            }
            // 优先使用文件存储以外的实现类
            for (Class<? extends AbstractLocalToken> aClass : classLinkedList) {
                if (aClass != LocalFileToken.class) {
                    abstractLocalToken = aClass.newInstance();
                    break;
                }
            }
            SimpleLogUtil.log("[OAuth托管]-初始化token持久化类耗时" + stopwatch.elapsed(TimeUnit.MILLISECONDS));
            SimpleLogUtil.log("[OAuth托管]-token持久化实现类" + abstractLocalToken.getClass().getName());
        } catch (Exception ex) {
            SimpleLogUtil.log("[OAuth托管]-初始化token持久化类失败" + ex.getMessage());
            ex.printStackTrace();
            throw new RuntimeException("com.sankuai.meituan.shangou.open.sdk.oauth.local " + "获取token持久化实例失败" + ex.getMessage());
        }
    }
    

    /**
     * Returns the instance chosen by the static block; nothing is created lazily here.
     */
    public static AbstractLocalToken getInstrance() {
        return abstractLocalToken;
    }

}
