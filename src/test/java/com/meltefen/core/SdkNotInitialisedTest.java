/*
 * For an app whose activation turns ad SDK initialization off, checks that loads still answer the
 * caller: the reward load fails with an empty message and the full-screen load with a
 * not-initialized message. A third load then shows that the failed reward source was marked failed
 * rather than left loading.
 */
package com.meltefen.core;

import static org.junit.Assert.assertEquals;

import com.meltefen.listener.NeoLoadFullScreenVideoAdListener;
import com.meltefen.listener.NeoLoadRewardVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * An app whose activation leaves the ad SDKs uninitialised (sdkInitEnabled false).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkNotInitialisedTest extends SdkTestSupport {

    @Test
    public void loadsReachTheCaller() throws Exception {
        startPlatform();
        initialize("sdk-off-app", "sdk-off-key");
        await("onInitializeSuccess");
        manager().loadRewardVideoAd(activity, slot("reward"), listener(NeoLoadRewardVideoAdListener.class));
        // The reward load's error carries an empty message.
        await("onRewardVideoError:");
        manager().loadFullScreenVideoAd(activity, slot("fullscreen"), listener(NeoLoadFullScreenVideoAdListener.class));
        await("onFullScreenVideoError:topon SDK 未初始化！");
        // not left loading: the next load skips the failed source
        manager().loadRewardVideoAd(activity, slot("reward"), listener(NeoLoadRewardVideoAdListener.class));
        // No await before the assert because the third load is answered synchronously.
        assertEquals(Arrays.asList("onInitializeSuccess", "onRewardVideoError:", "onFullScreenVideoError:topon SDK 未初始化！",
                "onRewardVideoError:激励视频无可用广告源"), calls);
    }
}
