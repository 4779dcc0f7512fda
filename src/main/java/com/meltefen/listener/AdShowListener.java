/*
 * Adapter-side show result: shown, closed, or failed with a message.
 */
package com.meltefen.listener;

/**
 * 适配器内部：广告展示结果
 */
public interface AdShowListener {
    void onAdShowSuccess();

    void onClose();

    void onFailure(String message);
}
