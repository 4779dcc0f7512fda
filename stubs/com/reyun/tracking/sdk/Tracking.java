/*
 * Stand-in for the Reyun tracking SDK, written for this project from its callers. It tracks nothing:
 * init makes a device id and keeps it.
 */
package com.reyun.tracking.sdk;

import android.app.Application;

import java.util.UUID;

public class Tracking {
    private static String deviceId;

    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
    }

    /**
     * @return null before init
     */
    public static String getDeviceId() {
        return deviceId;
    }
}
