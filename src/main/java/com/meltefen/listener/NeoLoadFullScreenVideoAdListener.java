/*
 * Full-screen video load result for the host app; each callback carries a message.
 */
package com.meltefen.listener;

/**
 * 全屏视频加载回调
 */
public interface NeoLoadFullScreenVideoAdListener {
    void onFullScreenVideoLoaded(String message);

    void onFullScreenVideoError(String message);
}
