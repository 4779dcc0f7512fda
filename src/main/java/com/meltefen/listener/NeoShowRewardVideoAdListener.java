/*
 * Rewarded-video show callbacks, including completion and a separate reward signal, plus an error
 * with a message.
 */
package com.meltefen.listener;

/**
 * 激励视频展示回调
 */
public interface NeoShowRewardVideoAdListener {
    void onRewardVideoShow();

    void onRewardVideoClick();

    void onVideoComplete();

    void onReward();

    void onRewardVideoClose();

    void onVideoError(String message);
}
