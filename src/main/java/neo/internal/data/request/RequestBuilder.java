/*
 * Builds the JSON body for platform requests. build adds appId, appKey and the configured platform
 * code to the caller's params, then adds the application and device information produced by
 * ApplicationInfoBuilder. The same params object is changed in place and returned.
 * ApplicationInformation serialises the package name and version.
 */
package neo.internal.data.request;

import android.content.Context;

import com.meltefen.core.MelteFenConfig;

import neo.internal.util.ApplicationInfoBuilder;
import neo.internal.util.DeviceInfo;
import neo.internal.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求体：appId、appKey、平台、应用信息和设备信息
 */
public class RequestBuilder {
    public final ApplicationInformation applicationInfo;
    public final DeviceInfo deviceInfo;

    public RequestBuilder(ApplicationInformation applicationInfo, DeviceInfo deviceInfo) {
        this.applicationInfo = applicationInfo;
        this.deviceInfo = deviceInfo;
    }

    public static JSONObject build(Context context, JSONObject params, String appId, String appKey) {
        // When this is null, only the id, key and platform are added, so the request carries no
        // app or device details.
        RequestBuilder request = ApplicationInfoBuilder.build(context, appId, appKey);
        try {
            params.put("appId", appId);
            params.put("appKey", appKey);
            params.put("platform", MelteFenConfig.platform);
            if (request != null) {
                params.put("applicationInformation", request.applicationInfo.toJson());
                params.put("deviceInformation", request.deviceInfo.toJson());
            }
        } catch (JSONException e) {
            Logger.error("melteFenSdk", "请求参数组装失败：" + e.getMessage());
        }
        return params;
    }

    /**
     * 应用信息：包名和版本
     */
    public static class ApplicationInformation {
        private final String packageName;
        private final String versionName;

        public ApplicationInformation(String packageName, String versionName) {
            this.packageName = packageName;
            this.versionName = versionName;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("packageName", packageName);
            json.put("versionName", versionName);
            return json;
        }
    }
}
