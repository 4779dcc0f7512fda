/*
 * Process-wide holder of the application context and appId, filled by init and read later by code
 * that has no Context of its own. Until init is called both getters return null, and a later init
 * replaces both values.
 */
package neo.internal.util;

import android.content.Context;

/**
 * 保存应用上下文和 appId，供拿不到 Context 的代码使用（如事件上报）
 */
public class SdkConfigManager {
    private static final SdkConfigManager instance = new SdkConfigManager();
    private Context context;
    private String appId;

    public static SdkConfigManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        // Storing the application context keeps an Activity passed to init from being retained by
        // this singleton.
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }
}
