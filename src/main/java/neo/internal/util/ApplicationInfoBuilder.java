/*
 * Builds the shared part of request bodies from the host app's own package name and version name
 * plus a freshly read DeviceInfo. It returns null when the package manager cannot find the app's
 * own package, so every caller must check for null before using the builder.
 */
package neo.internal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import neo.internal.data.request.RequestBuilder;

/**
 * 读取应用和设备信息，组成请求体的公共部分
 */
public class ApplicationInfoBuilder {

    /**
     * @return 应用信息读取失败时为 null
     */
    public static RequestBuilder build(Context context, String appId, String appKey) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new RequestBuilder(new RequestBuilder.ApplicationInformation(info.packageName, info.versionName), new DeviceInfo(context));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("melteFenSdk", "读取应用信息失败，appId：" + appId);
            return null;
        }
    }
}
