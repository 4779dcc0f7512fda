/*
 * One source entry from an ad position answer, read with opt getters so missing fields become
 * empty strings or zero. sourceId is the key AdStateManager uses for failed marks.
 */
package neo.internal.data;

import org.json.JSONObject;

/**
 * 广告位下的一个广告源
 */
public class AdSource {
    private final String sourceId;
    private final String sameDay;
    private final int adSdkId;
    private final String coreId;
    private final String groupId;

    public AdSource(JSONObject json) {
        sourceId = json.optString("sourceId");
        sameDay = json.optString("sameDay");
        adSdkId = json.optInt("adSdkId");
        coreId = json.optString("coreId");
        groupId = json.optString("groupId");
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSameDay() {
        return sameDay;
    }

    public int getAdSdkId() {
        // Zero if absent; AdFactory.getSdk maps unknown ids to -1.
        return adSdkId;
    }

    /**
     * 第三方广告 SDK 的广告位 id
     */
    public String getCoreId() {
        return coreId;
    }

    public String getGroupId() {
        return groupId;
    }
}
