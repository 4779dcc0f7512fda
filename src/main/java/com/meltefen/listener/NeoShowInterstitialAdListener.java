/*
 * Interstitial show callbacks: shown, clicked, closed, or a show error with a message.
 */
package com.meltefen.listener;

/**
 * 插屏广告展示回调
 */
public interface NeoShowInterstitialAdListener {
    void onInterstitialShow();

    void onInterstitialClick();

    void onInterstitialClose();

    void onAdShowError(String message);
}
