/*
 * Lazily created singleton over the private SharedPreferences file "melteFenSdk", storing strings
 * such as the token and platform addresses. Only the context of the first getInstance call is
 * used; contexts passed later are ignored.
 */
package neo.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储：token 和平台地址
 */
public class SharedPrefs {
    private static SharedPrefs instance;
    private final SharedPreferences preferences;

    private SharedPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("melteFenSdk", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads calling at once cannot each create their own instance.
     */
    public static synchronized SharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefs(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply updates the in-memory value at once and writes to disk later, so a getString right
        // after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // Missing keys give "" rather than null, so callers test for an empty string.
        return preferences.getString(key, "");
    }
}
