/*
 * Base for ad SDK adapters. Each ad type has abstract load and show methods that take the app's
 * Activity and slot plus two listeners: one toward the host app and one back to the SDK's own
 * layer. The protected fields give subclasses places to keep those arguments between a load call
 * and the later show call or third-party callback. The splash listeners are static, so all adapter
 * instances share them, while every other field belongs to one instance.
 */
package neo.internal.ad;

import android.app.Activity;

import com.meltefen.ad.module.MelteFenSlot;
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

/**
 * 第三方广告 SDK 适配器的基类：各广告类型的加载和展示，以及适配器保存的当前状态
 */
public abstract class AdInterface {

    // 开屏回调，所有适配器共用
    protected static NeoSplashAdListener neoSplashAdListener;
    /**
     * Being static, a value stored here by one adapter is seen, and can be overwritten, by all
     * others.
     */
    protected static AdShowListener splashAdShowListener;

    // 激励视频
    protected Activity rewardVideoActivity;
    /**
     * Load and show keep separate activity and slot fields, so a show can carry a different slot
     * from the one used to load.
     */
    protected MelteFenSlot rewardVideoMelteFenSlot;
    protected AdVideoLoadListener adRewardVideoLoadListener;
    protected Activity showRewardVideoActivity;
    protected MelteFenSlot showRewardVideoMelteFenSlot;
    /**
     * There are two show listeners per video type: the Neo one faces the host app, and the Ad one
     * reports back inside the SDK.
     */
    protected NeoShowRewardVideoAdListener neoShowRewardVideoAdListener;
    protected AdVideoShowListener adRewardVideoShowListener;

    // 插屏
    protected Activity interstitialActivity;
    protected MelteFenSlot interstitialMelteFenSlot;
    protected AdLoadListener interstitialAdLoadListener;
    protected Activity showInterstitialActivity;
    protected MelteFenSlot showInterstitialMelteFenSlot;
    protected NeoShowInterstitialAdListener neoShowInterstitialAdListener;
    protected AdShowListener interstitialAdShowListener;

    // 开屏
    protected Activity splashActivity;
    protected MelteFenSlot splashMelteFenSlot;

    // 全屏视频
    protected Activity fullScreenVideoActivity;
    protected MelteFenSlot fullScreenMelteFenSlot;
    protected AdVideoLoadListener adFullScreenVideoLoadListener;
    protected Activity showFullScreenVideoActivity;
    protected MelteFenSlot showFullScreenMelteFenSlot;
    protected NeoShowFullScreenVideoAdListener neoShowFullScreenVideoAdListener;
    protected AdVideoShowListener adFullScreenVideoShowListener;

    // 原生模板
    protected Activity nativeExpressActivity;
    protected MelteFenSlot nativeExpressMelteFenSlot;
    protected NeoNativeExpressAdListener neoNativeExpressAdListener;
    protected AdLoadListener nativeExpressAdLoadListener;
    protected Activity showNativeExpressActivity;
    protected MelteFenSlot showNativeExpressSlot;
    protected NeoShowNativeExpressListener neoShowNativeExpressListener;
    protected AdShowListener nativeExpressAdShowListener;

    // Banner
    protected Activity bannerActivity;
    /**
     * Banner keeps only load-time state, since there is no banner show method.
     */
    protected MelteFenSlot bannerMelteFenSlot;
    protected NeoBannerAdListener neoBannerAdListener;
    protected AdShowListener bannerAdShowListener;

    /**
     * Readiness checks exist only for reward, interstitial and full-screen video; native express
     * also has separate load and show calls but no check here.
     */
    public abstract boolean isFullScreenVideoReady();

    public abstract boolean isInterstitialReady();

    public abstract boolean isRewardVideoReady();

    /**
     * Load reports through an AdVideoLoadListener, whose onAdLoadCached and onAdLoadSuccess give
     * two distinct ways to succeed.
     */
    public abstract void loadRewardVideoAd(Activity activity, MelteFenSlot melteFenSlot, AdVideoLoadListener adRewardVideoLoadListener);

    public abstract void showRewardVideoAd(Activity activity, MelteFenSlot melteFenSlot, NeoShowRewardVideoAdListener neoShowRewardVideoAdListener, AdVideoShowListener adRewardVideoShowListener);

    public abstract void loadInterstitialAd(Activity activity, MelteFenSlot melteFenSlot, AdLoadListener interstitialAdLoadListener);

    public abstract void showInterstitialAd(Activity activity, MelteFenSlot melteFenSlot, NeoShowInterstitialAdListener neoShowInterstitialAdListener, AdShowListener interstitialAdShowListener);

    /**
     * Splash, native and banner have no separate show method; their load call already takes the
     * show listener.
     */
    public abstract void loadSplashAd(Activity activity, MelteFenSlot melteFenSlot, NeoSplashAdListener neoSplashAdListener, AdShowListener splashAdShowListener);

    public abstract void loadFullScreenVideoAd(Activity activity, MelteFenSlot melteFenSlot, AdVideoLoadListener adFullScreenVideoLoadListener);

    public abstract void showFullScreenVideoAd(Activity activity, MelteFenSlot melteFenSlot, NeoShowFullScreenVideoAdListener neoShowFullScreenVideoAdListener, AdVideoShowListener adFullScreenVideoShowListener);

    /**
     * Native express takes a Neo listener for load results and an AdLoadListener for the SDK, and
     * showNativeExpressAd then takes its own pair.
     */
    public abstract void loadNativeExpressAd(Activity activity, MelteFenSlot melteFenSlot, NeoNativeExpressAdListener neoNativeExpressAdListener, AdLoadListener nativeExpressAdLoadListener);

    public abstract void loadNativeAd(Activity activity, MelteFenSlot melteFenSlot, NeoNativeAdListener neoNativeAdListener, AdShowListener nativeAdShowListener);

    public abstract void showNativeExpressAd(Activity activity, MelteFenSlot melteFenSlot, NeoShowNativeExpressListener neoShowNativeExpressListener, AdShowListener nativeExpressAdShowListener);

    public abstract void loadBannerAd(Activity activity, MelteFenSlot melteFenSlot, NeoBannerAdListener neoBannerAdListener, AdShowListener bannerAdShowListener);
}
