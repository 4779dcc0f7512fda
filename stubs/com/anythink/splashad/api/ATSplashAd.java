/*
 * Stand-in for the TopOn ad SDK (com.anythink), written for this project from its callers in TopOn.java.
 * Not the vendor's code: a plain local ad that answers through the listeners on the main thread.
 */
package com.anythink.splashad.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * The constructor loads and shows a plain view in the container, ticks each second of a three
 * second countdown and then dismisses. A tap on the view is the click.
 */
public class ATSplashAd {
    public static final int COUNTDOWN_SECONDS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewGroup container;
    private TextView splashView;
    private boolean destroyed;

    public ATSplashAd(final Activity activity, ViewGroup container, final String placementId, final ATSplashAdListener listener) {
        this.container = container;
        final ATAdInfo info = new ATAdInfo();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onNoAdError(AdError.noPlacement());
                    return;
                }
                listener.onAdLoaded();
                splashView = new TextView(activity);
                splashView.setText("开屏广告");
                splashView.setGravity(Gravity.CENTER);
                splashView.setTextColor(Color.WHITE);
                splashView.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
                splashView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick(info);
                    }
                });
                ATSplashAd.this.container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdShow(info);
                for (int second = 0; second <= COUNTDOWN_SECONDS; second++) {
                    final long left = (COUNTDOWN_SECONDS - second) * 1000L;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) {
                                return;
                            }
                            if (left > 0) {
                                listener.onAdTick(left);
                            } else {
                                listener.onAdDismiss(info);
                            }
                        }
                    }, second * 1000L);
                }
            }
        });
    }

    public void onDestory() {
        destroyed = true;
        if (splashView != null) {
            container.removeView(splashView);
        }
    }
}
