/*
 * Exercises the native config agent end to end. It adds a file-config app, registers a Wanpor
 * listener for it, then starts a thread that polls a second appkey. The main thread then sleeps so
 * that the listener and the polling thread stay alive.
 */
package com.sankuai;

import com.sankuai.meituan.config.client.SGAgent;
import com.sankuai.meituan.config.client.Wanpor;

public class Main {
    public static void main(String[] args) throws InterruptedException {
        int ret = 0;

        // This first call to SGAgent runs its static initializer, which loads the native library;
        // the returned value is discarded.
        SGAgent.get("com.sankuai.inf.sg_agent", "prod", "/");

        Wanpor wcb = new Wanpor();
        String appkey = "com.sankuai.cos.mtconfig";
        String filename = "test.txt";

        ret = SGAgent.fileConfigAddApp(appkey);
        System.out.println("addApp ret = " + ret);

        SGAgent.addListener(appkey, wcb);

        try{
            Thread.sleep(1000);
        }catch (InterruptedException e) {
            e.printStackTrace();
        }



        // Polls ten times, one second apart, so it finishes after about ten seconds.
        Thread t1 = new Thread() {
            public void run() {
                System.out.println("hello world");
                for(int i = 0; i<10; i++){
                    String appkey = "com.sankuai.waimai.rabbitmqplugin";
                    String env = "prod";
                    String path = "/";
                    String sRet = SGAgent.get(appkey, env, path);
                    System.out.println("sRet = " + sRet);
                    try{
                        Thread.sleep(1000);
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        t1.start();

        // 10,000,000 ms is about 2.8 hours.
        Thread.sleep(10000000);

        // ret still holds the result of fileConfigAddApp.
        System.out.println("destroy ret = " + ret);

    }
}
