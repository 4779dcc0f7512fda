/*
 * Splash callbacks covering load, show, click, close, and an error with a message.
 */
package com.meltefen.listener;

/**
 * 开屏广告回调
 */
public interface NeoSplashAdListener {
    void onSplashLoaded();

    void onSplashShow();

    void onSplashClick();

    void onSplashClose();

    void onSplashError(String message);
}
