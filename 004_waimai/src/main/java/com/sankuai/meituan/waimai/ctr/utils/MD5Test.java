/*
 * Command-line harness checking that a Java MD5 implementation and a JNI one give the same hex
 * digests, then timing both. check compares digests of 100 random strings and prints each
 * mismatch. mark runs 128 tasks for each implementation on a shared pool, each task hashing the
 * same 10000 strings. It prints the elapsed time per implementation and compares the first task's
 * results. Both digests go through identical hex formatting, so any difference comes from the hash
 * implementations.
 */
package com.sankuai.meituan.waimai.ctr.utils;

import com.sankuai.meituan.waimai.ctr.md5.MD5JNI;
import com.sankuai.meituan.waimai.ctr.md5.MD5Java;
import com.sankuai.meituan.waimai.ctr.md5.Md5Hash;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.RandomStringUtils;

public class MD5Test {

    /**
     * With 32 core threads and a queue of 128, the 128 tasks of a batch start 32 threads and queue
     * the other 96, so none are rejected.
     */
    static ThreadPoolExecutor executor = new ThreadPoolExecutor(32, 64, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));

    public static void main(String[] args) throws Exception {
        System.out.println("start check");
        check();
        System.out.println("check ok");

        System.out.println("start benchmark");
        mark();
        System.out.println("end benchmark");
    }

    static void check() {
        String[] raw = new String[100];
        for (int i = 0; i < raw.length; i++) {
            // String lengths fall between 10 and 99 characters of random Unicode.
            int len = (int) (Math.random() * 90) + 10;
            raw[i] = RandomStringUtils.random(len);
            // 添加控制字符， 中文字符，和标点符号，用做测试
            if (len < 10) {
                raw[i] += "&^#@|";
            } else if (len < 40) {
                raw[i] += "中文";
            } else if (len < 60) {
                raw[i] += "，？";
            }
        }

        for(int i =0;i<raw.length;i++){
            String expect = md5StrJava(raw[i]);
            String native_rt = md5StrJNI(raw[i]);
            if(!expect.equals(native_rt)){
                System.out.println("not equal on [" + i +  "]. raw: " + raw[i] + ", expect: " + expect + ", native: " + native_rt);
            }
        }
    }

    static void mark() throws Exception {
        String[] raw = new String[10000];
        for(int i =0;i<raw.length;i++){
            // Benchmark inputs are alphanumeric, 10 to 109 characters long, shared read-only by
            // every task.
            int len = (int) (Math.random()*100) + 10;
            raw[i] = RandomStringUtils.randomAlphanumeric(len);
        }

        int loop = 128;

        long s = System.currentTimeMillis();
        List<Callable<String[]>> tasks = new ArrayList<Callable<String[]>>();
        for (int i =0; i<loop;i++) {
            tasks.add(new Callable<String[]>() {
                @Override
                public String[] call() {
                    String[] rt = new String[raw.length];
                    for (int j = 0; j < raw.length; j++) {
                        String expect = md5StrJava(raw[j]);
                        rt[j] = expect;
                    }
                    return rt;
                }
            });
        }

        // invokeAll waits until every task finishes, so the printed time covers all 128 tasks.
        List<Future<String[]>> futures = executor.invokeAll(tasks);
        System.out.println("md5 java: " + (System.currentTimeMillis() - s));

        tasks.clear();
        long s2 = System.currentTimeMillis();
        for (int i =0; i<loop;i++) {
            tasks.add(new Callable<String[]>() {
                @Override
                public String[] call() {
                    String[] rt = new String[raw.length];
                    for (int j = 0; j < raw.length; j++) {
                        String expect = md5StrJNI(raw[j]);
                        rt[j] = expect;
                    }
                    return rt;
                }
            });
        }


        List<Future<String[]>> futures2 = executor.invokeAll(tasks);

        System.out.println("md5 native: " + (System.currentTimeMillis() - s2));

        // All tasks hash the same inputs, so comparing only the first result from each batch is
        // enough to check agreement.
        String[] expect = futures.get(0).get();
        String[] native_rt = futures2.get(0).get();
        for(int i = 0; i< expect.length;i++){
            if(!expect[i].equals(native_rt[i])){
                System.out.println("not equals on [" + i +"]. expect: " + expect[i] + ", actual: " + native_rt[i]);
            }
        }


        System.out.println("check ok");

        // Shutting down lets the pool's threads finish so the JVM can exit after main.
        executor.shutdown();
    }

    static Md5Hash md5Java = new MD5Java();
    static Md5Hash md5Native = new MD5JNI();

    public static String md5StrJava(String input){
        byte[] array = md5Java.md5Str(input);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; ++i) {
            // OR-ing in 0x100 forces three hex digits, and substring keeps the last two, so byte
            // 0x0A becomes "10a" and then "0a", keeping the leading zero.
            sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
        }

        return sb.toString();
    }

    public static String md5StrJNI(String input){
        byte[] array = md5Native.md5Str(input);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; ++i) {
            sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
        }

        return sb.toString();
    }

    private static int seed = (int) (Math.random() * 10);
    static void nonPrint(String str) {
        if (seed > 99) {
            System.out.println(str);
        }
    }
}
