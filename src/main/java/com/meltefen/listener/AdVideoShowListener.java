/*
 * Adapter-side video show result, separating show failure from other failures.
 */
package com.meltefen.listener;

/**
 * 适配器内部：视频广告展示结果
 */
public interface AdVideoShowListener {
    void onAdShowSuccess();

    void onAdShowFailure(String message);

    void onFailure(String message);
}
