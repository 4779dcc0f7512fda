/*
 * Receives an ad position's source list, or a failure code and message.
 */
package com.meltefen.listener;

import com.meltefen.model.response.SenseResponse;

/**
 * 广告位（Sense）广告源请求的结果回调
 */
public interface SenseListener {
    void onGetSenseSuccess(SenseResponse data);

    void onFailure(int code, String message);
}
