/*
 * Defines the two operations a token store must offer: load the whole token map, and replace it
 * with a given map. Either may throw.
 */
package com.sankuai.meituan.shangou.open.sdk.oauth.local;

import com.sankuai.meituan.shangou.open.sdk.domain.TokenParam;

import java.util.HashMap;

/**
 * @description 当前类用于存储授权信息的容器 在sdk初始化时会扫描实现了此类的实现类
 * 如检测到文件存储以外的实现类 会优先使用
 */
public abstract class AbstractLocalToken {

    public abstract HashMap<String, TokenParam> getTokenMap() throws Exception;

    public abstract void setTokenMap(HashMap<String, TokenParam> tokenMap) throws Exception;

}
