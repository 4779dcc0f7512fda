package com.meltefen.core;

/**
 * SDK 配置
 */
public class MelteFenConfig {
    /**
     * 请求中带上的平台代码
     */
    public static int platform;
    /**
     * 激活返回的环境：1 测试环境
     */
    public static int environment;
    /**
     * 激活地址，由接入的应用在 initialize 之前设置
     */
    public static String activateUrl = "";
}
