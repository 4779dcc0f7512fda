/*
 * Stand-in for the ad platform's server: a small HTTP server on 127.0.0.1 (a free port) for the tests
 * and the example. The apps, the SDK list and the sources of each ad sense come from platform.json
 * beside it; tokens, show counts and the events received are its own state.
 */
package platform;

import com.meltefen.ad.module.ErrorCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformServer {
    /**
     * The code an activation with an unknown appId or a wrong appKey gets.
     */
    public static final int REFUSED = 403;

    private final JSONObject data;
    private final HttpServer server;
    private final String address;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();

    private PlatformServer() throws IOException, JSONException {
        data = new JSONObject(read(PlatformServer.class.getResourceAsStream("platform.json")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer;
                try {
                    answer = answer(exchange.getRequestURI().getPath(), new JSONObject(read(exchange.getRequestBody()))).toString().getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, answer.length);
                } catch (JSONException e) {
                    answer = e.toString().getBytes("UTF-8");
                    exchange.sendResponseHeaders(400, answer.length);
                }
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    public static PlatformServer start() throws IOException, JSONException {
        return new PlatformServer();
    }

    public void stop() {
        server.stop(0);
    }

    public String activateUrl() {
        return address + "/activate";
    }

    /**
     * The event reports received so far, in order.
     */
    public List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        if (path.equals("/activate")) {
            return activate(request);
        } else if (path.equals("/sense")) {
            return sense(request);
        } else if (path.equals("/report")) {
            request.put("day", today());
            events.add(request);
            return new JSONObject().put("code", 200);
        }
        return new JSONObject().put("code", 404).put("message", "no such address: " + path);
    }

    private JSONObject activate(JSONObject request) throws JSONException {
        JSONArray apps = data.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.getString("appId").equals(request.optString("appId")) && app.getString("appKey").equals(request.optString("appKey"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, app.getString("appId"));
                JSONObject result = new JSONObject()
                        .put("token", token)
                        .put("interfaceUrl", address + "/sense")
                        .put("reportUrl", address + "/report")
                        .put("environment", app.getInt("environment"))
                        .put("sdkInitEnabled", app.getBoolean("sdkInitEnabled"))
                        .put("sdkList", data.getJSONArray("sdkList"))
                        .put("countData", showCounts(app.getString("appId")));
                return new JSONObject().put("code", 200).put("data", result);
            }
        }
        return new JSONObject().put("code", REFUSED).put("message", "appId 或 appKey 不正确");
    }

    private JSONObject sense(JSONObject request) throws JSONException {
        if (!tokens.containsKey(request.optString("token"))) {
            return new JSONObject().put("code", ErrorCode.TOKEN_OVERDUE).put("message", "token 已失效");
        }
        JSONArray held = data.getJSONObject("senses").optJSONArray(request.optString("adsenseid"));
        JSONArray sources = new JSONArray();
        for (int i = 0; held != null && i < held.length(); i++) {
            sources.put(new JSONObject(held.getJSONObject(i).toString()).put("sameDay", today()));
        }
        return new JSONObject().put("code", 200).put("data", sources);
    }

    /**
     * Today's shows (event 3) of the app, counted per source.
     */
    private JSONArray showCounts(String appId) throws JSONException {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject event : events) {
            if (event.optInt("event") == 3 && appId.equals(event.optString("appId")) && today().equals(event.optString("day"))) {
                String sourceId = event.optString("sourceId");
                counts.put(sourceId, counts.containsKey(sourceId) ? counts.get(sourceId) + 1 : 1);
            }
        }
        JSONArray countData = new JSONArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            countData.put(new JSONObject().put("sourceId", count.getKey()).put("sameDay", today()).put("count", count.getValue()));
        }
        return countData;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
