/*
 * Drives each ad job through MelteFenManager against a local platform server, with every test in
 * the class sharing one activation. Before activating, the first @Before run posts an earlier show
 * event for "src-earlier" to the server's report address so activation can restore that count.
 * Each test then loads or shows ads and checks the exact listener call sequence recorded in calls,
 * the per-day show counts in AdCounter, and events the server received. A load that fails marks
 * its source, so the next load of that sense moves on to the following source in the platform's
 * order.
 */
package com.meltefen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meltefen.ad.module.MelteFenSlot;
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
import com.meltefen.model.response.SenseResponse;

import neo.internal.ad.AdFactory;
import neo.internal.ad.AdStateManager;
import neo.internal.counter.AdCounter;
import neo.internal.data.AdSource;
import neo.internal.util.SharedPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The jobs through MelteFenManager, sharing one activation against the platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MelteFenManagerTest extends SdkTestSupport {
    /**
     * Null until the first activation; once set it tells later tests to skip activation and keeps
     * the calls that activation produced.
     */
    static List<String> activationCalls;
    /**
     * Day key in the yyyy-MM-dd form used for AdCounter lookups and compared with each source's
     * getSameDay.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void activateOnce() throws Exception {
        // The field is static, so it survives between tests and activation runs once.
        if (activationCalls != null) return;
        startPlatform();
        // a show of an earlier run that the platform counted, for activation to bring back
        HttpURLConnection report = (HttpURLConnection) new URL(server.activateUrl().replace("activate", "report")).openConnection();
        report.setDoOutput(true);
        try (OutputStream out = report.getOutputStream()) {
            out.write("{\"event\":3,\"appId\":\"demo-app\",\"sourceId\":\"src-earlier\"}".getBytes("UTF-8"));
        }
        // Reading the response completes the request, so the server has counted the show before
        // initialize starts.
        report.getInputStream().close();
        initialize("demo-app", "demo-key");
        await("onInitializeSuccess");
        // Copied because calls is cleared below and again by each test's createActivity.
        activationCalls = new ArrayList<>(calls);
        calls.clear();
    }

    @Test
    public void activationKeepsTokenAddressesInitialisesTopOnAndRestoresCounts() {
        // Exactly one callback, so activation reported success once and no error.
        assertEquals(Arrays.asList("onInitializeSuccess"), activationCalls);
        assertNotNull(manager().deviceId);
        assertTrue(MelteFenManager.ready);
        SharedPrefs prefs = SharedPrefs.getInstance(MelteFenManager.appContext);
        assertEquals(manager().token, prefs.getString("token"));
        assertNotEquals("", manager().token);
        // The server hands out sibling addresses: "activate" in the activation URL replaced by
        // "sense" for interfaceUrl and by "report" for reportUrl.
        assertEquals(server.activateUrl().replace("activate", "sense"), prefs.getString("interfaceUrl"));
        assertEquals(server.activateUrl().replace("activate", "report"), prefs.getString("reportUrl"));
        assertTrue(AdFactory.sdkInitialized);
        // The count of 1 comes from the event posted in activateOnce, restored by activation under
        // today's date.
        assertEquals(1, new AdCounter(MelteFenManager.appContext).getCount("src-earlier", TODAY));
    }

    @Test
    public void senseSourcesAreKeptInThePlatformsOrder() throws Exception {
        manager().requestSense(activity, "banner-fallback", listener(SenseListener.class));
        await("onGetSenseSuccess");
        assertEquals(200, ((SenseResponse) args.get("onGetSenseSuccess")).getCode());
        List<String> ids = new ArrayList<>();
        // Each source is written as id@sameDay, so one comparison checks both the order and the
        // day of every source.
        for (AdSource source : AdStateManager.getAdSources("banner-fallback")) ids.add(source.getSourceId() + "@" + source.getSameDay());
        // The broken source stays first, matching the platform's order;
        // failingSourceIsSkippedByTheNextLoad relies on this.
        assertEquals(Arrays.asList("src-broken@" + TODAY, "src-banner-2@" + TODAY), ids);
    }

    @Test
    public void rewardVideoLoadsShowsAndCountsTheShow() throws Exception {
        AdCounter counter = new AdCounter(activity);
        // Read first because earlier tests may already have counted shows of this source today.
        int before = counter.getCount("src-reward", TODAY);
        manager().loadRewardVideoAd(activity, slot("reward"), listener(NeoLoadRewardVideoAdListener.class));
        await("onRewardVideoLoaded:");
        assertTrue(manager().isRewardVideoReady());
        manager().showRewardVideoAd(activity, listener(NeoShowRewardVideoAdListener.class));
        await("onRewardVideoClose");
        // The full sequence rules out duplicate or error callbacks between load and close.
        assertEquals(Arrays.asList("onRewardVideoLoaded:", "onRewardVideoShow", "onVideoComplete", "onReward", "onRewardVideoClose"), calls);
        // One show adds exactly one to today's count.
        assertEquals(before + 1, counter.getCount("src-reward", TODAY));
    }

    @Test
    public void rewardVideoLoadWhileOneIsLoadingIsRefused() throws Exception {
        // Sources are fetched first so both loads below run back to back without the looper idling
        // in between.
        manager().requestSense(activity, "reward", listener(SenseListener.class));
        await("onGetSenseSuccess");
        manager().loadRewardVideoAd(activity, slot("reward"), listener(NeoLoadRewardVideoAdListener.class));
        // Issued while the first load is still pending, so it is refused at once.
        manager().loadRewardVideoAd(activity, slot("reward"), listener(NeoLoadRewardVideoAdListener.class));
        await("onRewardVideoLoaded:");
        // The refusal is recorded before the first load's success because it is answered
        // synchronously.
        assertEquals(Arrays.asList("onGetSenseSuccess", "onRewardVideoError:激励视频广告正在加载中", "onRewardVideoLoaded:"), calls);
    }

    @Test
    public void interstitialLoadsShowsAndReportsEachEvent() throws Exception {
        manager().loadInterstitialAd(activity, slot("interstitial"), listener(NeoLoadInterstitialAdListener.class));
        await("onInterstitialLoaded:插屏广告加载成功");
        manager().showInterstitialAd(activity, listener(NeoShowInterstitialAdListener.class));
        await("onInterstitialClose");
        assertEquals(Arrays.asList("onInterstitialLoaded:插屏广告加载成功", "onInterstitialShow", "onInterstitialClose"), calls);
        List<Integer> events = new ArrayList<>();
        // Events reach the server asynchronously and in no fixed order, so the list is rebuilt and
        // sorted on each poll until four events for this source are present.
        await(() -> {
            events.clear();
            for (JSONObject event : server.events()) {
                if (event.optString("sourceId").equals("src-interstitial")) {
                    // Every event carries the sense id, coreId, groupId, adSdkId 1, appId and the
                    // current token, joined with "/" for a single comparison.
                    assertEquals("interstitial/topon-interstitial/g-page/1/demo-app/" + manager().token, event.getString("senseId") + "/" + event.getString("coreId")
                            + "/" + event.getString("groupId") + "/" + event.getInt("adSdkId") + "/" + event.getString("appId") + "/" + event.getString("token"));
                    events.add(event.getInt("event"));
                }
            }
            events.sort(null);
            return events.size() == 4;
        }, "four interstitial events");
        // Four distinct event codes, among them 3, the code used for the show posted in
        // activateOnce.
        assertEquals(Arrays.asList(0, 1, 3, 6), events);
    }

    @Test
    public void fullScreenVideoLoadsAndShows() throws Exception {
        manager().loadFullScreenVideoAd(activity, slot("fullscreen"), listener(NeoLoadFullScreenVideoAdListener.class));
        await("onFullScreenVideoLoaded:全屏广告加载成功");
        // The ready flag is set by the load alone, before any show.
        assertTrue(manager().isFullScreenVideoReady());
        manager().showFullScreenVideoAd(activity, listener(NeoShowFullScreenVideoAdListener.class));
        await("onFullScreenVideoClose");
        assertEquals(Arrays.asList("onFullScreenVideoLoaded:全屏广告加载成功", "onFullScreenVideoShow", "onFullScreenVideoVideoStart",
                "onFullScreenVideoVideoComplete", "onFullScreenVideoClose"), calls);
    }

    @Test
    public void fullScreenVideoShownAgainBeforeItStartsIsNoLongerCached() throws Exception {
        manager().loadFullScreenVideoAd(activity, slot("fullscreen"), listener(NeoLoadFullScreenVideoAdListener.class));
        await("onFullScreenVideoLoaded:全屏广告加载成功");
        manager().showFullScreenVideoAd(activity, listener(NeoShowFullScreenVideoAdListener.class));
        // TopOn finds the ad no longer ready and tells the manager, which drops the cached ad
        manager().showFullScreenVideoAd(activity, listener(NeoShowFullScreenVideoAdListener.class));
        // Only one error is expected for these two extra shows together; it is recorded before the
        // first show's callbacks, which arrive only when await runs the looper.
        manager().showFullScreenVideoAd(activity, listener(NeoShowFullScreenVideoAdListener.class));
        await("onFullScreenVideoClose");
        assertEquals(Arrays.asList("onFullScreenVideoLoaded:全屏广告加载成功", "onFullScreenVideoVideoError:", "onFullScreenVideoShow",
                "onFullScreenVideoVideoStart", "onFullScreenVideoVideoComplete", "onFullScreenVideoClose"), calls);
    }

    @Test
    public void bannerIsHandedToTheAppAndReportsShowClickAndClose() throws Exception {
        // The application context reads the same storage the activity context does in
        // rewardVideoLoadsShowsAndCountsTheShow.
        AdCounter counter = new AdCounter(MelteFenManager.appContext);
        int before = counter.getCount("src-banner", TODAY);
        manager().loadBannerAd(activity, slot("banner"), listener(NeoBannerAdListener.class));
        await("onBannerLoaded");
        // Loading alone does not count; the count rises only when the banner is shown.
        assertEquals(before, counter.getCount("src-banner", TODAY));
        View banner = (View) args.get("onBannerLoaded");
        // Attaching the banner to the activity is what brings onBannerShow.
        activity.setContentView(banner);
        await("onBannerShow");
        assertEquals(before + 1, counter.getCount("src-banner", TODAY));
        banner.performClick();
        // The close control is found inside the banner view by its tag "close".
        banner.findViewWithTag("close").performClick();
        await("onBannerClose:用户关闭");
        assertEquals(Arrays.asList("onBannerLoaded", "onBannerShow", "onBannerClick", "onBannerClose:用户关闭"), calls);
        // A user close removes the banner from its parent.
        assertNull(banner.getParent());
    }

    @Test
    public void splashShowsInTheContainerAndDismisses() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        MelteFenSlot slot = slot("splash");
        // The SDK places the splash as the container's first child.
        slot.setSplashView(container);
        manager().loadSplashAd(activity, slot, listener(NeoSplashAdListener.class));
        await("onSplashShow");
        container.getChildAt(0).performClick();
        // Advances the main looper by four seconds so the splash's timed dismissal runs and
        // onSplashClose arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Arrays.asList("onSplashLoaded", "onSplashShow", "onSplashClick", "onSplashClose"), calls);
        assertEquals(0, container.getChildCount());
        // After dismissal both the container's children and the slot's reference to it are
        // cleared.
        assertNull(slot.getSplashView());
    }

    @Test
    public void nativeExpressShowsInTheContainerAndClosingEmptiesIt() throws Exception {
        manager().loadNativeExpressAd(activity, slot("express"), listener(NeoNativeExpressAdListener.class));
        await("onNativeExpressLoaded:加载成功");
        // A fresh slot with the same sense id carries the container for the show; the load above
        // needed none.
        MelteFenSlot slot = slot("express");
        FrameLayout container = new FrameLayout(activity);
        slot.setNativeView(container);
        manager().showNativeExpressAd(activity, slot, listener(NeoShowNativeExpressListener.class));
        await("onNativeExpressShow");
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        ad.performClick();
        ad.findViewWithTag("close").performClick();
        assertEquals(Arrays.asList("onNativeExpressLoaded:加载成功", "onNativeExpressShow", "onNativeExpressClick", "onNativeExpressClose"), calls);
        // Closing removes the ad view from the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeAdTellsTheAppTopOnHasNoSuchSource() throws Exception {
        manager().loadNativeAd(activity, slot("native"), listener(NeoNativeAdListener.class));
        // The sense's source is unknown to the ad SDK, and its message is passed straight to the
        // app.
        await("onLoadError:无广告源可加载！");
    }

    @Test
    public void emptyArgumentsAndShowsWithNothingLoadedAreRefused() {
        manager().loadBannerAd(activity, null, listener(NeoBannerAdListener.class));
        manager().loadInterstitialAd(activity, null, listener(NeoLoadInterstitialAdListener.class));
        manager().showFullScreenVideoAd(activity, listener(NeoShowFullScreenVideoAdListener.class));
        manager().showInterstitialAd(activity, listener(NeoShowInterstitialAdListener.class));
        // All four are answered synchronously, so no await is needed; note the banner and show
        // errors carry an empty message.
        assertEquals(Arrays.asList("onBannerError:", "onInterstitialError:参数不能为空", "onFullScreenVideoVideoError:", "onAdShowError:"), calls);
    }

    @Test
    public void senseWithNoSourcesFailsTheLoad() throws Exception {
        // The platform returns no sources for this sense, so the load fails without reaching the
        // ad SDK.
        manager().loadRewardVideoAd(activity, slot("no-such-sense"), listener(NeoLoadRewardVideoAdListener.class));
        await("onRewardVideoError:激励视频无可用广告源");
    }

    @Test
    public void failingSourceIsSkippedByTheNextLoad() throws Exception {
        manager().loadBannerAd(activity, slot("banner-fallback"), listener(NeoBannerAdListener.class));
        // The first source, src-broken, has an empty placement id and fails; that failure makes
        // the next load use src-banner-2.
        await("onBannerError:topon Banner广告加载失败placement id is empty");
        manager().loadBannerAd(activity, slot("banner-fallback"), listener(NeoBannerAdListener.class));
        await("onBannerLoaded");
    }

    @Test
    public void splashWithNoContainerFailsItsSourceAndTheNextLoadIsAnswered() throws Exception {
        manager().loadSplashAd(activity, slot("splash-fallback"), listener(NeoSplashAdListener.class));
        // No container fails this sense's first source, and the next load, now with a container,
        // is served by the following source.
        await("onSplashError:开屏容器为空！");
        MelteFenSlot slot = slot("splash-fallback");
        slot.setSplashView(new FrameLayout(activity));
        manager().loadSplashAd(activity, slot, listener(NeoSplashAdListener.class));
        await("onSplashShow");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // No onSplashClick appears because nothing is clicked in this test.
        assertEquals(Arrays.asList("onSplashError:开屏容器为空！", "onSplashLoaded", "onSplashShow", "onSplashClose"), calls);
    }

    @Test
    public void unknownTokenStartsActivationAgain() throws Exception {
        // A token the platform does not know makes the load fail with an empty message and starts
        // activation again.
        manager().token = "expired";
        manager().loadBannerAd(activity, slot("token-check"), listener(NeoBannerAdListener.class));
        await("onBannerError:");
        // Waits for a new token with ready set and initializing cleared, i.e. a completed
        // activation.
        await(() -> !manager().token.equals("expired") && MelteFenManager.ready && !MelteFenManager.initializing, "activation again");
        // The new token is also persisted, so it survives a restart.
        assertEquals(manager().token, SharedPrefs.getInstance(MelteFenManager.appContext).getString("token"));
    }
}
