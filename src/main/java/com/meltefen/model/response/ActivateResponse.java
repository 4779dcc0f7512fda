/*
 * Parses the data object of a successful activation into read-only fields. These are the token,
 * the interface and report URLs, the environment, the init flag, per-SDK init parameters and the
 * raw countData array. Missing keys fall back to org.json's opt defaults (empty strings, zero or
 * false) rather than throwing.
 */
package com.meltefen.model.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 激活返回的数据
 */
public class ActivateResponse {
    private final String token;
    private final String interfaceUrl;
    private final String reportUrl;
    private final int environment;
    private final boolean sdkInitEnabled;
    private final List<NeoSdkList> sdkList = new ArrayList<>();
    private final JSONArray countData;

    public ActivateResponse(JSONObject data) {
        token = data.optString("token");
        interfaceUrl = data.optString("interfaceUrl");
        reportUrl = data.optString("reportUrl");
        environment = data.optInt("environment");
        sdkInitEnabled = data.optBoolean("sdkInitEnabled");
        JSONArray sdks = data.optJSONArray("sdkList");
        // The null check sits in the loop condition, so a missing or non-array sdkList leaves the
        // list empty.
        for (int i = 0; sdks != null && i < sdks.length(); i++) {
            sdkList.add(new NeoSdkList(sdks.optJSONObject(i)));
        }
        // Kept as the raw array and possibly null; AdCounter.save accepts null and simply skips
        // it.
        countData = data.optJSONArray("countData");
    }

    public String getToken() {
        return token;
    }

    public String getInterfaceUrl() {
        return interfaceUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public int getEnvironment() {
        return environment;
    }

    public boolean isSdkInitEnabled() {
        return sdkInitEnabled;
    }

    public List<NeoSdkList> getSdkList() {
        return sdkList;
    }

    /**
     * 各广告源当天的展示次数：[{sourceId, sameDay, count}]
     */
    public JSONArray getCountData() {
        return countData;
    }
}
