/*
 * Looks up the local host name once when the class loads and sets the environment to stage if the
 * name contains "staging", otherwise prod. If the lookup fails, the error is logged and prod stays
 * in effect with an empty host name. Both values are only read afterwards.
 */
package com.sankuai.meituan.waimai.ctr.utils;

import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetUtil {
    public static final String STAGE_STRATEGY_PREFIX = "STAGE_";

    public static final String STAGE_HOST_TOKEN = "staging";

    public static final String PROD_ENVIRONMENT = "prod";
    public static final String STAGE_ENVIRONMENT = "stage";

    private static String ENVIRONMENT = PROD_ENVIRONMENT;
    private static String HOST_NAME = "";
    private static final Logger LOGGER = LoggerFactory.getLogger(NetUtil.class);

    static {
        try {
            HOST_NAME = InetAddress.getLocalHost().getHostName();
            // The match is case-sensitive and may fall anywhere in the name.
            ENVIRONMENT = HOST_NAME.contains(STAGE_HOST_TOKEN) ? STAGE_ENVIRONMENT : PROD_ENVIRONMENT;
            LOGGER.warn("当前环境：{}", ENVIRONMENT);
        } catch (Exception e) {
            LOGGER.error("判断当前主机环境错误.", e);
        }
    }

    private NetUtil() {
    }

    public static String getLocalHostName() {
        return HOST_NAME;
    }

    public static boolean isStageEnvironment() {
        return STAGE_ENVIRONMENT.equals(ENVIRONMENT);
    }
}
