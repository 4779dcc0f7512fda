/*
 * Stand-in for the TopOn ad SDK (com.anythink), written for this project from its callers in TopOn.java.
 * Not the vendor's code: a plain local ad that answers through the listeners on the main thread.
 */
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {

    public static void init(Context context, String appId, String appKey) {
        Log.i("ATSDK", "init " + appId);
    }
}
