/*
 * Native express load result for the host app: loaded, or a load error.
 */
package com.meltefen.listener;

/**
 * 原生模板广告加载回调
 */
public interface NeoNativeExpressAdListener {
    void onNativeExpressLoaded(String message);

    void onLoadError(String message);
}
