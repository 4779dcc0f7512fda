/*
 * Singleton entry point of an ad SDK. initialize activates the app with a server, which yields a
 * token, a ready flag and optional third-party SDK setup. Each load method checks the activation
 * state, fetches ad sources for the slot's sense id through requestSense when AdStateManager has
 * none, and hands the first source to an AdInterface made by AdFactory. Interfaces and slots
 * loaded for full-screen, interstitial, reward and native-express ads are kept in fields so the
 * matching show or readiness methods can use them later, while AdStateManager holds the cached and
 * requested state shared between load and show. A successful show increments a per-source daily
 * counter, and a connectivity receiver retries activation when the network returns.
 */
package com.meltefen.core;

import neo.internal.ad.AdFactory;
import neo.internal.ad.AdInterface;
import neo.internal.ad.AdStateManager;
import neo.internal.counter.AdCounter;
import neo.internal.callback.Callback;
import neo.internal.data.AdSource;
import neo.internal.data.request.RequestBuilder;
import neo.internal.net.ActivateRequest;
import neo.internal.net.SenseRequest;
import neo.internal.util.ApplicationInfoBuilder;
import neo.internal.util.DeviceInfo;
import neo.internal.util.Logger;
import neo.internal.util.ReceiverHolder;
import neo.internal.util.SdkConfigManager;
import neo.internal.util.SharedPrefs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.meltefen.ad.module.ErrorCode;
import com.meltefen.ad.module.MelteFenSlot;
import com.meltefen.listener.ActivateListener;
import com.meltefen.listener.AdLoadListener;
import com.meltefen.listener.AdShowListener;
import com.meltefen.listener.AdVideoLoadListener;
import com.meltefen.listener.AdVideoShowListener;
import com.meltefen.listener.InitializeListener;
import com.meltefen.listener.NeoBannerAdListener;
import com.meltefen.listener.NeoLoadFullScreenVideoAdListener;
import com.meltefen.listener.NeoLoadInterstitialAdListener;
import com.meltefen.listener.NeoLoadRewardVideoAdListener;
import com.meltefen.listener.NeoNativeAdListener;
import com.meltefen.listener.NeoNativeExpressAdListener;
import com.meltefen.listener.NeoShowFullScreenVideoAdListener;
import com.meltefen.listener.NeoShowInterstitialAdListener;
import com.meltefen.listener.NeoShowNativeExpressListener;
import com.meltefen.listener.NeoShowRewardVideoAdListener;
import com.meltefen.listener.NeoSplashAdListener;
import com.meltefen.listener.SenseListener;
import com.meltefen.model.response.ActivateResponse;
import com.meltefen.model.response.NeoSdkList;
import com.meltefen.model.response.SenseResponse;
import com.reyun.tracking.sdk.Tracking;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 对外提供的 SDK 调用类
 *  对外接口入口处会有衍生判断，比如错误码回调
 */
public class MelteFenManager {

    /**
     * Created at most once, by getInstance under the lock; every other method reads it directly
     * without taking the lock.
     */
    private static MelteFenManager instance;
    /**
     * Guards only singleton creation and peekInstance; the static flags and instance fields below
     * are read and written without it.
     */
    private static final Lock lock = new ReentrantLock();
    /**
     * Becomes true as soon as the singleton object exists, not when activation succeeds; load and
     * show methods test it to reject calls made before getInstance or initialize has run.
     */
    private static boolean initialized = false;
    /**
     * Set true only in onActivateResponse and false on activation failure; every load method
     * refuses to load while it is false.
     */
    public static boolean ready = false;
    /**
     * True from the moment activate() sends its request until either activation callback runs;
     * load methods use it to tell "activation in flight, just fail" apart from "not activated,
     * start activation".
     */
    public static boolean initializing = false;
    /**
     * Static, unlike the other per-type loading flags. It is set inside loadRewardVideoSource and
     * cleared by every reward load callback; requestRewardVideoAd and showRewardVideoAd both
     * refuse to run while it is true.
     */
    public static boolean rewardVideoLoading = false;

    /**
     * Static and assigned only in the constructor, so it keeps the context from the first
     * getInstance call; contexts passed to later calls are not stored.
     */
    public static Context appContext;
    public String appId;
    private String appKey;
    /**
     * Starts empty; getToken reloads it from shared preferences whenever it is empty, and
     * onActivateResponse overwrites it and persists it under the same key.
     */
    public String token = ""; //用于广告请求的token
    /**
     * Filled from Tracking.getDeviceId() during initialize, after the tracking library has been
     * initialized there.
     */
    public String deviceId;
    public String androidId;
    /**
     * Registered for connectivity broadcasts in initialize and unregistered in release; its
     * Runnable is the only automatic retry of activation.
     */
    ReceiverHolder receiver;
    /**
     * Replaced on every doInitialize call, so an internal reactivation that passes null drops the
     * listener supplied to initialize, and a later success or failure is then not reported to it.
     */
    private InitializeListener initializeListener;
    /**
     * Copied from the activation response; when true, onActivateResponse initializes each
     * third-party SDK in the returned list and saves the counter data.
     */
    public boolean sdkInitEnabled = false; //第三方SDK是否在CoreSDK初始化时就开始初始化

    /**
     * The third-party SDK list from the last activation response, stored only when sdkInitEnabled
     * is true.
     */
    private List<NeoSdkList> sdkList;

    public Callback<ActivateResponse> sdkConfigCallback;
    /**
     * Counts doInitialize calls that got past the cap; with the check "greater than 1" the values
     * go 0 to 1 to 2, so at most two activations start per process.
     */
    int initCount;
    /**
     * Package-private guard for splash loading; set in loadSplashAd before the source lookup and
     * cleared on every splash outcome.
     */
    boolean splashLoading = false;
    /**
     * Set in requestFullScreenVideoAd before the asynchronous work starts, so a second load or a
     * show during that window is rejected.
     */
    public boolean fullScreenVideoLoading = false;
    public boolean interstitialLoading = false;
    /**
     * True from the showInterstitialAd call until the adapter reports success, close or failure;
     * blocks both new interstitial loads and a second show.
     */
    public boolean interstitialShowing = false;

    // 插屏 全屏 激励 原生模板在下面
    AdInterface rewardVideoAdInterface;
    /**
     * Each AdInterface/MelteFenSlot pair below is written by the matching load-source method and
     * read by the show or readiness method, so a show uses the adapter and source chosen at load
     * time.
     */
    MelteFenSlot rewardVideoSlot;

    AdInterface interstitialAdInterface;
    MelteFenSlot interstitialSlot;

    AdInterface fullScreenVideoAdInterface;
    MelteFenSlot fullScreenVideoSlot;

    AdInterface nativeExpressAdInterface;
    MelteFenSlot nativeExpressSlot;

    /**
     * Private so the only way to create the object is getInstance; it records the context in the
     * static appContext.
     */
    private MelteFenManager(Context context) {
        appContext = context;
    }

    /**
     * The first caller's context builds the singleton; later calls return the same object and
     * ignore their context argument.
     */
    public static MelteFenManager getInstance(Context context) {
        try {
            lock.lock();
            if (!initialized) {
                instance = new MelteFenManager(context);
                initialized = true;
            }
        } finally {
            lock.unlock();
        }
        return instance;
    }

    /**
     * Read-modify-write of the daily show count keyed by source id and the source's sameDay value;
     * for example a stored count of 4 becomes 5. Any exception from AdCounter is printed and
     * swallowed, so a counting failure never breaks the show callbacks that call this.
     */
    private void incrementAdCount(Context context, String sourceId, String today) {
        AdCounter adCounter;
        try {
            adCounter = new AdCounter(context);
            int count = adCounter.getCount(sourceId, today);
            adCounter.setCount(sourceId, today, ++count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Entry point for apps. It validates its arguments, initializes tracking and config, fills the
     * singleton's ids, starts activation and registers the connectivity receiver; activation
     * itself is asynchronous and reports to the listener later.
     */
    public static void initialize(final Context context, String appId, String appKey, InitializeListener listener) {

        // A second call after a successful first call returns here without invoking the listener
        // at all, so only the first call's listener receives activation results.
        if (instance != null && instance.appId != null) {
            if (listener != null) Logger.d("","");
            return;
        }

        // Rejected calls report -1 with a message saying the parameters must not be empty, and
        // leave the singleton untouched.
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            if (listener != null) listener.onFailure(-1, "参数不能为空");
            return;
        }

        Logger.d("","开始激活SDK，appId："+appId);

        // 热云 参数初始化
        Tracking.initWithKeyAndChannelId((Application) context.getApplicationContext(), DeviceInfo.getAppKey(context), DeviceInfo.getChannelId(context));

        // Called before the singleton exists, with the context and appId given to this call.
        SdkConfigManager.getInstance().init(context, appId);

        // Makes sure the static instance exists; the return value is not needed because the static
        // field is used directly below.
        MelteFenManager.getInstance(context);

        // The Android secure settings id for this device, stored alongside the tracking device id.
        instance.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        instance.appId = appId;
        instance.appKey = appKey;
        instance.deviceId = Tracking.getDeviceId();

        Logger.d("","热云DeviceId:"+instance.deviceId);

        // Starts the first activation attempt before the receiver exists, so the receiver only
        // covers later retries.
        instance.doInitialize(appId, appKey, listener);

        // 网络恢复时，SDK 未就绪且不在初始化中则重新激活
        instance.receiver = new ReceiverHolder(new Runnable() {
            @Override
            public void run() {
                // Retries only when activation has not succeeded and no attempt is in flight;
                // doInitialize still applies its two-attempt cap, so after two attempts a network
                // change does nothing.
                if (!ready && !initializing) {
                    instance.doInitialize(instance.appId, instance.appKey, instance.initializeListener);
                }
            }
        });
        // CONNECTIVITY_ACTION broadcasts reach ReceiverHolder, which runs the Runnable above; the
        // receiver is registered on the context passed to initialize.
        context.registerReceiver(instance.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Common path for first activation and every reactivation (initialize, the network receiver,
     * token expiry and load calls made while not ready). It stores the listener, applies the
     * attempt cap, refreshes the platform value and calls activate.
     */
    private void doInitialize(String appId, String appKey, InitializeListener listener) {
        instance.initializeListener = listener;
        // 最多发起两次激活
        if (initCount > 1) return;
        // Counted before activate, even though activate may return early on empty ids. Example:
        // initialize makes the first call (0 to 1), a TOKEN_OVERDUE reply makes the second (1 to
        // 2), and every later call returns at the check above.
        initCount++;

        // Derived from the device each time; onActivateResponse may overwrite it with 1 when the
        // server reports environment 1.
        MelteFenConfig.platform = DeviceInfo.getPlatform(appContext);
        activate(appId, appKey);
    }



    /**
     * Banner flow. It picks the first ad source for the slot's sense id, copies that source's ids
     * into the slot, and lets the adapter load and show the banner with the caller's listener; the
     * AdShowListener only updates counts and shared state.
     */
    private void loadBannerSource(Activity activity, MelteFenSlot bannerSlot, NeoBannerAdListener listener) {
        final String sameDay;
        final String sourceId;
        final int adSdkId;
        AdInterface adInterf;
        // AdStateManager keeps the source list per sense id; only element 0 is ever used, so its
        // ordering decides which network serves the banner.
        List<AdSource> adSources = AdStateManager.getAdSources(bannerSlot.getSenseId());
        if (adSources.size() == 0) {
            AdStateManager.resetShowState();
            // An empty source list clears the shared show state and reports an error with an empty
            // message.
            listener.onBannerError("");
            return;
        }
        if (adSources.size() > 0) {

            // These fields are written into the slot so the adapter and later callbacks know which
            // source, core, group and day bucket the ad belongs to.
            sourceId = adSources.get(0).getSourceId();
            sameDay = adSources.get(0).getSameDay();
            adSdkId = adSources.get(0).getAdSdkId();
            String coreId = adSources.get(0).getCoreId();
            String groupId = adSources.get(0).getGroupId();
            bannerSlot.setAdSdkId(adSdkId);
            bannerSlot.setCoreId(coreId);
            bannerSlot.setSourceId(sourceId);
            bannerSlot.setGroupId(groupId);
            bannerSlot.setSameDay(sameDay);
            // AdFactory maps the numeric SDK id to an adapter; a null result means no adapter
            // exists for that id, and that case is reported through the else branch below.
            adInterf = AdFactory.createInterface(AdFactory.getSdk(adSdkId));
        } else {
            return;
        }

        if (adInterf != null) {
            adInterf.loadBannerAd(activity, bannerSlot, listener, new AdShowListener() {
                @Override
                public void onAdShowSuccess() {
                    // The count is keyed by the source id and sameDay captured at load time, so it
                    // is charged to the source that served this banner.
                    incrementAdCount(appContext, sourceId, sameDay);
                    AdStateManager.resetShowState();
                }

                @Override
                public void onClose() {
                    AdStateManager.resetShowState();
                }

                @Override
                public void onFailure(String message) {
                    // The failure is recorded against the source id in AdStateManager, but the
                    // banner listener is not told from here.
                    AdStateManager.markSourceFailed(sourceId);
                }
            });
        } else {
            listener.onBannerError("");
        }
    }

    /**
     * Full-screen video flow after the sense check. It fills the slot from the first source,
     * stores the adapter and slot for showFullScreenVideoAd, and keeps fullScreenVideoLoading true
     * until one of the load callbacks clears it.
     */
    private void loadFullScreenVideoSource(Activity activity, MelteFenSlot adSlot, NeoLoadFullScreenVideoAdListener listener) {
        final String sameDay;
        final String sourceId;
        final int adSdkId;
        List<AdSource> adSources = AdStateManager.getAdSources(adSlot.getSenseId());

        if (adSources.size() == 0) {
            Logger.failure("", "全屏视频加载无可用广告源 size = 0");
            // With no source the loading flag set by requestFullScreenVideoAd must be cleared
            // here, otherwise later loads and shows would keep reporting that a load is in
            // progress.
            fullScreenVideoLoading = false;
            listener.onFullScreenVideoError("全屏视频无可用广告源");
            return;
        }

        if (adSources.size() > 0) {

            // Already true when reached through requestFullScreenVideoAd; set again so the flag
            // holds even if this method is reached another way.
            fullScreenVideoLoading = true;

            sourceId = adSources.get(0).getSourceId();
            sameDay = adSources.get(0).getSameDay();
            adSdkId = adSources.get(0).getAdSdkId();
            String coreId = adSources.get(0).getCoreId();
            String groupId = adSources.get(0).getGroupId();
            adSlot.setAdSdkId(adSdkId);
            adSlot.setCoreId(coreId);
            adSlot.setSourceId(sourceId);
            adSlot.setGroupId(groupId);
            adSlot.setSameDay(sameDay);

            // The adapter and slot are stored before the null check, so a missing adapter leaves
            // fullScreenVideoAdInterface null and showFullScreenVideoAd then rejects.
            fullScreenVideoAdInterface = AdFactory.createInterface(AdFactory.getSdk(adSdkId));
            fullScreenVideoSlot = adSlot;

            if (fullScreenVideoAdInterface == null) {
                fullScreenVideoLoading = false;
                // A missing adapter counts as a failure of this source in AdStateManager.
                AdStateManager.markSourceFailed(sourceId);
                Logger.failure("", "全屏视频 adInterf 不存在");
                listener.onFullScreenVideoError("全屏视频无可用广告源");
                return;
            }

            fullScreenVideoAdInterface.loadFullScreenVideoAd(activity, adSlot, new AdVideoLoadListener() {
                @Override
                public void onAdLoadCached() {
                    // The cached callback only clears the loading flag; the caller's listener
                    // hears about success only from onAdLoadSuccess below.
                    fullScreenVideoLoading = false;
                }

                @Override
                public void onAdLoadSuccess() {
                    // Records the loaded full-screen state in AdStateManager before telling the
                    // caller, so a show started from inside the listener already sees the cached
                    // state.
                    AdStateManager.markFullScreenLoaded(1);
                    fullScreenVideoLoading = false;
                    listener.onFullScreenVideoLoaded("全屏广告加载成功");
                }

                @Override
                public void onFailure(String message) {
                    AdStateManager.markSourceFailed(sourceId);
                    fullScreenVideoLoading = false;
                    listener.onFullScreenVideoError(message);
                }
            });
        }
    }

    /**
     * Interstitial flow after the sense check. The adapter is stored only after it proves
     * non-null, and a load failure clears both stored fields so showInterstitialAd rejects until a
     * new load succeeds.
     */
    private void loadInterstitialSource(Activity activity, MelteFenSlot adSlot, NeoLoadInterstitialAdListener listener) {
        final String sameDay;
        final String sourceId;
        final int adSdkId;
        List<AdSource> adSources = AdStateManager.getAdSources(adSlot.getSenseId());

        if (adSources.size() == 0) {
            // The flag may still be false here, because loadInterstitialAd does not set it;
            // clearing it keeps the state consistent either way.
            interstitialLoading = false;
            Logger.failure("", "插屏加载无可用广告源");
            listener.onInterstitialError("插屏无可用广告源");
            return;
        }

        if (adSources.size() > 0) {

            interstitialLoading = true;

            sourceId = adSources.get(0).getSourceId();
            sameDay = adSources.get(0).getSameDay();
            adSdkId = adSources.get(0).getAdSdkId();

            String coreId = adSources.get(0).getCoreId();
            String groupId = adSources.get(0).getGroupId();
            adSlot.setAdSdkId(adSdkId);
            adSlot.setCoreId(coreId);
            adSlot.setSourceId(sourceId);
            adSlot.setGroupId(groupId);
            adSlot.setSameDay(sameDay);
            AdInterface adInterf = AdFactory.createInterface(AdFactory.getSdk(adSdkId));

            if (adInterf == null) {
                interstitialLoading = false;
                AdStateManager.markSourceFailed(sourceId);
                Logger.failure("", "");
                listener.onInterstitialError("插屏无可用广告源");
                return;
            }

            // Written only on the non-null path, so a stale interstitial adapter from an earlier
            // load is kept when the new source has no adapter.
            interstitialAdInterface = adInterf;
            interstitialSlot = adSlot;

            adInterf.loadInterstitialAd(activity, adSlot, new AdLoadListener() {
                @Override
                public void onAdLoadSuccess() {
                    interstitialLoading = false;
                    // The loaded state is recorded before the caller is told, so
                    // isInterstitialCached is already consistent inside onInterstitialLoaded.
                    AdStateManager.markInterstitialLoaded(1);
                    listener.onInterstitialLoaded("插屏广告加载成功");
                }

                @Override
                public void onFailure(String message) {
                    interstitialLoading = false;
                    // Clearing the stored pair makes showInterstitialAd fail its null check even
                    // if AdStateManager still reports an interstitial as cached.
                    interstitialAdInterface = null;
                    interstitialSlot = null;
                    AdStateManager.markSourceFailed(sourceId);
                    listener.onInterstitialError("");
                }
            });
        }
    }

    /**
     * Reward video flow after the sense check. rewardVideoLoading is raised here, the adapter and
     * slot are stored for showRewardVideoAd, and every callback lowers the flag.
     */
    private void loadRewardVideoSource(Activity activity, MelteFenSlot adSlot, NeoLoadRewardVideoAdListener listener) {
        final String sameDay;
        final String sourceId;
        final int adSdkId;
        List<AdSource> adSources = AdStateManager.getAdSources(adSlot.getSenseId());

        if (adSources.size() == 0) {
            rewardVideoLoading = false;
            Logger.failure("", "激励视频加载无可用广告源");
            listener.onRewardVideoError("激励视频无可用广告源");
            return;
        }
        if (adSources.size() > 0) {

            // This is the first place the reward loading flag becomes true; requestRewardVideoAd
            // only reads it.
            rewardVideoLoading = true;

            sourceId = adSources.get(0).getSourceId();
            sameDay = adSources.get(0).getSameDay();
            adSdkId = adSources.get(0).getAdSdkId();

            String coreId = adSources.get(0).getCoreId();
            String groupId = adSources.get(0).getGroupId();
            adSlot.setAdSdkId(adSdkId);
            adSlot.setCoreId(coreId);
            adSlot.setSourceId(sourceId);
            adSlot.setGroupId(groupId);
            adSlot.setSameDay(sameDay);
            AdInterface adInterf = AdFactory.createInterface(AdFactory.getSdk(adSdkId));

            if (adInterf == null) {
                rewardVideoLoading = false;
                AdStateManager.markSourceFailed(sourceId);
                Logger.failure("", "");
                listener.onRewardVideoError("激励视频无可用广告源");
                return;
            }
            // Stored only after the adapter proves non-null, so the show method always has a
            // matching pair from the same successful selection.
            rewardVideoSlot = adSlot;
            rewardVideoAdInterface = adInterf;

            rewardVideoAdInterface.loadRewardVideoAd(activity, adSlot, new AdVideoLoadListener() {
                @Override
                public void onAdLoadCached() {
                    // Unlike the full-screen flow, the cached callback is the one that marks the
                    // reward as loaded and notifies the caller, and onAdLoadSuccess below only
                    // clears the flag.
                    AdStateManager.markRewardLoaded(1);
                    rewardVideoLoading = false;
                    listener.onRewardVideoLoaded("");
                }

                @Override
                public void onAdLoadSuccess() {
                    rewardVideoLoading = false;
                }

                @Override
                public void onFailure(String message) {
                    AdStateManager.markSourceFailed(sourceId);
                    rewardVideoLoading = false;
                    // Only the interface is cleared; showRewardVideoAd and isRewardVideoReady
                    // check both fields, so a null interface alone is enough to block them.
                    rewardVideoAdInterface = null;
                    listener.onRewardVideoError("");
                }
            });
        }
    }

    /**
     * Native-express flow. The caller's listener goes straight to the adapter, and the
     * AdLoadListener here only records state: success marks the native slot loaded and failure
     * clears the stored adapter and slot.
     */
    private void loadNativeExpressSource(Activity activity, MelteFenSlot adSlot, NeoNativeExpressAdListener listener) {
        final String sameDay;
        final String sourceId;
        final int adSdkId;
        List<AdSource> adSources = AdStateManager.getAdSources(adSlot.getSenseId());

        if (adSources.size() == 0) {
            Logger.failure("", "原生模板广告，无可用广告源");
            // Shared show state is reset and the listener is called only if present, matching the
            // null tolerance of this path.
            AdStateManager.resetShowState();
            if (listener != null) listener.onLoadError("原生模板广告，无可用广告源");
            return;
        }

        if (adSources.size() > 0) {

            sourceId = adSources.get(0).getSourceId();
            sameDay = adSources.get(0).getSameDay();
            adSdkId = adSources.get(0).getAdSdkId();

            String coreId = adSources.get(0).getCoreId();
            String groupId = adSources.get(0).getGroupId();
            adSlot.setAdSdkId(adSdkId);
            adSlot.setCoreId(coreId);
            adSlot.setSourceId(sourceId);
            adSlot.setGroupId(groupId);
            adSlot.setSameDay(sameDay);
            AdInterface adInterf = AdFactory.createInterface(AdFactory.getSdk(adSdkId));

            // Stored before the null check, so when no adapter exists the field becomes null and
            // showNativeExpressAd rejects.
            nativeExpressAdInterface = adInterf;
            nativeExpressSlot = adSlot;

            if (nativeExpressAdInterface == null) { listener.onLoadError("加载原生模板广告 adInterf 不存在"); return;}

            nativeExpressAdInterface.loadNativeExpressAd(activity, adSlot, listener, new AdLoadListener() {
                @Override
                public void onAdLoadSuccess() {
                    // Only AdStateManager is updated; success reaches the caller through the
                    // listener the adapter received.
                    AdStateManager.markNativeLoaded(1);
                }
                @Override
                public void onFailure(String message) {
                    // Clearing the pair makes showNativeExpressAd reject even if the
                    // native-express cached flag is still set.
                    nativeExpressAdInterface = null;
                    nativeExpressSlot = null;
                }
            });
        }
    }

    /**
     * Splash flow after the sense check. The adapter loads and shows in one step with the caller's
     * listener, while the AdShowListener clears splashLoading on success, close or failure, counts
     * a successful show and marks a failing source.
     */
    private void loadSplashSource(Activity activity, MelteFenSlot adSlot, NeoSplashAdListener listener) {
        List<AdSource> adSources;
        final String sameDay;
        final String sourceId;
        final int adSdkId;

        adSources = AdStateManager.getAdSources(adSlot.getSenseId());

        if (adSources.size() == 0) {
            Logger.failure("", "无可用广告源");
            AdStateManager.resetShowState();
            // splashLoading was raised in loadSplashAd; without clearing it here every later
            // splash request would be dropped.
            splashLoading = false;
            if (listener != null) listener.onSplashError("无可用广告源");
            return;
        }

        if (adSources.size() > 0) {

            sourceId = adSources.get(0).getSourceId();
            sameDay = adSources.get(0).getSameDay();
            adSdkId = adSources.get(0).getAdSdkId();
            String coreId = adSources.get(0).getCoreId();
            String groupId = adSources.get(0).getGroupId();
            adSlot.setAdSdkId(adSdkId);
            adSlot.setCoreId(coreId);
            adSlot.setSourceId(sourceId);
            adSlot.setGroupId(groupId);
            adSlot.setSameDay(sameDay);
            AdInterface adInterf = AdFactory.createInterface(AdFactory.getSdk(adSdkId));

            // 开屏
            if (adInterf != null) {
                adInterf.loadSplashAd(activity, adSlot, listener, new AdShowListener() {
                    @Override
                    public void onAdShowSuccess() {
                        // Each terminal callback clears the flag first, so a new splash can be
                        // requested as soon as this one ends.
                        splashLoading = false;
                        incrementAdCount(appContext, sourceId, sameDay);
                        AdStateManager.resetShowState();
                    }

                    @Override
                    public void onClose() {
                        splashLoading = false;
                        AdStateManager.resetShowState();
                    }

                    @Override
                    public void onFailure(String message) {
                        splashLoading = false;
                        AdStateManager.markSourceFailed(sourceId);
                    }
                });
            } else {
                // A missing adapter reports an empty error, logs it and releases the splash guard.
                listener.onSplashError("");
                Logger.failure("", "");
                splashLoading = false;
            }
        }
    }


    /**
     * 获取全局对象实例，不初始化SDK，可能返回null。
     */
    public static MelteFenManager peekInstance() {
        MelteFenManager result = null;
        try {
            lock.lock();
            result = instance;
        } finally {
            lock.unlock();
        }
        return result;
    }

    /**
     * Shared by loadFullScreenVideoAd after its activation checks. An existing cached ad
     * short-circuits to "loaded", an in-flight load is rejected, and otherwise the flag is raised
     * and sources are taken from AdStateManager or fetched with requestSense.
     */
    private void requestFullScreenVideoAd(final Activity activity, final MelteFenSlot adSlot, final NeoLoadFullScreenVideoAdListener listener) {

        // The cache test comes before the loading test, so a cached ad is reported as loaded even
        // while the loading flag is set, and the flag is then cleared.
        if (AdStateManager.isFullScreenCached()) {
            listener.onFullScreenVideoLoaded("");
            fullScreenVideoLoading = false;
            return;
        } else {
            if (fullScreenVideoLoading) {
                listener.onFullScreenVideoError("全屏视频广告正在加载中");
                return;
            }
        }

        // Raised before any asynchronous work so a second call during the sense request hits the
        // "loading" branch above.
        fullScreenVideoLoading = true;
        // Records this slot as the current full-screen request in AdStateManager before the
        // sources are looked up.
        AdStateManager.markRequested(adSlot);

        final String senseId = adSlot.getSenseId();
        // When sources for this sense id are already known the network round trip is skipped.
        if (AdStateManager.hasAdSources(senseId)) {
            loadFullScreenVideoSource(activity, adSlot, listener);
        } else {
            instance.requestSense(appContext, senseId, new SenseListener() {
                @Override
                public void onGetSenseSuccess(SenseResponse data) {
                    // A 200 code means sources were stored for this sense id; any other code is
                    // sent to this same listener's onFailure with an empty message. On
                    // TOKEN_OVERDUE activation is restarted with no listener first, and both
                    // branches end with code equal to the server code.
                    if (data.getCode() == 200) {
                        Logger.success("", "FullScreenVideoAd 广告源获取成功。");
                        loadFullScreenVideoSource(activity, adSlot, listener);
                    } else {
                        int code;
                        String message = "";
                        if (data.getCode() == ErrorCode.TOKEN_OVERDUE) {
                            doInitialize(appId, appKey, null);
                            code = ErrorCode.TOKEN_OVERDUE;
                        } else {
                            code = data.getCode();
                        }
                        // Calls the anonymous class's own onFailure, so server-side errors and
                        // transport errors share one cleanup path.
                        onFailure(code, message);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // String concatenation turns a null message into the text "null" instead of
                    // passing null on.
                    message = "" + message;
                    Logger.failure("", message);
                    // Releases the guard raised before the request so a later load can try again.
                    fullScreenVideoLoading = false;
                    listener.onFullScreenVideoError(message);
                }
            });
        }
    }

    /**
     * Shared by loadRewardVideoAd after its activation checks. Unlike the full-screen version, the
     * in-flight test runs before the cache test, and the loading flag is only raised later inside
     * loadRewardVideoSource, not during the sense request.
     */
    private void requestRewardVideoAd(final Activity activity, final MelteFenSlot adSlot, final NeoLoadRewardVideoAdListener listener) {

        if (rewardVideoLoading) {
            listener.onRewardVideoError("激励视频广告正在加载中");
            return;
        }

        if (AdStateManager.isRewardVideoCached()) {
            // A cached reward ad is reported as loaded without touching the loading flag.
            listener.onRewardVideoLoaded("");
            return;
        }

        // Records this slot as the current reward request in AdStateManager before the source
        // lookup.
        AdStateManager.markRewardVideoRequested(adSlot);

        final String senseId = adSlot.getSenseId();
        if (AdStateManager.hasAdSources(senseId)) {
            loadRewardVideoSource(activity, adSlot, listener);
        } else {
            instance.requestSense(appContext, senseId, new SenseListener() {
                @Override
                public void onGetSenseSuccess(SenseResponse data) {
                    if (data.getCode() == 200) {
                        Logger.success("", "RewardVideoAd 广告源获取成功。");
                        // Sources for this sense id are now stored, so the load continues exactly
                        // as if they had already been known.
                        loadRewardVideoSource(activity, adSlot, listener);
                    } else {
                        int code;
                        String message = "";
                        if (data.getCode() == ErrorCode.TOKEN_OVERDUE) {
                            // On TOKEN_OVERDUE this call and the one in onFailure below both run
                            // doInitialize, and each counts toward the two-attempt cap.
                            doInitialize(appId, appKey, null);
                            code = ErrorCode.TOKEN_OVERDUE;
                        } else {
                            code = data.getCode();
                        }
                        onFailure(code, message);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    message = "" + message;
                    Logger.failure("", message);
                    rewardVideoLoading = false;
                    listener.onRewardVideoError(message);
                    /*
                     *token 为空或失效，重新激活
                     */
                    if (TextUtils.isEmpty(getToken())
                            || code == ErrorCode.TOKEN_OVERDUE) {
                        // Reactivation also runs when the token is empty, which covers
                        // requestSense's early -1 failure when no token has been stored yet. It
                        // passes a null listener, so the app's initialize listener is replaced.
                        doInitialize(appId, appKey, null);
                    }
                }
            });
        }
    }

    /**
     * Returns the in-memory token, first reloading it from shared preferences under "token" when
     * it is empty; the loaded value is cached in the field for later calls.
     */
    private String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = SharedPrefs.getInstance(appContext).getString("token");
        }
        return token;
    }


    /**
     * 清理初始化回调并注销广播接收器。
     */
    public synchronized void release(Activity activity) {
        /***
         * 清理回调
         */
        initializeListener = null;

        // The receiver is unregistered from appContext only when both are set; the static flags,
        // stored adapters and AdStateManager state are left unchanged.
        if (receiver != null && appContext != null) {
            appContext.unregisterReceiver(receiver);
        }
    }


    /**
     * Banner entry point. Checks run in order: arguments, singleton existence, activation state;
     * then sources are loaded directly or fetched with requestSense first. Every error path
     * reports an empty message.
     */
    public void loadBannerAd(Activity activity, MelteFenSlot adSlot, NeoBannerAdListener listener) {
        Logger.d("","--------start loading BannerAd----------");
        if (activity == null || adSlot == null || listener == null) {
            if (listener != null) listener.onBannerError("");
            return;
        } else {
            if (!initialized) {
                listener.onBannerError("");
                return;
            }
        }

        // When not ready and nothing is in flight, activation is started but this call still
        // fails; the caller has to load again after activation completes.
        if (!ready) {
            if (initializing) {
                listener.onBannerError("");
                return;
            } else {
                instance.doInitialize(appId, appKey, null);
                listener.onBannerError("");
                return;
            }
        }

        final String senseId = adSlot.getSenseId();

        // Known sources skip the network request; otherwise requestSense stores them for this
        // sense id before loadBannerSource reads them.
        if (AdStateManager.hasAdSources(senseId)) {
            loadBannerSource(activity, adSlot, listener);
        } else {
            instance.requestSense(appContext, senseId, new SenseListener() {
                @Override
                public void onGetSenseSuccess(SenseResponse data) {
                    if (data.getCode() == 200) {
                        Logger.success("", "BannerAd 广告源获取成功。");
                        loadBannerSource(activity, adSlot, listener);
                    } else {
                        int code;
                        String message = "";

                        // Token expiry restarts activation with no listener and still reports this
                        // request as failed.
                        if (data.getCode() == ErrorCode.TOKEN_OVERDUE) {
                            doInitialize(appId, appKey, null);
                            code = ErrorCode.TOKEN_OVERDUE;
                        } else {
                            code = data.getCode();
                        }
                        onFailure(code, message);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    message = "" + message;
                    Logger.failure("", message);
                    listener.onBannerError("");
                }
            });
        }
    }

    /**
     * Full-screen entry point. Unlike the banner entry it does not null-check its arguments, so a
     * null listener or slot fails on first use.
     */
    public void loadFullScreenVideoAd(Activity activity, MelteFenSlot adSlot, NeoLoadFullScreenVideoAdListener listener) {
        Logger.d("","--------start loading FullScreenVideoAd----------");
        if (!initialized) {
            listener.onFullScreenVideoError("");
            return;
        }

        if (!ready) {
            if (initializing) {
                listener.onFullScreenVideoError("");
            } else {
                instance.doInitialize(appId, appKey, null);
                listener.onFullScreenVideoError("");
            }
            return;
        }

        // Passing the activation checks hands over to requestFullScreenVideoAd, which adds the
        // cache and in-flight checks.
        requestFullScreenVideoAd(activity, adSlot, listener);
    }

    /**
     * Interstitial entry point. After the argument and activation checks it rejects while a load
     * or show is in progress, reports an already cached ad as loaded, and otherwise records the
     * request and loads sources.
     */
    public void loadInterstitialAd(Activity activity, MelteFenSlot adSlot, NeoLoadInterstitialAdListener listener) {
        Logger.d("","--------start loading InterstitialAd----------");
        if (activity == null || adSlot == null || listener == null) {
            if (listener != null) listener.onInterstitialError("参数不能为空");
            return;
        } else {
            if (!initialized) {
                listener.onInterstitialError("SDK未完成初始化");
                return;
            }
        }

        if (!ready) {
            if (initializing) {
                listener.onInterstitialError("SDK初始化中，请在初始化完成后调取广告。");
            } else {
                instance.doInitialize(appId, appKey, null);
                listener.onInterstitialError("");
            }
            return;
        }

        // interstitialLoading is raised only inside loadInterstitialSource, so two calls made
        // during the same sense request can both pass this check.
        if (interstitialLoading) {
            listener.onInterstitialError("插屏广告正在加载中");
            return;
        }

        // A new load is refused while an interstitial is on screen; the flag is cleared by any of
        // the show callbacks.
        if (interstitialShowing) {
            listener.onInterstitialError("请在广告关闭后调用本方法");
            return;
        }

        // A cached interstitial is reported as loaded instead of being replaced, so a new source
        // is only chosen after a show, close or failure resets the cached state.
        if (AdStateManager.isInterstitialCached()) {
            listener.onInterstitialLoaded("插屏广告已加载");
            return;
        }

        // Records this slot as the current interstitial request in AdStateManager before the
        // source lookup.
        AdStateManager.markInterstitialRequested(adSlot);

        final String senseId = adSlot.getSenseId();

        if (AdStateManager.hasAdSources(senseId)) {
            loadInterstitialSource(activity, adSlot, listener);
        } else {
            instance.requestSense(appContext, senseId, new SenseListener() {
                @Override
                public void onGetSenseSuccess(SenseResponse data) {
                    if (data.getCode() == 200) {
                        Logger.success("", "InterstitialAd 广告源获取成功。");
                        loadInterstitialSource(activity, adSlot, listener);
                    } else {
                        int code;
                        String message = "";

                        if (data.getCode() == ErrorCode.TOKEN_OVERDUE) {
                            doInitialize(appId, appKey, null);
                            code = ErrorCode.TOKEN_OVERDUE;
                        } else {
                            code = data.getCode();
                        }
                        onFailure(code, message);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // Also clears the guard on transport failures, where no source was ever
                    // chosen.
                    interstitialLoading = false;
                    message = "" + message;
                    Logger.failure("", message);
                    listener.onInterstitialError("");
                }
            });
        }
    }

    /**
     * Reward video entry point; like the full-screen entry it skips argument null checks and
     * forwards to requestRewardVideoAd once activation checks pass.
     */
    public void loadRewardVideoAd(Activity activity, MelteFenSlot adSlot, NeoLoadRewardVideoAdListener listener) {
        Logger.d("","----------start loading RewardVideoAd----------");

        if (!initialized) {
            listener.onRewardVideoError("");
            return;
        }

        if (!ready) {
            if (initializing) {
                listener.onRewardVideoError("");
            } else {
                instance.doInitialize(appId, appKey, null);
                listener.onRewardVideoError("");
            }
            return;
        }
        requestRewardVideoAd(activity, adSlot, listener);
    }

    /**
     * Native ad entry point. There is no cached-state or in-flight check, so each call selects a
     * source again; the adapter loads and shows through the caller's listener in a single call.
     */
    public void loadNativeAd(final Activity activity, final MelteFenSlot adSlot, final NeoNativeAdListener listener) {
        Logger.d("","--------start loading NativeAd----------");
        if (activity == null || adSlot == null || listener == null) {
            if (listener != null) listener.onLoadError("参数不能为空");
            return;
        } else {
            if (!initialized) {
                listener.onLoadError("SDK未完成初始化");
                return;
            }
        }

        if (!ready) {
            if (initializing) {
                listener.onLoadError("SDK初始化中，请在初始化完成后调取广告。");
            } else {
                instance.doInitialize(appId, appKey, null);
                listener.onLoadError("");
            }
            return;
        }

        final String senseId = adSlot.getSenseId();

        if (AdStateManager.hasAdSources(senseId)) {
            loadNativeSource(activity, adSlot, listener);
        } else {
            instance.requestSense(appContext, senseId, new SenseListener() {

                @Override
                public void onGetSenseSuccess(SenseResponse data) {
                    if (data.getCode() == 200) {
                        Logger.success("", "NativeAd 广告源获取成功。");
                        loadNativeSource(activity, adSlot, listener);
                    } else {
                        int code;
                        String message = "";

                        if (data.getCode() == ErrorCode.TOKEN_OVERDUE) {
                            doInitialize(appId, appKey, null);
                            code = ErrorCode.TOKEN_OVERDUE;
                        } else {
                            code = data.getCode();
                        }
                        onFailure(code, message);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    message = "" + message;
                    Logger.failure("", message);
                    listener.onLoadError(message);
                }
            });
        }
    }

    /**
     * Fills the slot from the first source and lets the adapter load and show at once. Nothing is
     * stored in fields because there is no separate show step for this type; show success counts
     * and resets shared state, and failure marks the source and forwards the message.
     */
    private void loadNativeSource(Activity activity, MelteFenSlot adSlot, NeoNativeAdListener listener) {
        List<AdSource> adSources = AdStateManager.getAdSources(adSlot.getSenseId());
        if (adSources.size() == 0) {
            Logger.failure("", "原生广告，无可用广告源");
            listener.onLoadError("原生广告，无可用广告源");
            return;
        }

        final String sourceId = adSources.get(0).getSourceId();
        final String sameDay = adSources.get(0).getSameDay();
        int adSdkId = adSources.get(0).getAdSdkId();
        adSlot.setAdSdkId(adSdkId);
        adSlot.setCoreId(adSources.get(0).getCoreId());
        adSlot.setSourceId(sourceId);
        adSlot.setGroupId(adSources.get(0).getGroupId());
        adSlot.setSameDay(sameDay);
        AdInterface adInterf = AdFactory.createInterface(AdFactory.getSdk(adSdkId));

        // With no adapter for the SDK id the caller gets an error naming the missing adapter, and
        // no source is marked as failed.
        if (adInterf == null) { listener.onLoadError("加载原生广告 adInterf 不存在"); return; }

        adInterf.loadNativeAd(activity, adSlot, listener, new AdShowListener() {
            @Override
            public void onAdShowSuccess() {
                incrementAdCount(appContext, sourceId, sameDay);
                AdStateManager.resetShowState();
            }

            @Override
            public void onClose() {
                AdStateManager.resetShowState();
            }

            @Override
            public void onFailure(String message) {
                AdStateManager.markSourceFailed(sourceId);
                listener.onLoadError(message);
            }
        });
    }


    // 开始请求模板
    public void loadNativeExpressAd(Activity activity, MelteFenSlot adSlot, NeoNativeExpressAdListener listener) {
        // Native-express load entry. Besides the usual checks, an already cached native-express ad
        // is reported as loaded at once, so a new source is only chosen after the cached one is
        // shown or reset.
        Logger.d("","--------start loading NativeExpressAd----------");
        if (activity == null || adSlot == null || listener == null) {
            if (listener != null) listener.onLoadError("参数不能为空");
            return;
        } else {
            if (!initialized) {
                listener.onLoadError("SDK未完成初始化");
                return;
            }
        }

        if (!ready) {
            if (initializing) {
                listener.onLoadError("SDK初始化中，请在初始化完成后调取广告。");
            } else {
                instance.doInitialize(appId, appKey, null);
                listener.onLoadError("");
            }
            return;
        }

        // Returning early here keeps the stored adapter and slot in place, which
        // showNativeExpressAd depends on.
        if (AdStateManager.isNativeExpressCached()) { listener.onNativeExpressLoaded("模板广告已加载。"); return; }

        final String senseId = adSlot.getSenseId();

        if (AdStateManager.hasAdSources(senseId)) {
            loadNativeExpressSource(activity, adSlot, listener);
        } else {
            instance.requestSense(appContext, senseId, new SenseListener() {

                @Override
                public void onGetSenseSuccess(SenseResponse data) {
                    if (data.getCode() == 200) {
                        Logger.success("", "NativeExpressAd 广告源获取成功。");
                        loadNativeExpressSource(activity, adSlot, listener);

                    } else {
                        int code;
                        String message = "";

                        if (data.getCode() == ErrorCode.TOKEN_OVERDUE) {
                            doInitialize(appId, appKey, null);
                            code = ErrorCode.TOKEN_OVERDUE;
                        } else {
                            code = data.getCode();
                        }
                        onFailure(code, message);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    message = "" + message;
                    Logger.failure("", message);
                    if (listener != null) listener.onLoadError("");
                }
            });
        }
    }

    // 显示原生模板
    public void showNativeExpressAd(Activity activity, MelteFenSlot adSlot, NeoShowNativeExpressListener listener) {
        // Shows the native-express ad prepared by loadNativeExpressAd. It requires the cached flag
        // and the stored adapter and slot, then copies the stored slot's source fields onto the
        // caller's slot before the adapter shows it.
        Logger.d("","--------start showing NativeExpressAd----------");
        if (activity == null || adSlot == null || listener == null) {
            if (listener != null) listener.onShowError("参数不能为空");
            return;
        } else {
            if (!initialized) {
                listener.onShowError("SDK未完成初始化");
                return;
            }
        }

        // Both the AdStateManager flag and the stored pair must be present; a failed load clears
        // the pair even if the flag stays set.
        if (!AdStateManager.isNativeExpressCached()) {
            listener.onShowError("");
            return;
        }

        if (nativeExpressAdInterface == null || nativeExpressSlot == null) {
            listener.onShowError("");
            return;
        }

        // Six fields, including senseId, are overwritten, so whatever the caller's slot held, the
        // show and the counter use the source that was actually loaded.
        adSlot.setAdSdkId(nativeExpressSlot.getAdSdkId());
        adSlot.setCoreId(nativeExpressSlot.getCoreId());
        adSlot.setSourceId(nativeExpressSlot.getSourceId());
        adSlot.setGroupId(nativeExpressSlot.getGroupId());
        adSlot.setSameDay(nativeExpressSlot.getSameDay());
        adSlot.setSenseId(nativeExpressSlot.getSenseId());
        nativeExpressAdInterface.showNativeExpressAd(activity, adSlot, listener, new AdShowListener() {
            @Override
            public void onAdShowSuccess() {
                // adSlot already carries the copied source id and day, so the count is charged to
                // the loaded source.
                incrementAdCount(appContext, adSlot.getSourceId(), adSlot.getSameDay());
                AdStateManager.resetShowState();
                // Both show and native state are reset, so the next loadNativeExpressAd picks a
                // source again instead of reporting it as cached.
                AdStateManager.resetNativeState();
            }

            @Override
            public void onClose() {
                AdStateManager.resetShowState();
                AdStateManager.resetNativeState();
            }

            @Override
            public void onFailure(String message) {
                AdStateManager.resetNativeState();
                // The failing source id is read from the stored slot when the callback runs.
                AdStateManager.markSourceFailed(nativeExpressSlot.getSourceId());
            }
        });
    }

    /**
     * Splash entry point with the usual checks, plus a guard that drops overlapping requests.
     */
    public void loadSplashAd(Activity activity, MelteFenSlot adSlot, NeoSplashAdListener listener) {
        Logger.d("","--------start loading splashAd----------");

        if (activity == null || adSlot == null || listener == null) {
            if (listener != null) listener.onSplashError("参数不能为空");
            return;
        } else {
            if (!initialized) {
                listener.onSplashError("SDK未完成初始化");
                return;
            }
        }

        if (!ready) {
            if (initializing) {
                listener.onSplashError("SDK初始化中，请在初始化完成后调取广告。");
            } else {
                instance.doInitialize(appId, appKey, null);
                listener.onSplashError("");
            }
            return;
        }

        // An overlapping request is only logged; its listener gets no callback at all, neither
        // success nor error.
        if (splashLoading) { Logger.e("", "开屏广告正在加载中。"); return; }
        else { splashLoading = true; }

        final String senseId = adSlot.getSenseId();

        if (AdStateManager.hasAdSources(senseId)) {
            loadSplashSource(activity, adSlot, listener);
        } else {
            instance.requestSense(appContext, senseId, new SenseListener() {
                @Override
                public void onGetSenseSuccess(SenseResponse data) {
                    if (data.getCode() == 200) {
                        Logger.success("", "SplashAd 广告源获取成功。");
                        loadSplashSource(activity, adSlot, listener);
                    } else {
                        int code;
                        String message = "";
                        if (data.getCode() == ErrorCode.TOKEN_OVERDUE) {
                            doInitialize(appId, appKey, null);
                            code = ErrorCode.TOKEN_OVERDUE;
                        } else {
                            code = data.getCode();
                        }
                        onFailure(code, message);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // A null message becomes the text "null" in the log, and the guard is released
                    // so the next splash request can run.
                    message = "" + message;
                    Logger.failure("", message);
                    splashLoading = false;
                    if (listener != null) listener.onSplashError("");
                }
            });
        }
    }

    /**
     * Shows the full-screen video stored by the last successful load. There is no activation
     * check; it relies on the in-flight flag, the cached state in AdStateManager and the stored
     * adapter and slot, and passes the caller's listener to the adapter.
     */
    public void showFullScreenVideoAd(Activity activity, NeoShowFullScreenVideoAdListener listener) {
        Logger.d("","--------start showing FullScreenVideoAd----------");
        if (fullScreenVideoLoading) {
            listener.onFullScreenVideoVideoError("全屏视频广告正在加载中");
            return;
        }

        if (!AdStateManager.isFullScreenCached()) {
            listener.onFullScreenVideoVideoError("");
            return;
        }

        if (fullScreenVideoAdInterface == null || fullScreenVideoSlot == null) {
            listener.onFullScreenVideoVideoError("");
            return;
        }

        fullScreenVideoAdInterface.showFullScreenVideoAd(activity, fullScreenVideoSlot, listener, new AdVideoShowListener() {
            @Override
            public void onAdShowFailure(String message) {
                // A show failure resets the full-screen state and marks the source failed, so the
                // next load chooses a source again.
                AdStateManager.resetFullScreenState();
                AdStateManager.markSourceFailed(fullScreenVideoSlot.getSourceId());
            }

            @Override
            public void onAdShowSuccess() {
                // The count uses the activity as context and the source and day stored at load
                // time.
                incrementAdCount(activity, fullScreenVideoSlot.getSourceId(), fullScreenVideoSlot.getSameDay());
                AdStateManager.resetFullScreenState();
                AdStateManager.resetShowState();
            }

            @Override
            public void onFailure(String message) {
                AdStateManager.resetFullScreenState();
                AdStateManager.markSourceFailed(fullScreenVideoSlot.getSourceId());
            }
        });
    }

    /**
     * Shows the stored interstitial. It rejects while loading or already showing, or when nothing
     * is cached or the stored pair is missing; otherwise it raises interstitialShowing before
     * calling the adapter.
     */
    public void showInterstitialAd(Activity activity, NeoShowInterstitialAdListener listener) {
        Logger.d("","--------start showing InterstitialAd----------");
        if (interstitialLoading) {
            listener.onAdShowError("插屏广告正在加载中");
            return;
        }

        if (interstitialShowing) {
            listener.onAdShowError("插屏广告正在显示中");
            return;
        }

        if (!AdStateManager.isInterstitialCached()) {
            listener.onAdShowError("");
            return;
        }

        if (interstitialAdInterface == null || interstitialSlot == null) {
            listener.onAdShowError("");
            return;
        }
        // Raised before the adapter call so a second show or a new load made while the ad is on
        // screen is rejected until a callback clears it.
        interstitialShowing = true;

        interstitialAdInterface.showInterstitialAd(activity, interstitialSlot, listener, new AdShowListener() {
            @Override
            public void onAdShowSuccess() {
                interstitialShowing = false;
                incrementAdCount(activity, interstitialSlot.getSourceId(), interstitialSlot.getSameDay());
                // Success and close both reset the interstitial and show state, which lets
                // loadInterstitialAd fetch a new one.
                AdStateManager.resetInterstitialState();
                AdStateManager.resetShowState();
            }

            @Override
            public void onClose() {
                interstitialShowing = false;
                AdStateManager.resetInterstitialState();
                AdStateManager.resetShowState();
            }

            @Override
            public void onFailure(String message) {
                // On failure the source is marked and the showing flag released, while the
                // interstitial cached state is left as it was.
                AdStateManager.markSourceFailed(interstitialSlot.getSourceId());
                interstitialShowing = false;
            }
        });
    }

    /**
     * Shows the stored reward video; the checks mirror showFullScreenVideoAd, using
     * rewardVideoLoading and the reward cached state.
     */
    public void showRewardVideoAd(Activity activity, NeoShowRewardVideoAdListener listener) {
        Logger.d("","--------start showing RewardVideoAd----------");
        if (rewardVideoLoading) {
            listener.onVideoError("激励视频广告正在加载中");
            return;
        }

        if (!AdStateManager.isRewardVideoCached()) {
            listener.onVideoError("");
            return;
        }

        if (rewardVideoAdInterface == null || rewardVideoSlot == null) {
            listener.onVideoError("");
            return;
        }

        rewardVideoAdInterface.showRewardVideoAd(activity, rewardVideoSlot, listener, new AdVideoShowListener() {
            @Override
            public void onAdShowFailure(String message) {
                AdStateManager.resetRewardState();
                // Both failure callbacks reset the reward state and mark the source, so the next
                // load chooses a source again.
                AdStateManager.markSourceFailed(rewardVideoSlot.getSourceId());
            }

            @Override
            public void onAdShowSuccess() {
                incrementAdCount(activity, rewardVideoSlot.getSourceId(), rewardVideoSlot.getSameDay());
                // The daily count is charged to the source and day stored with the reward slot at
                // load time.
                AdStateManager.resetRewardState();
                AdStateManager.resetShowState();
            }

            @Override
            public void onFailure(String message) {
                AdStateManager.resetRewardState();
                AdStateManager.markSourceFailed(rewardVideoSlot.getSourceId());
            }
        });
    }


    /**
     * Fetches ad sources for one sense id. It posts a JSON body with the sense id, the token and,
     * when available, application and device information, and SenseRequest reports the result to
     * the callback. Every load flow relies on this call storing the sources that AdStateManager
     * returns afterwards.
     */
    public void requestSense(Context context, String senseId, SenseListener callback) {
        try {
            String token = getToken();
            // An empty token or sense id fails at once with code -1 and an empty message, before
            // any request is built.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(senseId)) {
                callback.onFailure(-1, "");
                return;
            }
            // Built from the appId and appKey held by the singleton; when this returns null the
            // request carries only the sense id and the token.
            final RequestBuilder platformRequest = ApplicationInfoBuilder.build(context, appId, appKey);
            final JSONObject postParams = new JSONObject();
            postParams.put("adsenseid", senseId);
            postParams.put("token", token);

            if (platformRequest != null) {
                postParams.put("applicationInformation", platformRequest.applicationInfo.toJson());
                postParams.put("deviceInformation", platformRequest.deviceInfo.toJson());
            }
            final SenseRequest req = new SenseRequest(postParams, callback, context);
            req.send();
        } catch (Exception ex) {
            // Any exception while building or sending is only printed; the callback is not called
            // in that case, so callers' loading flags are not cleared by it.
            ex.printStackTrace();
        }
    }


    /**
     * Applies a successful activation: it persists the interface and report URLs and the token,
     * marks the SDK ready, applies the environment, optionally initializes third-party SDKs and
     * saves counter data, and finally notifies the listener if one is still set.
     */
    protected void onActivateResponse(ActivateResponse activateResponse) {
        final SharedPrefs sharedPrefs = SharedPrefs.getInstance(appContext);

        sharedPrefs.putString("interfaceUrl", activateResponse.getInterfaceUrl());
        sharedPrefs.putString("reportUrl", activateResponse.getReportUrl());

        // ready is raised before the SDK setup and the listener call, so loads made from within
        // onInitializeSuccess already pass the ready check.
        ready = true;
        token = activateResponse.getToken();

        // Persisting the token lets getToken recover it from preferences if the in-memory field is
        // empty.
        SharedPrefs.getInstance(appContext).putString("token", token);

        int environment = activateResponse.getEnvironment();
        MelteFenConfig.environment = environment;
        // Environment 1 also forces platform to 1, overriding the value doInitialize derived from
        // the device.
        if (environment == 1) {
            MelteFenConfig.platform = environment;
        }
        instance.sdkInitEnabled = activateResponse.isSdkInitEnabled();
        // sdkInitEnabled is the field just written through instance, since the singleton is this
        // object.
        if (sdkInitEnabled) {
            sdkList = activateResponse.getSdkList();
            if (sdkList != null) {
                // Each listed SDK is initialized with its own id and key; an empty list
                // initializes nothing.
                for (int i = 0; i < sdkList.size(); i++) {
                    int sdkId = sdkList.get(i).getAdSdkId();
                    String adId = sdkList.get(i).getSdkInitId();
                    String adKey = sdkList.get(i).getSdkInitKey();
                    AdFactory.initSdk(appContext, sdkId, adId, adKey);
                }
            }
            try {
                // Counter data is saved only when sdkInitEnabled is true; a failure is printed and
                // does not stop the listener call below.
                new AdCounter(appContext).save(activateResponse.getCountData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The listener is null after a reactivation started with null, or after release, so only
        // the first activation normally reports success.
        if(initializeListener!=null){
            initializeListener.onInitializeSuccess();
        }
    }


    /**
     * Sends the activation request. Empty credentials return without raising initializing, so that
     * attempt still counts in doInitialize's cap but changes no state.
     */
    protected void activate(String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey))
        {
            Logger.d("", "");
            return;
        }

        // Raised before sending so the connectivity receiver and load methods see an attempt in
        // flight.
        initializing = true;
        final JSONObject postParams = new JSONObject();
        // The request body is built from the app context and credentials; postParams starts empty
        // and is passed to the builder.
        JSONObject platformRequest = RequestBuilder.build(appContext, postParams, appId, appKey);

        new ActivateRequest(platformRequest, new ActivateListener() {

            @Override
            public void onActivateSuccess(ActivateResponse response) {
                Logger.d("","");
                // onActivateResponse runs before initializing is cleared, so while the listener
                // runs both ready and initializing are true.
                onActivateResponse(response);
                initializing = false;
            }


            @Override
            public void onFailure(int code, String error) {
                // A failed activation drops ready, which makes every load method fail or restart
                // activation until a later attempt succeeds.
                ready = false;
                initializing = false;
                Logger.failure("", "" + code + "  errorMessage: " + error);
                if (initializeListener != null)
                    initializeListener.onFailure(code, error);
            }
        }, appContext).send();
    }


    /**
     * The local ready shadows the static flag, which is why the static one is named
     * MelteFenManager.ready. The adapter is asked only when the SDK is activated, a full-screen ad
     * is cached and the stored pair exists.
     */
    public boolean isFullScreenVideoReady() {
        boolean ready = false;
        if (initialized && MelteFenManager.ready
                && AdStateManager.isFullScreenCached() && fullScreenVideoSlot != null
                && fullScreenVideoAdInterface != null) {
            ready = fullScreenVideoAdInterface.isFullScreenVideoReady();
        }

        // A negative answer also resets the full-screen and show state, so asking this question
        // can discard a cached ad. For example, a cached ad whose adapter reports false is dropped
        // and the next load chooses a source again.
        if (!ready) {
            AdStateManager.resetFullScreenState();
            AdStateManager.resetShowState();
        }
        return ready;
    }

    /**
     * Same checks as isFullScreenVideoReady, applied to the reward cached state and the stored
     * reward adapter and slot.
     */
    public boolean isRewardVideoReady() {
        boolean ready = false;
        if (initialized && MelteFenManager.ready
                && AdStateManager.isRewardVideoCached() && rewardVideoSlot != null
                && rewardVideoAdInterface != null) {
            ready = rewardVideoAdInterface.isRewardVideoReady();
        }

        // As for full-screen, a false result resets reward and show state, so a later
        // showRewardVideoAd is rejected until a new load.
        if (!ready) {
            AdStateManager.resetRewardState();
            AdStateManager.resetShowState();
        }
        return ready;
    }


}
