/*
 * Sends one ad event for a slot through PlatformRequest. The constructor builds the body from the
 * slot's ids, the configured app id and the stored token, and report starts the send. The target
 * is the reportUrl read from SharedPrefs each time url() is called, while the token is read when
 * the body is built. Answers and errors are only logged with the event number.
 */
package neo.ads.event;

import com.meltefen.ad.module.MelteFenSlot;

import neo.internal.net.PlatformRequest;
import neo.internal.util.Logger;
import neo.internal.util.SdkConfigManager;
import neo.internal.util.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告事件上报：0加载开始 1加载成功 2加载失败 3展示 4点击 6关闭 8播放结束 9播放异常 12奖励。
 * 发往激活返回的 reportUrl，失败只记日志。
 */
public class EventReporter extends PlatformRequest {
    /**
     * Kept only so the log lines can name the event.
     */
    private final int event;

    public EventReporter(MelteFenSlot slot, int event) {
        super(params(slot, event));
        this.event = event;
    }

    private static JSONObject params(MelteFenSlot slot, int event) {
        JSONObject params = new JSONObject();
        // If any put throws, the error is logged and the keys added so far are still returned as
        // the body.
        try {
            params.put("event", event);
            params.put("senseId", slot.getSenseId());
            params.put("sourceId", slot.getSourceId());
            params.put("coreId", slot.getCoreId());
            params.put("groupId", slot.getGroupId());
            params.put("adSdkId", slot.getAdSdkId());
            params.put("appId", SdkConfigManager.getInstance().getAppId());
            params.put("token", prefs().getString("token"));
        } catch (JSONException e) {
            Logger.error("melteFenSdk", "事件参数组装失败：" + e.getMessage());
        }
        return params;
    }

    private static SharedPrefs prefs() {
        return SharedPrefs.getInstance(SdkConfigManager.getInstance().getContext());
    }

    public void report() {
        send();
    }

    @Override
    protected String url() {
        return prefs().getString("reportUrl");
    }

    @Override
    protected void onAnswer(JSONObject answer) {
        Logger.d("melteFenSdk", "事件上报完成：" + event);
    }

    @Override
    protected void onError(int code, String message) {
        Logger.error("melteFenSdk", "事件上报失败：" + event + " " + message);
    }
}
