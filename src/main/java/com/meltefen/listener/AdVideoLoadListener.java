/*
 * Adapter-side video load result, with separate cached and loaded success signals.
 */
package com.meltefen.listener;

/**
 * 适配器内部：视频广告加载结果
 */
public interface AdVideoLoadListener {
    void onAdLoadCached();

    void onAdLoadSuccess();

    void onFailure(String message);
}
