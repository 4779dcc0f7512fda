/*
 * Requests the ad sources of one ad slot from the address saved under "interfaceUrl" and hands the
 * reply to a SenseListener on the main thread. The slot id comes from the request body's
 * "adsenseid" field. On code 200 the sources are stored in AdStateManager under that id before the
 * listener sees the response.
 */
package neo.internal.net;

import android.content.Context;

import com.meltefen.listener.SenseListener;
import com.meltefen.model.response.SenseResponse;

import neo.internal.ad.AdStateManager;
import neo.internal.util.SharedPrefs;

import org.json.JSONObject;

/**
 * 广告位广告源请求：发往激活返回的 interfaceUrl，成功时广告源交给 AdStateManager
 */
public class SenseRequest extends PlatformRequest {
    private final String senseId;
    private final SenseListener listener;
    private final Context context;

    public SenseRequest(JSONObject params, SenseListener listener, Context context) {
        super(params);
        // optString yields "" when the body has no "adsenseid", and sources would then be stored
        // under "".
        this.senseId = params.optString("adsenseid");
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected String url() {
        // SharedPrefs returns "" before activation has stored the address; new URL("") then throws
        // and the caller is answered through onError.
        return SharedPrefs.getInstance(context).getString("interfaceUrl");
    }

    @Override
    protected void onAnswer(JSONObject answer) {
        SenseResponse response = new SenseResponse(answer);
        // A reply with any other code still reaches onGetSenseSuccess, only without its sources
        // being stored.
        if (response.getCode() == 200) {
            AdStateManager.putAdSources(senseId, response.getAdSources());
        }
        listener.onGetSenseSuccess(response);
    }

    @Override
    protected void onError(int code, String message) {
        listener.onFailure(code, message);
    }
}
