/*
 * Sends one JSON POST to an ad platform on a new background thread and delivers the outcome on the
 * main thread. A subclass supplies the address through url() and receives either onAnswer with the
 * parsed reply or onError with code -1. send() reads url() and builds the main-thread Handler on
 * the calling thread before starting the worker. post() does the blocking I/O and JSON parsing, so
 * any failure there, including a body that is not a JSON object, takes the error path. Each send()
 * starts its own thread, so two calls issue two independent requests.
 */
package neo.internal.net;

import android.os.Handler;
import android.os.Looper;

import neo.internal.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向广告平台 POST 一个 JSON 请求：在子线程发出，结果回到主线程
 */
public abstract class PlatformRequest {
    /**
     * Serialised with toString inside post() on the worker thread, so the body reflects this
     * object's contents when the request is written, not when send() was called.
     */
    private final JSONObject params;

    protected PlatformRequest(JSONObject params) {
        this.params = params;
    }

    protected abstract String url();

    /**
     * 主线程：平台的应答
     */
    protected abstract void onAnswer(JSONObject answer);

    /**
     * 主线程：网络失败或应答无法解析
     */
    protected abstract void onError(int code, String message);

    public void send() {
        // Evaluated on the caller's thread, so a subclass reading storage in url() does so before
        // the worker starts.
        final String url = url();
        // Bound to the main looper, so onAnswer and onError run on the main thread whichever
        // thread called send().
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                String error = null;
                try {
                    answer = post(url);
                } catch (Exception e) {
                    error = "网络请求失败：" + e;
                    Logger.error("melteFenSdk", error + " url：" + url);
                }
                // Copied into finals because the anonymous Runnable can only capture effectively
                // final locals.
                final JSONObject result = answer;
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // post() either returns a new JSONObject or throws, so result is null only
                        // after the catch block has set message.
                        if (result != null) {
                            onAnswer(result);
                        } else {
                            onError(-1, message);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Writes params as UTF-8 JSON and reads the whole reply body into memory before parsing it;
     * connect and read each time out after 10 000 ms.
     */
    private JSONObject post(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(params.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop; a read with a 4096-byte
            // buffer returns at least one byte otherwise.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Decoding happens only after every byte is collected, so a multi-byte UTF-8 character
            // split across two reads is not broken.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // Runs on success and on every exception, so the connection is released even when
            // parsing fails.
            connection.disconnect();
        }
    }
}
