/*
 * Interstitial load result for the host app; each callback carries a message.
 */
package com.meltefen.listener;

/**
 * 插屏广告加载回调
 */
public interface NeoLoadInterstitialAdListener {
    void onInterstitialLoaded(String message);

    void onInterstitialError(String message);
}
