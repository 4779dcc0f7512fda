/*
 * Banner callbacks to the host app; onBannerLoaded hands over the view for the app to attach.
 */
package com.meltefen.listener;

import android.view.View;

/**
 * Banner 广告回调
 */
public interface NeoBannerAdListener {
    void onBannerLoaded(View bannerView);

    void onBannerShow();

    void onBannerClick();

    void onBannerClose(String message);

    void onBannerError(String message);
}
