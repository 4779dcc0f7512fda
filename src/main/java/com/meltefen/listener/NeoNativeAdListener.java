/*
 * Native ad callback with only a load-error signal, which carries a message.
 */
package com.meltefen.listener;

/**
 * 原生自渲染广告回调
 */
public interface NeoNativeAdListener {
    void onLoadError(String message);
}
