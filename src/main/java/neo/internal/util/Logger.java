/*
 * Thin wrappers over android.util.Log: e and error both log at error level, info and success at
 * info level, failure at warning level and d at debug level, with the caller's tag passed through
 * unchanged.
 */
package neo.internal.util;

import android.util.Log;

/**
 * SDK 日志
 */
public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void success(String tag, String message) {
        Log.i(tag, message);
    }

    public static void failure(String tag, String message) {
        Log.w(tag, message);
    }
}
