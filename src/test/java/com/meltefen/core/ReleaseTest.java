/*
 * Checks that release unregisters the SDK's network receiver and drops the initialization
 * listener. An activation that completes after release still sets ready but calls nothing on the
 * app's listener.
 */
package com.meltefen.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import neo.internal.util.ReceiverHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReleaseTest extends SdkTestSupport {

    /**
     * Adds one true per registered ReceiverHolder, so comparing with [true] checks for exactly one
     * registration.
     */
    List<Boolean> sdkReceivers() {
        List<Boolean> found = new ArrayList<>();
        for (ShadowApplication.Wrapper registered : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof ReceiverHolder) found.add(true);
        }
        return found;
    }

    @Test
    public void releaseDropsTheInitListenerAndUnregistersTheReceiver() throws Exception {
        startPlatform();
        initialize("demo-app", "demo-key");
        // initialize registers the receiver at once, before activation has answered.
        assertEquals(Arrays.asList(true), sdkReceivers());
        manager().release(activity);
        assertEquals(Collections.emptyList(), sdkReceivers());
        // Activation still completes after release.
        await(() -> MelteFenManager.ready, "activation");
        // No onInitializeSuccess reaches the dropped listener.
        assertEquals(Collections.emptyList(), calls);
    }
}
