/*
 * Stand-in for the TopOn ad SDK (com.anythink), written for this project from its callers in TopOn.java.
 * Not the vendor's code: a plain local ad that answers through the listeners on the main thread.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * renderAdView puts the app's layout, or a plain placeholder, in the ad view; prepare is the
 * impression and adds the close control (tag "close"); a tap on a click view is the click.
 */
public class NativeAd {
    private final Context context;
    private final Map<String, Object> localExtra;
    private final ATAdInfo info = new ATAdInfo();
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd(Context context, Map<String, Object> localExtra) {
        this.context = context;
        this.localExtra = localExtra;
    }

    public void setNativeEventListener(ATNativeEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener dislikeListener) {
        this.dislikeListener = dislikeListener;
    }

    public void renderAdView(ATNativeAdView view, View render) {
        view.removeAllViews();
        if (render == null) {
            TextView ad = new TextView(context);
            ad.setText("原生广告");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
            view.addView(ad, new FrameLayout.LayoutParams(size("key_width"), size("key_height")));
        } else {
            view.addView(render);
        }
    }

    private int size(String key) {
        Object value = localExtra == null ? null : localExtra.get(key);
        return value instanceof Integer && (Integer) value > 0 ? (Integer) value : FrameLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * @param clickViews  the views a tap on which is the click; null for the whole ad view
     * @param closeParams where the close control goes; null for the top right corner
     */
    public void prepare(final ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams closeParams) {
        for (View clickView : clickViews == null ? Collections.<View>singletonList(view) : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventListener.onAdClicked(view, info);
                }
            });
        }
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTag("close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislikeListener.onAdCloseButtonClick(view, info);
            }
        });
        view.addView(close, closeParams != null ? closeParams
                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                eventListener.onAdImpressed(view, info);
            }
        });
    }
}
