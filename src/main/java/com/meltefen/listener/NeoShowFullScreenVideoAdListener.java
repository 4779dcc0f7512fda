/*
 * Full-screen video playback callbacks for the host app: show, click, start, completion, close,
 * and an error with a message.
 */
package com.meltefen.listener;

/**
 * 全屏视频展示回调
 */
public interface NeoShowFullScreenVideoAdListener {
    void onFullScreenVideoShow();

    void onFullScreenVideoClick();

    void onFullScreenVideoVideoStart();

    void onFullScreenVideoVideoComplete();

    void onFullScreenVideoClose();

    void onFullScreenVideoVideoError(String message);
}
