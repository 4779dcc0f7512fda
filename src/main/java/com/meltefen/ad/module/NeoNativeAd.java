/*
 * Holds a shown native ad's view, which can be set but is never read here.
 */
package com.meltefen.ad.module;

import android.view.View;

/**
 * 已展示的原生广告
 */
public class NeoNativeAd {
    private View nativeView;

    public void setNativeView(View nativeView) {
        this.nativeView = nativeView;
    }
}
