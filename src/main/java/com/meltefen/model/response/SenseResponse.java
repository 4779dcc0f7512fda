/*
 * Wraps an ad position answer: the status code, plus the data array turned into AdSource objects
 * in the order given. A missing data array yields an empty list and a missing code reads as zero.
 * The getter returns the internal list itself.
 */
package com.meltefen.model.response;

import neo.internal.data.AdSource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位（Sense）请求返回：状态码和按平台顺序排列的广告源
 */
public class SenseResponse {
    private final int code;
    private final List<AdSource> adSources = new ArrayList<>();

    public SenseResponse(JSONObject answer) {
        code = answer.optInt("code");
        JSONArray data = answer.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            adSources.add(new AdSource(data.optJSONObject(i)));
        }
    }

    public int getCode() {
        return code;
    }

    public List<AdSource> getAdSources() {
        return adSources;
    }
}
