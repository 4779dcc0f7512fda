/*
 * Rewarded-video load result for the host app; each callback carries a message.
 */
package com.meltefen.listener;

/**
 * 激励视频加载回调
 */
public interface NeoLoadRewardVideoAdListener {
    void onRewardVideoLoaded(String message);

    void onRewardVideoError(String message);
}
