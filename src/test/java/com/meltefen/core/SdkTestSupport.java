/*
 * Base for the SDK tests: before each test it creates a fresh Activity and clears the recorded
 * calls. startPlatform starts the local platform server and points MelteFenConfig.activateUrl at
 * it, and initialize starts the SDK from the Application as an app does. listener builds dynamic
 * proxies that record every callback. Tests then use await to run the main looper until an
 * expected call or condition appears, failing after ten seconds.
 */
package com.meltefen.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meltefen.ad.module.MelteFenSlot;
import com.meltefen.listener.InitializeListener;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import platform.PlatformServer;

/**
 * Starts the platform stand-in and the SDK as an app does; listeners record each call as
 * "name:arg:arg" (String and number arguments) in calls, and the first argument by name in args.
 */
public abstract class SdkTestSupport {
    /**
     * Static, so a test class keeps one server across tests; each startPlatform replaces it.
     */
    static PlatformServer server;
    /**
     * Concurrent collections so records added from any thread can be read safely by await.
     */
    static final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Keeps only the latest first argument per method name; a later call of the same method
     * overwrites it.
     */
    static final Map<String, Object> args = new ConcurrentHashMap<>();
    Activity activity;

    @Before
    public void createActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // args is not cleared, so it can still hold a value from an earlier test until that method
        // is called again.
        calls.clear();
    }

    static void startPlatform() throws Exception {
        server = PlatformServer.start();
        // Set before initialize so activation contacts the local server.
        MelteFenConfig.activateUrl = server.activateUrl();
    }

    void initialize(String appId, String appKey) {
        MelteFenManager.initialize(activity.getApplication(), appId, appKey, listener(InitializeListener.class));
    }

    static MelteFenManager manager() {
        return MelteFenManager.peekInstance();
    }

    static MelteFenSlot slot(String senseId) {
        MelteFenSlot slot = new MelteFenSlot();
        slot.setSenseId(senseId);
        return slot;
    }

    static <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, arguments) -> {
            StringBuilder call = new StringBuilder(method.getName());
            for (Object argument : arguments == null ? new Object[0] : arguments) {
                // Only String and number arguments are appended: onFailure(403, "x") becomes
                // "onFailure:403:x", a View argument adds nothing, and an empty message leaves a
                // trailing colon as in "onBannerError:".
                if (argument instanceof String || argument instanceof Number) call.append(':').append(argument);
            }
            // The first argument is kept whatever its type, so tests can fetch a View or a
            // SenseResponse by method name.
            if (arguments != null && arguments[0] != null) args.put(method.getName(), arguments[0]);
            calls.add(call.toString());
            // Returning null fits void listener methods; a method with a primitive return type
            // would make the proxy throw.
            return null;
        }));
    }

    static void await(String call) throws Exception {
        await(() -> calls.contains(call), call);
    }

    /**
     * Runs the main looper until done holds, for ten seconds at most.
     */
    static void await(Callable<Boolean> done, String what) throws Exception {
        // The deadline uses wall-clock time because the platform requests run on real background
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // On timeout the failure names what was awaited and lists the calls recorded so far.
            assertTrue("waited for " + what + ", calls " + calls, System.currentTimeMillis() < end);
            Thread.sleep(5);
            // The sleep lets background request threads progress; idle then runs tasks they posted
            // to the main looper, such as PlatformRequest's callbacks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
