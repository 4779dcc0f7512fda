/*
 * Collects device model, OS release, Android ID and the tracking library's device id into a JSON
 * object for requests, and reads tracking settings from the app manifest's meta-data. Every field
 * is set during construction, so one DeviceInfo reflects the moment it was built. Manifest lookups
 * return "" both when the key is absent and when the package cannot be read. getPlatform returns
 * the constant 2 whatever context it is given.
 */
package neo.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.reyun.tracking.sdk.Tracking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息，以及应用 manifest 中的热云参数
 */
public class DeviceInfo {
    /**
     * 请求中 Android 的平台代码
     */
    public static final int PLATFORM_ANDROID = 2;

    private final String model = Build.MODEL;
    private final String osVersion = Build.VERSION.RELEASE;
    private final String androidId;
    /**
     * Read once, when the DeviceInfo is constructed; later changes in the tracking library are not
     * seen by this object.
     */
    private final String deviceId = Tracking.getDeviceId();

    public DeviceInfo(Context context) {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * org.json drops a key whose value is null, so a null androidId or deviceId leaves that key
     * out rather than sending null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("model", model);
        json.put("osVersion", osVersion);
        json.put("androidId", androidId);
        json.put("deviceId", deviceId);
        return json;
    }

    /**
     * manifest meta-data REYUN_APP_KEY
     */
    public static String getAppKey(Context context) {
        return getMetaData(context, "REYUN_APP_KEY");
    }

    /**
     * manifest meta-data REYUN_CHANNEL_ID
     */
    public static String getChannelId(Context context) {
        return getMetaData(context, "REYUN_CHANNEL_ID");
    }

    public static int getPlatform(Context context) {
        return PLATFORM_ANDROID;
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Non-string meta-data is converted with String.valueOf, e.g. an integer channel id 12
            // in the manifest becomes "12"; a missing bundle or key gives "".
            return metaData == null || metaData.get(name) == null ? "" : String.valueOf(metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            // Same "" as a missing key, so callers cannot tell the two failures apart.
            Logger.error("melteFenSdk", "读取 manifest 参数失败：" + name);
            return "";
        }
    }
}
