/*
 * Holds one ad SDK entry from activation: the platform's SDK id plus the init id and key. Missing
 * fields read as zero or empty strings, and the constructor needs a non-null object.
 */
package com.meltefen.model.response;

import org.json.JSONObject;

/**
 * 激活返回的第三方广告 SDK 初始化参数
 */
public class NeoSdkList {
    private final int adSdkId;
    private final String sdkInitId;
    private final String sdkInitKey;

    public NeoSdkList(JSONObject json) {
        adSdkId = json.optInt("adSdkId");
        sdkInitId = json.optString("sdkInitId");
        sdkInitKey = json.optString("sdkInitKey");
    }

    public int getAdSdkId() {
        return adSdkId;
    }

    public String getSdkInitId() {
        return sdkInitId;
    }

    public String getSdkInitKey() {
        return sdkInitKey;
    }
}
