// Stand-in for the SDK's backend servers (the OneSDK /v1 server and the push server): a small local
// HTTP server on the address in src/main/assets/osdk_config.json, for the host and the tests.
package com.obrifen.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Backend {
    private static final String CONFIG_FILE = "src/main/assets/osdk_config.json";
    private static final String SETTINGS_RESOURCE = "/backend_settings.json";

    private static Backend sInstance;

    private final HttpServer mServer;
    private final String mV1Path;
    private final String mPushPath;
    private final String mV1Url;
    private final String mClientSecret;
    private final String mPushKey;
    private final JSONObject mSettings;
    private final Map<String, Object> mOverrides = new HashMap<>();

    // users by "type:open_id"; session tokens -> user
    private final Map<String, Map<String, String>> mUsers = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> mSessions = new HashMap<>();
    private final List<Map<String, String>> mOrders = new ArrayList<>();
    private final Map<String, String> mBindCodes = new LinkedHashMap<>();
    private final List<Map<String, String>> mPushBindings = new ArrayList<>();
    private final List<String> mClicks = new ArrayList<>();
    private final Random mRandom = new Random();
    private int mNextUser = 1;
    private int mNextOrder = 1;

    /** Starts the stand-in once; later calls answer the running one. */
    public static synchronized Backend start() {
        if (sInstance == null) {
            try {
                sInstance = new Backend();
            } catch (IOException e) {
                throw new RuntimeException("backend stand-in did not start", e);
            }
        }
        return sInstance;
    }

    public static Backend get() {
        return start();
    }

    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.mServer.stop(0);
            sInstance = null;
        }
    }

    private Backend() throws IOException {
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(Paths.get(CONFIG_FILE)), StandardCharsets.UTF_8));
        mClientSecret = config.getString("osdk_client_secret");
        mV1Url = config.getJSONArray("server_url").getString(0);
        URI v1 = URI.create(mV1Url);
        mV1Path = v1.getPath();
        String pushUrl = null;
        String pushKey = null;
        JSONArray modules = config.getJSONArray("modules");
        for (int i = 0; i < modules.size(); i++) {
            JSONObject module = modules.getJSONObject(i);
            if ("push_sdk".equals(module.getString("name"))) {
                JSONObject extr = module.getJSONObject("config").getJSONArray("sdk_list").getJSONObject(0).getJSONObject("extr");
                pushUrl = extr.getString("push_url");
                pushKey = extr.getString("push_key");
            }
        }
        mPushPath = URI.create(pushUrl).getPath();
        mPushKey = pushKey;
        InputStream in = Backend.class.getResourceAsStream(SETTINGS_RESOURCE);
        mSettings = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        in.close();

        mServer = HttpServer.create(new InetSocketAddress(v1.getHost(), v1.getPort()), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    // ---- settings for getConfig ----

    /** Overrides one getConfig setting for the next answers. */
    public synchronized Backend setting(String key, Object value) {
        mOverrides.put(key, value);
        return this;
    }

    /** Back to the values of backend_settings.json. */
    public synchronized void resetSettings() {
        mOverrides.clear();
    }

    /** Forgets everything kept and the setting overrides. */
    public synchronized void reset() {
        mOverrides.clear();
        mUsers.clear();
        mSessions.clear();
        mOrders.clear();
        mBindCodes.clear();
        mPushBindings.clear();
        mClicks.clear();
    }

    // ---- what the stand-in keeps ----

    /** Signed-in users: sdk_uuid, open_id, type, token (the latest session token). */
    public synchronized List<Map<String, String>> users() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> user : mUsers.values()) {
            list.add(new LinkedHashMap<>(user));
        }
        return list;
    }

    /** Orders: the request's parameters plus order_id. */
    public synchronized List<Map<String, String>> orders() {
        return copy(mOrders);
    }

    /** Migrate codes by sdk_uuid. */
    public synchronized Map<String, String> bindCodes() {
        return new LinkedHashMap<>(mBindCodes);
    }

    /** Push bind requests: their parameters plus "method" (POST device, PUT user). */
    public synchronized List<Map<String, String>> pushBindings() {
        return copy(mPushBindings);
    }

    /** Ids of the push clicks. */
    public synchronized List<String> clicks() {
        return new ArrayList<>(mClicks);
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> from) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : from) {
            list.add(new LinkedHashMap<>(m));
        }
        return list;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equals(method) || "PUT".equals(method)) {
                p.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            JSONObject answer = null;
            if (path.startsWith(mV1Path + "/")) {
                answer = api(path.substring(mV1Path.length() + 1), p);
            } else if (path.startsWith(mPushPath + "/")) {
                answer = push(path.substring(mPushPath.length() + 1), method, p);
            } else if ("GET".equals(method)) {
                send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + path + "</title></head><body><h1>"
                        + path + "</h1><p>Local page of the backend stand-in.</p></body></html>");
                return;
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toJSONString());
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private synchronized JSONObject api(String name, Map<String, String> p) {
        switch (name) {
            case "getConfig":
                if (!signed(p.get("sign"), "osdk_conf_id=" + p.get("osdk_conf_id") + "&time=" + p.get("time"), mClientSecret)) {
                    return answer(401, "sign error", null);
                }
                JSONObject data = new JSONObject(true);
                data.putAll(mSettings);
                data.putAll(mOverrides);
                return answer(200, "success", data);
            case "login":
                return login(p);
            case "createOrder":
                return createOrder(p);
            case "migrateCode":
                return migrateCode(p);
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> p) {
        String openId = p.get("open_id");
        if (!signed(p.get("sign"), "open_id=" + openId + "&time=" + p.get("time"), mClientSecret)) {
            return answer(401, "sign error", null);
        }
        JSONObject token;
        try {
            token = JSON.parseObject(new String(Base64.getDecoder().decode(p.get("token")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            token = null;
        }
        if (token == null || openId == null || !openId.equals(token.getString("open_id"))
                || isEmpty(token.getString("access_token"))) {
            return answer(403, "token invalid", null);
        }
        String type = String.valueOf(token.getIntValue("type"));
        Map<String, String> user = mUsers.get(type + ":" + openId);
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("sdk_uuid", String.valueOf(100000 + mNextUser++));
            user.put("open_id", openId);
            user.put("type", type);
            mUsers.put(type + ":" + openId, user);
        }
        if (user.get("token") != null) {
            mSessions.remove(user.get("token"));
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        user.put("token", session);
        mSessions.put(session, user);

        JSONObject data = new JSONObject(true);
        data.put("sdk_uuid", user.get("sdk_uuid"));
        data.put("token", session);
        data.put("uuid", openId);
        data.put("login_real_name_switch", false);
        data.put("pay_real_name_switch", false);
        data.put("login_addiction_switch", false);
        data.put("pay_addiction_switch", false);
        return answer(200, "success", data);
    }

    private JSONObject createOrder(Map<String, String> p) {
        String sdkUuid = p.get("sdk_uuid");
        if (!signed(p.get("sign"), "sdk_uuid=" + sdkUuid + "&time=" + p.get("time"), mClientSecret)) {
            return answer(401, "sign error", null);
        }
        if (userByUuid(sdkUuid) == null) {
            return answer(404, "user not found", null);
        }
        int amount;
        try {
            amount = Integer.parseInt(p.get("amount"));
        } catch (NumberFormatException e) {
            return answer(400, "amount invalid", null);
        }
        String orderId = String.format("OS%08d", mNextOrder++);
        Map<String, String> order = new LinkedHashMap<>(p);
        order.put("order_id", orderId);
        mOrders.add(order);

        JSONObject extra = new JSONObject();
        extra.put("goods_token_url", mV1Url + "/goodsToken?order_id=" + orderId);
        JSONObject data = new JSONObject(true);
        data.put("order_id", orderId);
        data.put("amount", amount);
        data.put("real_pid", p.get("product_id"));
        data.put("extra", extra.toJSONString());
        return answer(200, "success", data);
    }

    private JSONObject migrateCode(Map<String, String> p) {
        Map<String, String> user = isEmpty(p.get("token")) ? null : mSessions.get(p.get("token"));
        if (user == null) {
            return answer(401, "token invalid", null);
        }
        String code = mBindCodes.get(user.get("sdk_uuid"));
        if (code == null) {
            String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(letters.charAt(mRandom.nextInt(letters.length())));
            }
            code = sb.toString();
            mBindCodes.put(user.get("sdk_uuid"), code);
        }
        JSONObject data = new JSONObject();
        data.put("code", code);
        return answer(200, "success", data);
    }

    private synchronized JSONObject push(String name, String method, Map<String, String> p) {
        switch (name) {
            case "bind":
                if (!signed(p.get("sign"), "device_id=" + p.get("device_id") + "&timestamp=" + p.get("timestamp"), mPushKey)) {
                    return answer(401, "sign error", null);
                }
                Map<String, String> binding = new LinkedHashMap<>(p);
                binding.put("method", method);
                mPushBindings.add(binding);
                JSONObject data = new JSONObject();
                data.put("next_time", System.currentTimeMillis() / 1000 + 86400);
                return answer(200, "success", data);
            case "click":
                if (!signed(p.get("sign"), "id=" + p.get("id"), mPushKey)) {
                    return answer(401, "sign error", null);
                }
                mClicks.add(p.get("id"));
                return answer(200, "success", new JSONObject());
            default:
                return null;
        }
    }

    private Map<String, String> userByUuid(String sdkUuid) {
        for (Map<String, String> user : mUsers.values()) {
            if (user.get("sdk_uuid").equals(sdkUuid)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject answer(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    private static boolean signed(String sign, String text, String key) {
        return sign != null && sign.equals(hmacSha256(text, key));
    }

    /** HMAC-SHA256 of text keyed by key, lowercase hex. */
    static String hmacSha256(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] out = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (isEmpty(text)) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
