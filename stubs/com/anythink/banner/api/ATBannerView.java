/*
 * Stand-in for the TopOn ad SDK (com.anythink), written for this project from its callers in TopOn.java.
 * Not the vendor's code: a plain local ad that answers through the listeners on the main thread.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * Once loaded it shows a plain placeholder with a close control (tag "close"); it reports the show
 * when the app puts it on screen, a tap on it (performClick) is the click.
 */
public class ATBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ATAdInfo info = new ATAdInfo();
    private String placementId;
    private ATBannerListener listener;
    private Map<String, Object> localExtra;
    private boolean loaded;

    public ATBannerView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded) {
                    listener.onBannerClicked(info);
                }
            }
        });
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * key_height, when above 0, is the placeholder's height.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onBannerFailed(AdError.noPlacement());
                    return;
                }
                Object height = localExtra == null ? null : localExtra.get("key_height");
                TextView ad = new TextView(getContext());
                ad.setText("Banner 广告");
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.BLACK);
                ad.setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT,
                        height instanceof Integer && (Integer) height > 0 ? (Integer) height : LayoutParams.WRAP_CONTENT));
                TextView close = new TextView(getContext());
                close.setText("关闭");
                close.setTag("close");
                close.setTextColor(Color.WHITE);
                close.setBackgroundColor(Color.DKGRAY);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBannerClose(info);
                    }
                });
                addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                boolean onScreen = isAttachedToWindow();
                loaded = true;
                listener.onBannerLoaded();
                if (onScreen) {
                    listener.onBannerShow(info);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBannerShow(info);
                }
            });
        }
    }
}
