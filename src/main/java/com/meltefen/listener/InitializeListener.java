/*
 * Tells the host app whether SDK initialisation succeeded, or why not.
 */
package com.meltefen.listener;

/**
 * SDK 初始化（激活）结果回调
 */
public interface InitializeListener {
    void onInitializeSuccess();

    void onFailure(int code, String message);
}
