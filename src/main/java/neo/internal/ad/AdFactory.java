package neo.internal.ad;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.meltefen.ad.instance.TopOn;

import neo.internal.util.Logger;

/**
 * 按平台的广告 SDK id 创建适配器并初始化第三方广告 SDK
 */
public class AdFactory {
    /**
     * 平台给 TopOn 的广告 SDK id
     */
    public static final int SDK_TOPON = 1;

    /**
     * 第三方广告 SDK 是否已初始化
     */
    public static boolean sdkInitialized = false;

    /**
     * @return 支持的广告 SDK id，未知的为 -1
     */
    public static int getSdk(int adSdkId) {
        return adSdkId == SDK_TOPON ? SDK_TOPON : -1;
    }

    /**
     * @return 适配器，未知的广告 SDK 为 null
     */
    public static AdInterface createInterface(int sdk) {
        if (sdk == SDK_TOPON) {
            return TopOn.getInstance();
        }
        return null;
    }

    public static void initSdk(Context context, int sdkId, String initId, String initKey) {
        if (getSdk(sdkId) == SDK_TOPON) {
            ATSDK.init(context, initId, initKey);
            sdkInitialized = true;
            Logger.info("melteFenSdk", "TopOn SDK 初始化完成");
        } else {
            Logger.error("melteFenSdk", "未知的广告 SDK：" + sdkId);
        }
    }
}
