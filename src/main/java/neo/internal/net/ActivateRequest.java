/*
 * Sends activation params through PlatformRequest to MelteFenConfig.activateUrl, read each time
 * url() is called. It turns the answer into one listener call: code 200 gives an ActivateResponse
 * built from data, while any other code or a transport error goes to onFailure.
 */
package neo.internal.net;

import android.content.Context;

import com.meltefen.core.MelteFenConfig;
import com.meltefen.listener.ActivateListener;
import com.meltefen.model.response.ActivateResponse;

import org.json.JSONObject;

/**
 * 激活请求：发往 MelteFenConfig.activateUrl
 */
public class ActivateRequest extends PlatformRequest {
    private final ActivateListener listener;

    public ActivateRequest(JSONObject params, ActivateListener listener, Context context) {
        super(params);
        this.listener = listener;
    }

    @Override
    protected String url() {
        return MelteFenConfig.activateUrl;
    }

    @Override
    protected void onAnswer(JSONObject answer) {
        // A missing code reads as zero and so counts as a failure.
        int code = answer.optInt("code");
        if (code == 200) {
            listener.onActivateSuccess(new ActivateResponse(answer.optJSONObject("data")));
        } else {
            listener.onFailure(code, answer.optString("message"));
        }
    }

    @Override
    protected void onError(int code, String message) {
        listener.onFailure(code, message);
    }
}
