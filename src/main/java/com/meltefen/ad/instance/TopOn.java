/*
 * Adapts the AnyThink (TopOn) ad SDK to the AdInterface contract for rewarded video, interstitial,
 * splash, full-screen video, native express and banner ads. Most load methods check
 * AdFactory.sdkInitialized, store their activity, slot and listeners in fields, report a
 * load-start event, build a fresh SDK ad object and attach a listener. The show methods store
 * their own activity, slot and listeners and then show whatever the last load of that type built,
 * so a show needs a prior load. SDK callbacks read those fields when they fire, so they reach the
 * listeners stored by the latest load or show call. Lifecycle events go to EventReporter with a
 * slot and a numeric code, most of them only when EventMonitoringSwitch is 1, and every load and
 * show method is synchronized on the one shared instance.
 */
package com.meltefen.ad.instance;

import neo.ads.event.EventReporter;
import neo.internal.ad.AdFactory;
import neo.internal.ad.AdInterface;
import neo.internal.util.Logger;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.meltefen.ad.module.MelteFenSlot;
import com.meltefen.ad.module.NeoNativeAd;
import com.meltefen.listener.AdLoadListener;
import com.meltefen.listener.AdShowListener;
import com.meltefen.listener.AdVideoLoadListener;
import com.meltefen.listener.AdVideoShowListener;
import com.meltefen.listener.NeoBannerAdListener;
import com.meltefen.listener.NeoNativeAdListener;
import com.meltefen.listener.NeoNativeExpressAdListener;
import com.meltefen.listener.NeoShowFullScreenVideoAdListener;
import com.meltefen.listener.NeoShowInterstitialAdListener;
import com.meltefen.listener.NeoShowNativeExpressListener;
import com.meltefen.listener.NeoShowRewardVideoAdListener;
import com.meltefen.listener.NeoSplashAdListener;

import java.util.HashMap;
import java.util.Map;

import static com.meltefen.core.AdConfig.EventMonitoringSwitch;

/**
 * The per-type activity, slot and listener fields assigned below are not declared in this class,
 * so they come from AdInterface. Each ad type has separate load-side and show-side fields, which
 * lets a show call point callbacks at new listeners without touching the load listener.
 */
public class TopOn extends AdInterface {

    /**
     * Lazily set by createInstance and returned unchanged on every later getInstance call.
     */
    private static TopOn instance = null;
    ATBannerView mBannerView;                       // Banner广告
    ATInterstitial mInterstitialAd;                 // 插屏广告
    /**
     * Kept apart from mInterstitialAd although both are ATInterstitial objects, so loading a
     * full-screen ad does not replace a pending interstitial and each keeps its own listener.
     */
    ATInterstitial fullScreenVideoAd;               // 全屏视频广告
    ATRewardVideoAd mRewardVideoAd;                 // 激励广告
    ATSplashAd splashAd;                            // 开屏广告
    /**
     * Taken from the slot of the latest loadSplashAd call that reached the container check, and
     * set back to null when that splash is dismissed.
     */
    ViewGroup splashViewGroup;                      // 开屏容器
    /**
     * Set on every native express show.
     */
    ViewGroup nativeView;                           // 模板广告
    /**
     * Filled by loadNativeExpressAd and read by showNativeExpressAd.
     */
    ATNative atNatives;

    /**
     * Static synchronized, so the lock is the class object and two threads calling at once still
     * receive the same adapter. createInstance repeats the null check while the same lock is
     * already held.
     */
    public static synchronized TopOn getInstance() {
        if (instance == null) {
            instance = createInstance();
        }
        return instance;
    }

    private static synchronized TopOn createInstance() {
        if (instance == null) {
            instance = new TopOn();
        }
        return instance;
    }

    @Override
    public boolean isFullScreenVideoReady() {
        // Reads false until loadFullScreenVideoAd has built an ad. After that it asks the SDK
        // about the most recently built ad only.
        if (fullScreenVideoAd != null) {
            return fullScreenVideoAd.isAdReady();
        } else {
            return false;
        }
    }

    @Override
    public boolean isInterstitialReady() {
        return false;
    }

    @Override
    public boolean isRewardVideoReady() {
        // Reads false until loadRewardVideoAd has built an ad. After that the answer comes from
        // the SDK for the latest ad object.
        if (mRewardVideoAd != null) {
            return mRewardVideoAd.isAdReady();
        } else {
            return false;
        }
    }


    //----------------------------------------------------------------------------------------激励广告------------------------------------------------------------------

    /**
     * 加载激励广告
     *
     * @param activity                   当前Activity
     * @param melteFenSlot                  广告位封装对象
     * @param adRewardVideoLoadListener  广告加载回调对象
     */
    @Override
    public synchronized void loadRewardVideoAd(final Activity activity, MelteFenSlot melteFenSlot, AdVideoLoadListener adRewardVideoLoadListener) {
        // When the SDK is not initialized, no ad object is built and mRewardVideoAd keeps whatever
        // an earlier load left in it.
        if (AdFactory.sdkInitialized) {
            String postId = melteFenSlot.getCoreId();
            Logger.info("melteFenSdk", "TopOn RewardVideo AD SourceId:" + postId);
            // These fields outlive the call, because the listener below reads them when the SDK
            // calls back. A second load before the first completes therefore sends the first ad's
            // results to the second caller's listener and slot.
            this.rewardVideoActivity = activity;
            this.rewardVideoMelteFenSlot = melteFenSlot;
            this.adRewardVideoLoadListener = adRewardVideoLoadListener;
            // 事件上报：0加载开始 1加载成功 2加载失败 3展示 4点击 6关闭 8播放结束 9播放异常 12奖励
            if (EventMonitoringSwitch == 1) new EventReporter(melteFenSlot, 0).report();
            // Each load replaces mRewardVideoAd, so isRewardVideoReady and showRewardVideoAd only
            // ever see the newest object.
            mRewardVideoAd = new ATRewardVideoAd(activity, postId);
            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Logger.info("melteFenSdk", "topon RewardVideo AD loaded succeed");
                    if (EventMonitoringSwitch == 1)
                        new EventReporter(rewardVideoMelteFenSlot, 1).report();
                    // The listener is read from the field at callback time, not captured from the
                    // method parameter.
                    if (TopOn.this.adRewardVideoLoadListener != null) {
                        TopOn.this.adRewardVideoLoadListener.onAdLoadCached();
                    }
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    Logger.error("melteFenSdk", "topon RewardVideo AD loaded fail:" + adError.getDesc());
                    if (EventMonitoringSwitch == 1)
                        new EventReporter(rewardVideoMelteFenSlot, 2).report();
                    if (TopOn.this.adRewardVideoLoadListener != null) {
                        TopOn.this.adRewardVideoLoadListener.onFailure("广告加载失败：errorCode" + adError.getDesc());
                    }
                    // A load failure also reaches the show listener stored by the last
                    // showRewardVideoAd call, if there was one, and is passed on as a video error.
                    if (neoShowRewardVideoAdListener != null) {
                        neoShowRewardVideoAdListener.onVideoError("视频播放异常:" + adError.getDesc());
                    }
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon RewardVideo AD show");
                    // Show (3) and click (4) events are sent whatever EventMonitoringSwitch holds.
                    // Like the other playback events, they use the slot stored by the show call,
                    // not the load call.
                    new EventReporter(showRewardVideoMelteFenSlot, 3).report();
                    // The show listeners are called only after showRewardVideoAd has stored an
                    // activity. That same call stores both listeners.
                    if (showRewardVideoActivity != null) {
                        adRewardVideoShowListener.onAdShowSuccess();
                        neoShowRewardVideoAdListener.onRewardVideoShow();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon RewardVideo AD onRewardedVideoAdPlayEnd");
                    // Play end is reported as code 8 and forwarded as onVideoComplete. The reward
                    // itself arrives separately through onReward.
                    if (EventMonitoringSwitch == 1) new EventReporter(showRewardVideoMelteFenSlot, 8).report();
                    if (neoShowRewardVideoAdListener != null) {
                        neoShowRewardVideoAdListener.onVideoComplete();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    Logger.error("melteFenSdk", "topon RewardVideo AD onRewardedVideoAdPlayFailed:" + "errorCode:" + adError.getCode() + "desc:" + adError.getDesc());
                    if (EventMonitoringSwitch == 1) new EventReporter(showRewardVideoMelteFenSlot, 9).report();
                    // A playback failure goes to both show-side listeners: the result listener
                    // gets a fixed message, and the neo listener gets the SDK description.
                    if (adRewardVideoShowListener != null) {
                        adRewardVideoShowListener.onAdShowFailure("播放异常");
                    }
                    if (neoShowRewardVideoAdListener != null) {
                        neoShowRewardVideoAdListener.onVideoError("视频播放异常:" + adError.getDesc());
                    }
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon RewardVideo AD onRewardedVideoAdPlayClicked");
                    new EventReporter(showRewardVideoMelteFenSlot, 4).report();
                    if (neoShowRewardVideoAdListener != null) {
                        neoShowRewardVideoAdListener.onRewardVideoClick();
                    }
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon RewardVideo AD onRewardedVideoAdClosed");
                    if (EventMonitoringSwitch == 1) new EventReporter(showRewardVideoMelteFenSlot, 6).report();
                    if (neoShowRewardVideoAdListener != null) {
                        neoShowRewardVideoAdListener.onRewardVideoClose();
                    }
                }

                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon RewardVideo AD onReward");
                    // The reward is reported as code 12 against the show slot before the neo
                    // listener's onReward runs.
                    if (EventMonitoringSwitch == 1) new EventReporter(showRewardVideoMelteFenSlot, 12).report();
                    if (neoShowRewardVideoAdListener != null) {
                        neoShowRewardVideoAdListener.onReward();
                    }
                }
            });
            // load() starts the request, and its outcome comes back through
            // onRewardedVideoAdLoaded or onRewardedVideoAdFailed above.
            mRewardVideoAd.load();
        } else {
            Logger.error("melteFenSdk", "TopOn SDK 未初始化！");
            // No event is reported in this branch, because the start event is sent only inside the
            // initialized branch.
            if (adRewardVideoLoadListener != null) {
                adRewardVideoLoadListener.onFailure("TopOn SDK 未初始化！");
            }
        }
    }


    /**
     * 展示激励广告
     *
     * @param activity                         当前实体
     * @param melteFenSlot                        广告位封装对象
     * @param neoShowRewardVideoAdListener     广告展示回调对象
     * @param adRewardVideoShowListener      广告展示结果反馈对象
     */
    @Override
    public synchronized void showRewardVideoAd(Activity activity, MelteFenSlot melteFenSlot, NeoShowRewardVideoAdListener neoShowRewardVideoAdListener, AdVideoShowListener adRewardVideoShowListener) {
        if (AdFactory.sdkInitialized) {
            // The show-side fields are replaced before the ready check, so they change even when
            // this call then fails at once.
            this.showRewardVideoActivity = activity;
            this.showRewardVideoMelteFenSlot = melteFenSlot;
            this.neoShowRewardVideoAdListener = neoShowRewardVideoAdListener;
            this.adRewardVideoShowListener = adRewardVideoShowListener;
            // With no prior load, mRewardVideoAd is null and the caller gets an immediate failure
            // instead of an SDK call.
            if (mRewardVideoAd != null && mRewardVideoAd.isAdReady()) {
                mRewardVideoAd.show(activity);
            } else {
                adRewardVideoShowListener.onAdShowFailure("广告未准备完成");
            }
        } else {
            // When the SDK is not initialized, the stored show-side fields stay as the previous
            // show left them.
            adRewardVideoShowListener.onAdShowFailure("SDK未初始化完成");
        }
    }


    //----------------------------------------------------------------------------------------插屏广告------------------------------------------------------------------

    /**
     * 加载插屏广告
     *
     * @param activity                   当前实体
     * @param melteFenSlot                  广告位封装对象
     * @param interstitialAdLoadListener 广告加载回调对象
     */
    @Override
    public synchronized void loadInterstitialAd(final Activity activity, MelteFenSlot melteFenSlot, AdLoadListener interstitialAdLoadListener) {
        // Follows the same shape as the rewarded load: store the load-side state, report code 0,
        // build a new ATInterstitial, attach a listener, then load.
        if (AdFactory.sdkInitialized) {
            String postId = melteFenSlot.getCoreId();
            Logger.info("melteFenSdk", "topon Interstitial AD postId:" + postId);
            this.interstitialActivity = activity;
            this.interstitialMelteFenSlot = melteFenSlot;
            this.interstitialAdLoadListener = interstitialAdLoadListener;
            if (EventMonitoringSwitch == 1) new EventReporter(melteFenSlot, 0).report();
            // Replaces any earlier interstitial object, so only the newest one can be shown.
            mInterstitialAd = new ATInterstitial(activity, postId);
            mInterstitialAd.setAdListener(new ATInterstitialListener() {

                @Override
                public void onInterstitialAdLoaded() {
                    Logger.info("melteFenSdk", "topon Interstitial AD loaded succeed");
                    if (EventMonitoringSwitch == 1) new EventReporter(interstitialMelteFenSlot, 1).report();
                    if (interstitialActivity != null) {
                        TopOn.this.interstitialAdLoadListener.onAdLoadSuccess();
                    }
                }


                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    // Unlike the rewarded path, a load failure reaches only the load listener, not
                    // the show listeners stored by an earlier show call.
                    Logger.error("melteFenSdk", "topon Interstitial AD loaded fail：" + adError.getDesc());
                    if (EventMonitoringSwitch == 1) new EventReporter(interstitialMelteFenSlot, 2).report();
                    if (TopOn.this.interstitialAdLoadListener != null) {
                        TopOn.this.interstitialAdLoadListener.onFailure(adError.getDesc());
                    }
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon Interstitial AD onClicked");
                    // Click and show events go against showInterstitialMelteFenSlot, the slot from
                    // the most recent showInterstitialAd call.
                    new EventReporter(showInterstitialMelteFenSlot, 4).report();
                    if (neoShowInterstitialAdListener != null) {
                        neoShowInterstitialAdListener.onInterstitialClick();
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    // A show goes to both show-side listeners stored by showInterstitialAd: the
                    // result listener gets onAdShowSuccess and the neo listener gets
                    // onInterstitialShow.
                    Logger.info("melteFenSdk", "topon Interstitial AD onShow");
                    new EventReporter(showInterstitialMelteFenSlot, 3).report();
                    if (interstitialAdShowListener != null) {
                        interstitialAdShowListener.onAdShowSuccess();
                    }
                    if (neoShowInterstitialAdListener != null) {
                        neoShowInterstitialAdListener.onInterstitialShow();
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    // The close is reported as code 6 and passed to both show-side listeners, the
                    // result listener through onClose.
                    Logger.info("melteFenSdk", "topon Interstitial AD onClose");
                    if (EventMonitoringSwitch == 1) new EventReporter(showInterstitialMelteFenSlot, 6).report();
                    if (interstitialAdShowListener != null) {
                        interstitialAdShowListener.onClose();
                    }
                    if (neoShowInterstitialAdListener != null) {
                        neoShowInterstitialAdListener.onInterstitialClose();
                    }
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon Interstitial AD onInterstitialAdVideoStart");
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon Interstitial AD onInterstitialAdVideoEnd");
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    // A video error is not reported to EventReporter. It only reaches the two
                    // show-side listeners, with the SDK description.
                    Logger.error("melteFenSdk", "topon Interstitial AD onInterstitialAdVideoError");
                    if (interstitialAdShowListener != null) {
                        interstitialAdShowListener.onFailure(adError.getDesc());
                    }
                    if (neoShowInterstitialAdListener != null) {
                        neoShowInterstitialAdListener.onAdShowError(adError.getDesc());
                    }
                }
            });
            // The request starts here, and its result comes back through onInterstitialAdLoaded or
            // onInterstitialAdLoadFail.
            mInterstitialAd.load();
        } else {
            Logger.error("melteFenSdk", "topon SDK 未初始化！");
            if (interstitialAdLoadListener != null) {
                // The load listener hears of the missing initialization directly, and no event is
                // reported.
                interstitialAdLoadListener.onFailure("topon SDK 未初始化！");
            }
        }
    }


    /**
     * 展示插屏广告
     *
     * @param activity                   当前实体
     * @param melteFenSlot                  广告位封装对象
     * @param neoShowInterstitialAdListener 广告展示回调对象
     * @param interstitialAdShowListener  广告展示结果反馈对象
     */
    @Override
    public synchronized void showInterstitialAd(Activity activity, MelteFenSlot melteFenSlot, NeoShowInterstitialAdListener neoShowInterstitialAdListener, AdShowListener interstitialAdShowListener) {
        if (AdFactory.sdkInitialized) {
            // The show-side fields are stored before the ready check, so the callbacks of the
            // shown ad reach this call's listeners.
            this.showInterstitialActivity = activity;
            this.showInterstitialMelteFenSlot = melteFenSlot;
            this.neoShowInterstitialAdListener = neoShowInterstitialAdListener;
            this.interstitialAdShowListener = interstitialAdShowListener;
            // Requires the ad from the last loadInterstitialAd call to report ready. With no load
            // yet, the caller gets the failure below.
            if (mInterstitialAd != null && mInterstitialAd.isAdReady()) {
                mInterstitialAd.show(activity);
            } else {
                Logger.error("melteFenSdk", "topon SDK Interstitial广告展示失败");
                if (interstitialAdShowListener != null) {
                    interstitialAdShowListener.onFailure("插屏广告展示失败");
                }
            }
        } else {
            Logger.error("melteFenSdk", "topon SDK未初始化");
            if (interstitialAdShowListener != null) {
                interstitialAdShowListener.onFailure("SDK未初始化");
            }
        }
    }


    //----------------------------------------------------------------------------------------开屏广告------------------------------------------------------------------


    /**
     * 加载展示开屏容器
     *
     * @param activity               当前实体
     * @param melteFenSlot              广告位封装对象
     * @param neoSplashAdListener    广告展示回调对象
     * @param splashAdShowListener   广告展示结果反馈对象
     */
    @Override
    public synchronized void loadSplashAd(Activity activity, MelteFenSlot melteFenSlot, NeoSplashAdListener neoSplashAdListener, AdShowListener splashAdShowListener) {
        // Splash has no separate show method. The ATSplashAd is built against the slot's
        // container, and its callbacks carry the load, show, click and dismiss steps.
        if (AdFactory.sdkInitialized) {
            String postId = melteFenSlot.getCoreId();
            Logger.info("melteFenSdk", "TopOn SDK Splash AD postId:" + postId);
            this.splashActivity = activity;
            this.splashMelteFenSlot = melteFenSlot;
            // The splash listeners are static fields on AdInterface, so each call overwrites them
            // for every reader of those fields, not only for this instance.
            AdInterface.neoSplashAdListener = neoSplashAdListener;
            AdInterface.splashAdShowListener = splashAdShowListener;
            if (EventMonitoringSwitch == 1) new EventReporter(melteFenSlot, 0).report();
            // The load-start event is reported before the container is checked. A null container
            // therefore leaves event 0 with no matching 1 or 2.
            ViewGroup splashView = melteFenSlot.getSplashView();
            splashViewGroup = splashView;
            // Returning here means no new ATSplashAd is built, and splashAd still refers to the ad
            // from an earlier call.
            if (splashView == null) {
                splashAdShowListener.onFailure("开屏容器为空！");
                neoSplashAdListener.onSplashError("开屏容器为空！");
                return;
            }
            // The callbacks below read the splash listeners from the static AdInterface fields
            // when they fire, not from the method parameters.
            splashAd = new ATSplashAd(activity, splashView, postId, new ATSplashAdListener() {
                @Override
                public void onAdLoaded() {
                    if (EventMonitoringSwitch == 1) new EventReporter(splashMelteFenSlot, 1).report();
                    Logger.info("melteFenSdk", "TopOn Splash AD loaded succeed");
                    // Only the neo listener hears of the load. splashAdShowListener first hears
                    // from this ad on show, failure or dismiss.
                    AdInterface.neoSplashAdListener.onSplashLoaded();
                }

                @Override
                public void onNoAdError(AdError adError) {
                    Logger.error("melteFenSdk", "TopOn Splash AD loaded fail:" + adError.getDesc());
                    if (EventMonitoringSwitch == 1) new EventReporter(splashMelteFenSlot, 2).report();
                    if (AdInterface.splashAdShowListener != null) {
                        AdInterface.splashAdShowListener.onFailure(adError.getDesc());
                    }
                    if (AdInterface.neoSplashAdListener != null) {
                        AdInterface.neoSplashAdListener.onSplashError("Splash广告 加载失败:" + adError.getDesc());
                    }
                }

                @Override
                public void onAdShow(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "TopOn Splash AD showing");
                    // The show event is sent whatever EventMonitoringSwitch holds, and so is the
                    // click event below.
                    new EventReporter(splashMelteFenSlot, 3).report();
                    if (AdInterface.splashAdShowListener != null) {
                        AdInterface.splashAdShowListener.onAdShowSuccess();
                    }
                    if (AdInterface.neoSplashAdListener != null) {
                        AdInterface.neoSplashAdListener.onSplashShow();
                    }
                }

                @Override
                public void onAdClick(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "TopOn Splash AD onAdClick");
                    new EventReporter(splashMelteFenSlot, 4).report();
                    if (AdInterface.neoSplashAdListener != null) {
                        AdInterface.neoSplashAdListener.onSplashClick();
                    }
                }

                @Override
                public void onAdDismiss(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "TopOn Splash AD onAdDismiss");
                    if (EventMonitoringSwitch == 1) new EventReporter(splashMelteFenSlot, 6).report();
                    // The SDK ad is destroyed before the listeners are told. The field still
                    // refers to the destroyed object until the next loadSplashAd replaces it.
                    if (splashAd!=null){
                        splashAd.onDestory();
                    }
                    if (AdInterface.splashAdShowListener != null) {
                        AdInterface.splashAdShowListener.onClose();
                    }
                    if (AdInterface.neoSplashAdListener != null) {
                        AdInterface.neoSplashAdListener.onSplashClose();
                    }
                    // The container reference and the slot are released last, after both listeners
                    // have run their close handlers.
                    splashViewGroup = null;
                    if (splashMelteFenSlot != null) {
                        splashMelteFenSlot.destory();
                    }
                }


                @Override
                public void onAdTick(long time) {
                    Logger.info("melteFenSdk", "TopOn Splash AD onAdTick");
                }
            });
        } else {
            Logger.error("melteFenSdk", "TopOn SDK 未初始化！");
            // No event is reported, and the neo splash listener is not told of the missing
            // initialization; only splashAdShowListener is.
            if (splashAdShowListener != null) {
                splashAdShowListener.onFailure("TopOn SDK 未初始化！");
            }
        }
    }


    //----------------------------------------------------------------------------------------全屏视频广告------------------------------------------------------------------

    /**
     * 加载全屏视频广告
     *
     * @param activity                         当前实体
     * @param melteFenSlot                        广告位封装对象
     * @param adFullScreenVideoLoadListener    广告加载回调对象
     */
    @Override
    public synchronized void loadFullScreenVideoAd(final Activity activity, MelteFenSlot melteFenSlot, AdVideoLoadListener adFullScreenVideoLoadListener) {
        // Mirrors the interstitial load but fills fullScreenVideoAd and the full-screen fields, so
        // both ad kinds can be loaded side by side.
        if (AdFactory.sdkInitialized) {
            String postId = melteFenSlot.getCoreId();
            Logger.info("melteFenSdk", "topon FullScreenVideo AD postId:" + postId);
            this.fullScreenVideoActivity = activity;
            this.fullScreenMelteFenSlot = melteFenSlot;
            this.adFullScreenVideoLoadListener = adFullScreenVideoLoadListener;
            if (EventMonitoringSwitch == 1) new EventReporter(melteFenSlot, 0).report();

            // Each load replaces fullScreenVideoAd, so isFullScreenVideoReady and
            // showFullScreenVideoAd see only the newest object.
            fullScreenVideoAd = new ATInterstitial(activity, postId);
            fullScreenVideoAd.setAdListener(new ATInterstitialListener() {

                @Override
                public void onInterstitialAdLoaded() {
                    Logger.info("melteFenSdk", "topon FullScreenVideo AD loaded succeed");
                    if (EventMonitoringSwitch == 1) new EventReporter(fullScreenMelteFenSlot, 1).report();
                    if (TopOn.this.adFullScreenVideoLoadListener != null) {
                        TopOn.this.adFullScreenVideoLoadListener.onAdLoadSuccess();
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    Logger.error("melteFenSdk", "topon FullScreenVideo Ad loaded fail：" + adError.getDesc());
                    if (EventMonitoringSwitch == 1) new EventReporter(fullScreenMelteFenSlot, 2).report();
                    if (TopOn.this.adFullScreenVideoLoadListener != null) {
                        TopOn.this.adFullScreenVideoLoadListener.onFailure(adError.getDesc());
                    }
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon FullScreenVideo AD onInterstitialAdClicked");
                    // Every full-screen callback, including show and click, reports against
                    // fullScreenMelteFenSlot from the load call. The slot stored by
                    // showFullScreenVideoAd is not used here.
                    new EventReporter(fullScreenMelteFenSlot, 4).report();
                    if (neoShowFullScreenVideoAdListener != null) {
                        neoShowFullScreenVideoAdListener.onFullScreenVideoClick();
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon FullScreenVideo AD onInterstitialAdShow");
                    new EventReporter(fullScreenMelteFenSlot, 3).report();
                    // The show result listener and the neo listener are both read from the fields
                    // stored by showFullScreenVideoAd.
                    if (adFullScreenVideoShowListener != null) {
                        adFullScreenVideoShowListener.onAdShowSuccess();
                    }
                    if (neoShowFullScreenVideoAdListener != null) {
                        neoShowFullScreenVideoAdListener.onFullScreenVideoShow();
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon FullScreenVideo AD onInterstitialAdClose");
                    if (EventMonitoringSwitch == 1) new EventReporter(fullScreenMelteFenSlot, 6).report();
                    if (neoShowFullScreenVideoAdListener != null) {
                        neoShowFullScreenVideoAdListener.onFullScreenVideoClose();
                    }
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon FullScreenVideo AD onInterstitialAdVideoStart");
                    if (neoShowFullScreenVideoAdListener != null) {
                        neoShowFullScreenVideoAdListener.onFullScreenVideoVideoStart();
                    }
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon FullScreenVideo AD onInterstitialAdVideoEnd");
                    if (neoShowFullScreenVideoAdListener != null) {
                        neoShowFullScreenVideoAdListener.onFullScreenVideoVideoComplete();
                    }
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    // A video error is reported to no event code. It goes to both show-side
                    // listeners with the SDK description.
                    Logger.error("melteFenSdk", "topon FullScreenVideo AD onInterstitialAdVideoError");
                    if (adFullScreenVideoShowListener != null) {
                        adFullScreenVideoShowListener.onAdShowFailure(adError.getDesc());
                    }
                    if (neoShowFullScreenVideoAdListener != null) {
                        neoShowFullScreenVideoAdListener.onFullScreenVideoVideoError(adError.getDesc());
                    }
                }
            });
            fullScreenVideoAd.load();
        } else {
            Logger.error("melteFenSdk", "topon SDK 未初始化！");
            if (adFullScreenVideoLoadListener != null) {
                adFullScreenVideoLoadListener.onFailure("topon SDK 未初始化！");
            }
        }
    }


    /**
     * 展示全屏视频广告
     *
     * @param activity                         当前实体
     * @param melteFenSlot                        广告位封装对象
     * @param neoShowFullScreenVideoAdListener 广告展示回调对象
     * @param adFullScreenVideoShowListener      广告展示结果反馈对象
     */
    @Override
    public synchronized void showFullScreenVideoAd(Activity activity, MelteFenSlot melteFenSlot, NeoShowFullScreenVideoAdListener neoShowFullScreenVideoAdListener, AdVideoShowListener adFullScreenVideoShowListener) {
        if (AdFactory.sdkInitialized) {
            // The show-side fields are stored before the ready check, so the listener callbacks of
            // the shown ad reach this call's listeners.
            this.showFullScreenVideoActivity = activity;
            this.showFullScreenMelteFenSlot = melteFenSlot;
            this.neoShowFullScreenVideoAdListener = neoShowFullScreenVideoAdListener;
            this.adFullScreenVideoShowListener = adFullScreenVideoShowListener;
            // Requires the ad from the last loadFullScreenVideoAd call to report ready. Otherwise
            // the caller gets an immediate failure.
            if (fullScreenVideoAd != null && fullScreenVideoAd.isAdReady()) {
                fullScreenVideoAd.show(activity);
            } else {
                Logger.error("melteFenSdk", "全屏视频广告展示失败");
                if (adFullScreenVideoShowListener != null) {
                    adFullScreenVideoShowListener.onAdShowFailure("全屏视频广告");
                }
            }
        } else {
            Logger.error("melteFenSdk", "topon SDK未初始化");
            if (adFullScreenVideoShowListener != null) {
                adFullScreenVideoShowListener.onAdShowFailure("SDK未初始化");
            }
        }
    }

    @Override
    public synchronized void loadNativeExpressAd(Activity activity, MelteFenSlot melteFenSlot, NeoNativeExpressAdListener neoNativeExpressAdListener, AdLoadListener nativeExpressAdLoadListener) {
        // Loads one native express ad into atNatives. Showing happens later in
        // showNativeExpressAd, which takes the ad out of atNatives.
        if (AdFactory.sdkInitialized) {
            String postId = melteFenSlot.getCoreId();
            Logger.info("melteFenSdk", "topon SDK NativeExpressAd postId:" + postId);
            this.nativeExpressActivity = activity;
            this.nativeExpressMelteFenSlot = melteFenSlot;
            this.neoNativeExpressAdListener = neoNativeExpressAdListener;
            this.nativeExpressAdLoadListener = nativeExpressAdLoadListener;
            if (EventMonitoringSwitch == 1) new EventReporter(melteFenSlot, 0).report();
            // Each call replaces atNatives, so showNativeExpressAd always draws from the most recent
            // load.
            atNatives = new ATNative(activity, postId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    if (EventMonitoringSwitch == 1) new EventReporter(nativeExpressMelteFenSlot, 1).report();
                    Logger.info("melteFenSdk", "topon NativeExpress AD loaded succeed");
                    // A successful load is passed to both the load listener and the neo listener.
                    if (TopOn.this.nativeExpressAdLoadListener != null) {
                        TopOn.this.nativeExpressAdLoadListener.onAdLoadSuccess();
                    }
                    if (TopOn.this.neoNativeExpressAdListener != null) {
                        TopOn.this.neoNativeExpressAdListener.onNativeExpressLoaded("加载成功");
                    }
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    if (EventMonitoringSwitch == 1) new EventReporter(nativeExpressMelteFenSlot, 2).report();
                    Logger.error("melteFenSdk", "topon NativeExpress AD loaded fail:" + adError.getDesc() + "  code:" + adError.getCode());
                    if (TopOn.this.nativeExpressAdLoadListener != null) {
                        TopOn.this.nativeExpressAdLoadListener.onFailure(adError.getDesc());
                    }
                    if (TopOn.this.neoNativeExpressAdListener != null) {
                        TopOn.this.neoNativeExpressAdListener.onLoadError("模块渲染广告加载失败 adError:" + adError.getDesc());
                    }
                }
            });

            // If the slot's width has a fraction, the (int) cast drops it, so 360.7 would be sent
            // as 360. The height is used as returned.
            int width = (int) melteFenSlot.getExpressViewWidth();
            int height = melteFenSlot.getExpressViewHeight();
            Logger.info("melteFenSdk", "信息流 宽：" + width + " 高：" + height);

            // The sizes are attached as local extras under key_width and key_height before
            // makeAdRequest, so the request carries them.
            Map<String, Object> localExtras = new HashMap<>();
            localExtras.put("key_width", width);
            localExtras.put("key_height", height);
            atNatives.setLocalExtra(localExtras);
            // The outcome arrives through onNativeAdLoaded or onNativeAdLoadFail above.
            atNatives.makeAdRequest();

        } else {
            Logger.error("melteFenSdk", "TopOn SDK 未初始化！");
            // Only the neo listener hears of the missing initialization;
            // nativeExpressAdLoadListener is not called in this branch.
            if (neoNativeExpressAdListener != null) {
                neoNativeExpressAdListener.onLoadError("TopOn SDK 未初始化！");
            }
        }
    }

    @Override
    public synchronized void loadNativeAd(Activity activity, MelteFenSlot melteFenSlot, NeoNativeAdListener neoNativeAdListener, AdShowListener nativeAdShowListener) {
        Logger.error("melteFenSdk", "topon SDK 无Native广告！");
        nativeAdShowListener.onFailure("无广告源可加载！");
    }


    /**
     * Takes an ad from the ATNative filled by the last load, attaches event and dislike listeners
     * to it, then places a new ATNativeAdView in the slot's container and renders the ad there
     * with the slot's renderer.
     */
    @Override
    public synchronized void showNativeExpressAd(Activity activity, MelteFenSlot melteFenSlot, NeoShowNativeExpressListener neoShowNativeExpressListener, AdShowListener nativeExpressAdShowListener) {
        // With no prior loadNativeExpressAd there is nothing to show, and both listeners are
        // told. This method does not check AdFactory.sdkInitialized.
        if (atNatives == null) {
            if (nativeExpressAdShowListener != null) {
                nativeExpressAdShowListener.onFailure("模板广告加载异常");
            }
            if (neoShowNativeExpressListener != null) {
                neoShowNativeExpressListener.onShowError("模板广告加载异常");
            }
            return;
        }
        // Unlike the other show methods, these fields are stored only after atNatives has passed
        // the null check.
        this.showNativeExpressActivity = activity;
        this.showNativeExpressSlot = melteFenSlot;
        this.neoShowNativeExpressListener = neoShowNativeExpressListener;
        this.nativeExpressAdShowListener = nativeExpressAdShowListener;
        // A null result means the last load has nothing to give, and both listeners are told in
        // the final else branch.
        NativeAd nativeAd = atNatives.getNativeAd();
        if (nativeAd != null) {
            // The view is created before the listeners are attached, and it is only added to a
            // container further down if the slot has one.
            ATNativeAdView view = new ATNativeAdView(activity);
            nativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon NativeExpress AD onAdImpressed");
                    // Native events report against the melteFenSlot argument captured by this call,
                    // not a stored field, so each shown ad keeps its own slot.
                    // neoShowNativeExpressListener here is likewise the captured parameter.
                    // nativeExpressAdShowListener is read from the field when the event fires.
                    new EventReporter(melteFenSlot, 3).report();

                    NeoNativeAd neoNativeAd = new NeoNativeAd();
                    neoNativeAd.setNativeView(atNativeAdView);

                    if (TopOn.this.nativeExpressAdShowListener != null) {
                        TopOn.this.nativeExpressAdShowListener.onAdShowSuccess();
                    }
                    if (neoShowNativeExpressListener != null) {
                        neoShowNativeExpressListener.onNativeExpressShow();
                    }
                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon NativeExpress AD onAdClicked");
                    // The click event is sent against this call's slot whatever
                    // EventMonitoringSwitch holds.
                    new EventReporter(melteFenSlot, 4).report();
                    if (neoShowNativeExpressListener != null) {
                        neoShowNativeExpressListener.onNativeExpressClick();
                    }
                }

                @Override
                public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                    Logger.info("melteFenSdk", "topon NativeExpress AD onAdVideoStart");
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
                    Logger.info("melteFenSdk", "topon NativeExpress AD onAdVideoProgress");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                    Logger.info("melteFenSdk", "topon NativeExpress AD onAdVideoEnd");
                }
            });

            nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon NativeExpress AD onAdCloseButtonClick");
                    if (EventMonitoringSwitch == 1) new EventReporter(melteFenSlot, 6).report();
                    // The container this ad was placed in is emptied, not that of a newer show.
                    if (atNativeAdView.getParent() != null) {
                        ((ViewGroup) atNativeAdView.getParent()).removeAllViews();
                    }
                    // Both close listeners run after the ad's container has been emptied.
                    if (TopOn.this.nativeExpressAdShowListener != null) {
                        TopOn.this.nativeExpressAdShowListener.onClose();
                    }
                    if (neoShowNativeExpressListener != null) {
                        neoShowNativeExpressListener.onNativeExpressClose();
                    }
                }
            });

            // nativeView takes the slot's container here even when it is null.
            ViewGroup viewGroup = melteFenSlot.getNativeView();
            nativeView = viewGroup;
            if (viewGroup != null) {
                // The container's old children are removed first, so it holds only this ad view,
                // and it is made visible before the view is added.
                viewGroup.removeAllViews();
                viewGroup.setVisibility(View.VISIBLE);
                viewGroup.addView(view);
                // renderAdView runs once the view is already inside the container, and prepare
                // follows render on the same view.
                nativeAd.renderAdView(view, melteFenSlot.getNativeRender());
                nativeAd.prepare(view, null, null);
            } else {
                // With no container, the ad taken from atNatives is not rendered, and both
                // listeners are told with different messages.
                if (nativeExpressAdShowListener != null) {
                    nativeExpressAdShowListener.onFailure("模板广告加载异常");
                }
                if (neoShowNativeExpressListener != null) {
                    neoShowNativeExpressListener.onShowError("nativeView 容器不能为空");
                }
            }
        } else {
            if (nativeExpressAdShowListener != null) {
                nativeExpressAdShowListener.onFailure("模板广告加载异常");
            }
            if (neoShowNativeExpressListener != null) {
                neoShowNativeExpressListener.onShowError("模板广告加载异常");
            }
        }
    }


    /**
     * 加载展示Banner广告
     *
     * @param activity               当前实体
     * @param melteFenSlot              广告位封装对象
     * @param neoBannerAdListener    广告展示回调对象
     * @param bannerAdShowListener   广告展示结果反馈对象
     */
    @Override
    public synchronized void loadBannerAd(Activity activity, MelteFenSlot melteFenSlot, NeoBannerAdListener neoBannerAdListener, AdShowListener bannerAdShowListener) {
        // Banner loading and display happen in one call. The ATBannerView is built, sized and
        // loaded here, and onBannerLoaded hands it to the caller to place.
        if (AdFactory.sdkInitialized) {
            this.bannerActivity = activity;
            this.bannerMelteFenSlot = melteFenSlot;
            this.neoBannerAdListener = neoBannerAdListener;
            this.bannerAdShowListener = bannerAdShowListener;

            String postId = melteFenSlot.getCoreId();
            // bannerMelteFenSlot was just set to melteFenSlot, so this start event uses this
            // call's slot.
            if (EventMonitoringSwitch == 1) new EventReporter(bannerMelteFenSlot, 0).report();
            Logger.info("melteFenSdk", "topon Banner AD postId:" + postId);
            // Each call replaces mBannerView. The listener callbacks below read the field, so they
            // see the newest view.
            mBannerView = new ATBannerView(activity);

            int width = melteFenSlot.getBannerViewWidth();
            int height = melteFenSlot.getBannerViewHeight();

            // Layout params are applied only when both sides are positive. With width 320 and
            // height 0, no params are set here.
            if (width > 0 && height > 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.gravity = Gravity.CENTER;
                mBannerView.setLayoutParams(layoutParams);
            }

            // The slot's core id is used as the placement id, the same id the other ad types pass
            // to their SDK constructors.
            mBannerView.setPlacementId(postId);
            mBannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    if (EventMonitoringSwitch == 1) new EventReporter(bannerMelteFenSlot, 1).report();
                    Logger.info("melteFenSdk", "topon Banner AD loaded succeed");
                    // bannerActivity is set before
                    // loadAd, so this check passes for every load started here.
                    if (bannerActivity != null) {
                        // The view passed on is read from mBannerView when the callback fires, so
                        // after a newer loadBannerAd call it is that newer view.
                        TopOn.this.neoBannerAdListener.onBannerLoaded(mBannerView);
                    }
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    if (EventMonitoringSwitch == 1) new EventReporter(bannerMelteFenSlot, 2).report();
                    Logger.error("melteFenSdk", "topon Banner AD loaded fail:" + adError.getDesc() + " code:" + adError.getCode());
                    if (TopOn.this.bannerAdShowListener != null) {
                        TopOn.this.bannerAdShowListener.onFailure(adError.getDesc());
                    }
                    if (TopOn.this.neoBannerAdListener != null) {
                        TopOn.this.neoBannerAdListener.onBannerError("topon Banner广告加载失败" + adError.getDesc());
                    }
                }

                @Override
                public void onBannerClicked(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon Banner AD onBannerClicked");
                    // The click event is sent whatever EventMonitoringSwitch holds, as is the show
                    // event below.
                    new EventReporter(bannerMelteFenSlot, 4).report();
                    if (TopOn.this.neoBannerAdListener != null) {
                        TopOn.this.neoBannerAdListener.onBannerClick();
                    }
                }

                @Override
                public void onBannerShow(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon Banner AD onBannerShow");
                    new EventReporter(bannerMelteFenSlot, 3).report();
                    // The show reaches both listeners only when a banner activity has been stored.
                    if (bannerActivity != null) {
                        TopOn.this.neoBannerAdListener.onBannerShow();
                        TopOn.this.bannerAdShowListener.onAdShowSuccess();
                    }
                }

                @Override
                public void onBannerClose(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon Banner AD onBannerClose");
                    // The banner detaches itself from the parent the caller gave it before the
                    // close event and the listener run.
                    if (mBannerView != null) {
                        if (mBannerView.getParent() != null) {
                            ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                        }
                    }
                    if (EventMonitoringSwitch == 1) new EventReporter(bannerMelteFenSlot, 6).report();
                    if (TopOn.this.neoBannerAdListener != null) {
                        TopOn.this.neoBannerAdListener.onBannerClose("用户关闭");
                    }
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                    Logger.info("melteFenSdk", "topon Banner AD onBannerAutoRefreshed");
                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    // A refresh failure reaches both listeners with the SDK description but
                    // reports no event.
                    Logger.error("melteFenSdk", "topon Banner AD onBannerAutoRefreshFail");
                    if (TopOn.this.bannerAdShowListener != null) {
                        TopOn.this.bannerAdShowListener.onFailure(adError.getDesc());
                    }
                    if (TopOn.this.neoBannerAdListener != null) {
                        TopOn.this.neoBannerAdListener.onBannerError("topon Banner刷新失败：" + adError.getDesc());
                    }
                }
            });
            // The extras carry the raw sizes even when they were zero or negative and the layout
            // params above were skipped.
            Map<String, Object> localExtras = new HashMap<>();
            localExtras.put("key_width", width);
            localExtras.put("key_height", height);
            mBannerView.setLocalExtra(localExtras);
            // The result arrives through onBannerLoaded or onBannerFailed above.
            mBannerView.loadAd();
        } else {
            Logger.error("melteFenSdk", "topon SDK 未初始化！");
            // The neo banner listener is not told of the missing initialization, and no event is
            // reported.
            if (bannerAdShowListener != null) {
                bannerAdShowListener.onFailure("topon SDK 未初始化！");
            }
        }
    }


}
