/*
 * Process-wide static state for ad selection: the source list saved per ad position, a set of
 * source ids marked failed, a cached flag per ad type, and the last requested slot for three
 * types. getAdSources filters the saved list by the failed set, so marking a source failed hides
 * it from every position until resetShowState clears the set. The map and set are used only inside
 * synchronized methods, while the flags and slots are plain static fields set without locking.
 */
package neo.internal.ad;

import com.meltefen.ad.module.MelteFenSlot;

import neo.internal.data.AdSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告状态：各广告位的广告源、加载失败的广告源、各广告类型的缓存标记
 */
public class AdStateManager {
    private static final Map<String, List<AdSource>> senseSources = new HashMap<>();
    private static final Set<String> failedSources = new HashSet<>();

    private static boolean rewardLoaded;
    private static boolean interstitialLoaded;
    private static boolean fullScreenLoaded;
    private static boolean nativeLoaded;

    private static MelteFenSlot rewardVideoRequestedSlot;
    private static MelteFenSlot interstitialRequestedSlot;
    private static MelteFenSlot fullScreenRequestedSlot;

    /**
     * 保存平台返回的广告源（按平台顺序）
     */
    public static synchronized void putAdSources(String senseId, List<AdSource> adSources) {
        // Stores a copy, so later changes to the caller's list do not alter it; a repeated senseId
        // replaces the earlier list.
        senseSources.put(senseId, new ArrayList<>(adSources));
    }

    public static synchronized boolean hasAdSources(String senseId) {
        // True even for an empty saved list, which getAdSources then turns into an empty result.
        return senseSources.containsKey(senseId);
    }

    /**
     * @return 广告位下未被标记失败的广告源，按平台顺序
     */
    public static synchronized List<AdSource> getAdSources(String senseId) {
        // Example: saved sources A, B, C with B marked failed gives a new list A, C; an unknown
        // senseId gives an empty list, never null.
        List<AdSource> usable = new ArrayList<>();
        List<AdSource> adSources = senseSources.get(senseId);
        if (adSources != null) {
            for (AdSource adSource : adSources) {
                if (!failedSources.contains(adSource.getSourceId())) {
                    usable.add(adSource);
                }
            }
        }
        return usable;
    }

    public static synchronized void markSourceFailed(String sourceId) {
        failedSources.add(sourceId);
    }

    /**
     * 展示成功或关闭后，清除失败标记
     */
    public static synchronized void resetShowState() {
        // Clears the failed marks for all positions at once, not just one.
        failedSources.clear();
    }

    public static void markRewardLoaded(int state) {
        // Only state 1 counts as loaded; any other value clears the flag, and the three methods
        // below behave the same way.
        rewardLoaded = state == 1;
    }

    public static void markInterstitialLoaded(int state) {
        interstitialLoaded = state == 1;
    }

    public static void markFullScreenLoaded(int state) {
        fullScreenLoaded = state == 1;
    }

    public static void markNativeLoaded(int state) {
        nativeLoaded = state == 1;
    }

    public static boolean isRewardVideoCached() {
        return rewardLoaded;
    }

    public static boolean isInterstitialCached() {
        return interstitialLoaded;
    }

    public static boolean isFullScreenCached() {
        return fullScreenLoaded;
    }

    public static boolean isNativeExpressCached() {
        return nativeLoaded;
    }

    public static void resetRewardState() {
        rewardLoaded = false;
    }

    public static void resetInterstitialState() {
        interstitialLoaded = false;
    }

    public static void resetFullScreenState() {
        fullScreenLoaded = false;
    }

    public static void resetNativeState() {
        nativeLoaded = false;
    }

    /**
     * 全屏视频的请求广告位
     */
    public static void markRequested(MelteFenSlot slot) {
        // Sets only the full-screen video slot; reward and interstitial have their own methods
        // below.
        fullScreenRequestedSlot = slot;
    }

    public static void markRewardVideoRequested(MelteFenSlot slot) {
        rewardVideoRequestedSlot = slot;
    }

    public static void markInterstitialRequested(MelteFenSlot slot) {
        interstitialRequestedSlot = slot;
    }
}
