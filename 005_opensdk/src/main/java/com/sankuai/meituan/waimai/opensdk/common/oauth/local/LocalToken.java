/*
 * Exposes a single lazily created file-backed token store. getInstrance uses double-checked
 * locking on the class, and the volatile field makes sure other threads only see a fully built
 * LocalFileToken.
 */
package com.sankuai.meituan.waimai.opensdk.common.oauth.local;

import com.alibaba.fastjson.JSON;
import com.sankuai.meituan.waimai.opensdk.util.SimpleLogUtil;

import java.util.HashMap;

public class LocalToken {

    private static volatile AbstractLocalToken abstractLocalToken = null;

    private LocalToken(){

    }

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static AbstractLocalToken getInstrance() throws Exception {
        if(abstractLocalToken == null){
            synchronized (LocalToken.class){
                if(abstractLocalToken == null){
                    abstractLocalToken = new LocalFileToken();
                }
            }
        }
        return abstractLocalToken;
    }

    // 测试
    public static void main(String[] args) throws Exception{
        // Reads the current map, creating an empty token file on first use, and logs it as JSON.
        HashMap hashMap = LocalToken.getInstrance().readObjectFromInputStream();
        SimpleLogUtil.log(JSON.toJSONString(hashMap));
    }
}
