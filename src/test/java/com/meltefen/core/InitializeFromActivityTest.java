package com.meltefen.core;

import com.meltefen.listener.InitializeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An app that takes the manager before initializing it, and initializes it from an Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class InitializeFromActivityTest extends SdkTestSupport {

    @Test
    public void activatesAfterGetInstanceWithAnActivityContext() throws Exception {
        startPlatform();
        MelteFenManager.getInstance(activity);
        MelteFenManager.initialize(activity, "demo-app", "demo-key", listener(InitializeListener.class));
        await("onInitializeSuccess");
    }
}
