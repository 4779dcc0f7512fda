/*
 * Checks that with a wrong appKey the platform's 403 refusal reaches the app, that a load made
 * while activation is running is refused immediately, and that a connectivity broadcast starts
 * activation again and brings a second identical refusal.
 */
package com.meltefen.core;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.meltefen.listener.NeoLoadInterstitialAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A wrong appKey: the SDK never becomes ready in this process.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationRefusedTest extends SdkTestSupport {

    @Test
    public void refusalReachesTheAppAndNetworkReturnActivatesAgain() throws Exception {
        startPlatform();
        initialize("demo-app", "wrong-key");
        manager().loadInterstitialAd(activity, slot("interstitial"), listener(NeoLoadInterstitialAdListener.class));
        // The proxy's record of onFailure(403, message): method name, then each String or number
        // argument after a colon.
        String refused = "onFailure:403:appId 或 appKey 不正确";
        await(refused);
        activity.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast reaches the SDK's network receiver, whose new activation is refused again,
        // taking the count from two to three.
        await(() -> calls.size() == 3, "activation again");
        // The load refusal comes first because it is answered synchronously, before the first
        // activation reply arrives.
        assertEquals(Arrays.asList("onInterstitialError:SDK初始化中，请在初始化完成后调取广告。", refused, refused), calls);
    }
}
