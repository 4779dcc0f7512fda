package com.meltefen.core;

/**
 * 广告事件上报配置
 */
public class AdConfig {
    /**
     * 事件监测开关：1 上报全部事件，其他值只上报展示和点击
     */
    public static int EventMonitoringSwitch = 1;
}
