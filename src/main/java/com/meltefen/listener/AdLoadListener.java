/*
 * Adapter-side load result: success, or a failure with a message.
 */
package com.meltefen.listener;

/**
 * 适配器内部：广告加载结果
 */
public interface AdLoadListener {
    void onAdLoadSuccess();

    void onFailure(String message);
}
