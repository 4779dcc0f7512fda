/*
 * Runs the SDK end to end as one Robolectric test, with each step started from the success
 * callback of the step before. Initialisation leads to a rewarded-video load, that load to its
 * show, the video's close to a banner load, and the banner's show sets done. Any failure or error
 * callback only prints, which ends the chain. The test method keeps pumping the main looper until
 * done is set or twenty seconds pass, and fails if done never became true.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.meltefen.ad.module.MelteFenSlot;
import com.meltefen.core.MelteFenConfig;
import com.meltefen.core.MelteFenManager;
import com.meltefen.listener.InitializeListener;
import com.meltefen.listener.NeoBannerAdListener;
import com.meltefen.listener.NeoLoadRewardVideoAdListener;
import com.meltefen.listener.NeoShowRewardVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/**
 * A host app's part, run under Robolectric by the README's example command: it starts the platform
 * stand-in, points the activation address at it, initialises the SDK with the Activity's application,
 * then loads and shows a rewarded video and a banner, printing each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {
    /**
     * Set once in run before initialize, so every later load and show call uses this same
     * Activity.
     */
    Activity activity;
    /**
     * Written only by onBannerShow; it is the exit condition of the polling loop in run and
     * decides whether the test fails.
     */
    boolean done;

    static void print(String line) {
        System.out.println("[example] " + line);
    }

    @Test
    public void run() throws Exception {
        // The local server must be running before activateUrl is set, because initialize sends its
        // activation request to that address.
        PlatformServer platform = PlatformServer.start();
        MelteFenConfig.activateUrl = platform.activateUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        MelteFenManager.initialize(activity.getApplication(), "demo-app", "demo-key", new InitializeListener() {
            @Override
            public void onInitializeSuccess() {
                print("onInitializeSuccess");
                loadRewardVideo();
            }

            @Override
            public void onFailure(int code, String message) {
                print("onFailure " + code + " " + message);
            }
        });

        // The deadline is twenty seconds; with 10 ms sleeps the loop makes at most about two
        // thousand passes before giving up.
        long end = System.currentTimeMillis() + 20000;
        while (!done && System.currentTimeMillis() < end) {
            // Runs whatever has been posted to the main looper; under Robolectric such tasks run
            // only when the looper is idled, so callbacks delivered that way depend on this call.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Stopped before the verdict, so the server shuts down whether the run finished or timed
        // out.
        platform.stop();
        print(done ? "done" : "stopped before the banner was shown");
        if (!done) throw new AssertionError("the example did not finish");
    }

    void loadRewardVideo() {
        MelteFenSlot slot = new MelteFenSlot();
        slot.setSenseId("reward");
        // Reached only from onInitializeSuccess, so peekInstance is called after initialisation
        // has reported success.
        MelteFenManager.peekInstance().loadRewardVideoAd(activity, slot, new NeoLoadRewardVideoAdListener() {
            @Override
            public void onRewardVideoLoaded(String message) {
                print("onRewardVideoLoaded, ready: " + MelteFenManager.peekInstance().isRewardVideoReady());
                // Show is requested only from the load callback, so it always runs after the load
                // has reported success.
                showRewardVideo();
            }

            @Override
            public void onRewardVideoError(String message) {
                print("onRewardVideoError " + message);
            }
        });
    }

    void showRewardVideo() {
        MelteFenManager.peekInstance().showRewardVideoAd(activity, new NeoShowRewardVideoAdListener() {
            @Override
            public void onRewardVideoShow() {
                print("onRewardVideoShow");
            }

            @Override
            public void onRewardVideoClick() {
                print("onRewardVideoClick");
            }

            @Override
            public void onVideoComplete() {
                print("onVideoComplete");
            }

            @Override
            public void onReward() {
                print("onReward");
            }

            @Override
            public void onRewardVideoClose() {
                print("onRewardVideoClose");
                // The banner step begins only from this close callback; if the video errors
                // instead, no banner is loaded and run times out.
                loadBanner();
            }

            @Override
            public void onVideoError(String message) {
                print("onVideoError " + message);
            }
        });
    }

    void loadBanner() {
        MelteFenSlot slot = new MelteFenSlot();
        slot.setSenseId("banner");
        // The slot just carries the 320 by 50 size along with the banner request.
        slot.setBannerViewWidth(320);
        slot.setBannerViewHeight(50);
        MelteFenManager.peekInstance().loadBannerAd(activity, slot, new NeoBannerAdListener() {
            @Override
            public void onBannerLoaded(View bannerView) {
                print("onBannerLoaded");
                // The returned view is attached to the activity here, but completion waits for the
                // separate onBannerShow callback.
                activity.setContentView(bannerView);
            }

            @Override
            public void onBannerShow() {
                print("onBannerShow");
                // The only place done becomes true, which ends the polling loop in run.
                done = true;
            }

            @Override
            public void onBannerClick() {
                print("onBannerClick");
            }

            @Override
            public void onBannerClose(String message) {
                print("onBannerClose " + message);
            }

            @Override
            public void onBannerError(String message) {
                print("onBannerError " + message);
            }
        });
    }
}
