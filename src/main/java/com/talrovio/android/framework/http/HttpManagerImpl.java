/*
 * Runs each request on a PriorityExecutor background thread and delivers results through a
 * main-looper handler. send reads the params class's @HttpRequest to build the URI, parameters and
 * signature through its ParamsBuilder. It then resolves the result type from the callback class's
 * generic argument and picks a ResponseParser from that type's @HttpResponse, if any. The answer
 * body is converted by the parser, returned raw for String, or parsed as JSON. postSuccess and
 * postError always end with onFinished. The single instance shares one executor and one handler
 * across all requests.
 */
package com.talrovio.android.framework.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.Callback;
import com.talrovio.android.framework.common.task.PriorityExecutor;
import com.talrovio.android.framework.common.util.DeviceUtil;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.exception.HttpException;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.android.framework.http.annotation.HttpResponse;
import com.talrovio.android.framework.http.app.ParamsBuilder;
import com.talrovio.android.framework.http.app.ResponseParser;
import com.talrovio.android.framework.http.request.UriRequest;
import com.talrovio.android.framework.os;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The HTTP client over HttpURLConnection. GET sends the parameters as the query string, POST and
 * PUT as a form body. A status other than 2xx ends in onError(HttpException(status, body)).
 */
public final class HttpManagerImpl implements HttpManager {

    /**
     * 15 seconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15 * 1000;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HttpManagerImpl instance;

    private final Executor executor = new PriorityExecutor(true);
    /**
     * Callbacks run on the main thread whichever thread called request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpManagerImpl() {
    }

    public static HttpManagerImpl getInstance() {
        if (instance == null) {
            synchronized (HttpManagerImpl.class) {
                if (instance == null) {
                    instance = new HttpManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
        request(HttpMethod.GET, params, callback);
    }

    @Override
    public <T> void post(RequestParams params, Callback.CommonCallback<T> callback) {
        request(HttpMethod.POST, params, callback);
    }

    @Override
    public <T> void request(final HttpMethod method, final RequestParams params,
                            final Callback.CommonCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    // Any Throwable from send, Errors included, goes to onError with isOnCallback
                    // false. onSuccess is posted only when send returns.
                    result = send(method, params, callback);
                } catch (Throwable e) {
                    LogUtils.w("http " + method + " failed: " + e);
                    postError(callback, e);
                    return;
                }
                postSuccess(callback, result);
            }
        });
    }

    private Object send(HttpMethod method, final RequestParams params,
                        Callback.CommonCallback<?> callback) throws Throwable {
        // The annotation is read from the params object's runtime class. Without it the request
        // fails before any connection opens.
        HttpRequest httpRequest = params.getClass().getAnnotation(HttpRequest.class);
        if (httpRequest == null) {
            throw new IllegalArgumentException(params.getClass().getName() + " has no @HttpRequest");
        }
        // Each request gets a new builder from that builder's no-arg constructor.
        ParamsBuilder builder = httpRequest.builder().getDeclaredConstructor().newInstance();
        // The URI is built first and the parameters next, so the signature is computed over the
        // final parameters.
        params.setUri(builder.buildUri(params, httpRequest));
        builder.buildParams(params);
        builder.buildSign(params, new String[0]);

        // For example, new CommonCallback<User>() {...} yields User. A callback that leaves the
        // argument open yields String.
        Type resultType = resultType(callback.getClass());
        // For List<User>, resultClass is List, while resultType keeps the full generic type for
        // JSON parsing.
        Class<?> resultClass = resultType instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) resultType).getRawType() : (Class<?>) resultType;
        HttpResponse httpResponse = resultClass.getAnnotation(HttpResponse.class);
        @SuppressWarnings("unchecked")
        ResponseParser<String> parser = httpResponse == null ? null
                : httpResponse.parser().getDeclaredConstructor().newInstance();

        // Encoded once. The text becomes the query string for GET and the body for every other
        // method. An empty map gives "", so no "?" is added.
        String query = encode(params.getParams());
        String url = params.getUri();
        if (method == HttpMethod.GET && query.length() > 0) {
            // A URI that already holds ?a=1 gets &b=2 appended. One without "?" gets ?b=2.
            url += (url.contains("?") ? "&" : "?") + query;
        }
        LogUtils.d("http " + method + " " + url + (method == HttpMethod.GET ? "" : " body: " + query));

        final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // The user agent is cached after its first read. The header is skipped when the value
            // is null or empty.
            String ua = DeviceUtil.getUA(os.Ext.app());
            if (!TextUtils.isEmpty(ua)) {
                conn.setRequestProperty("User-Agent", ua);
            }
            SSLSocketFactory sslSocketFactory = builder.getSSLSocketFactory();
            // The builder's socket factory applies only to HTTPS connections, and only when the
            // builder supplies one.
            if (conn instanceof HttpsURLConnection && sslSocketFactory != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
            }
            // Gives the parser access to the params and the status code without exposing the
            // connection.
            UriRequest uriRequest = new UriRequest() {
                @Override
                public RequestParams getParams() {
                    return params;
                }

                @Override
                public int getResponseCode() throws IOException {
                    return conn.getResponseCode();
                }
            };
            if (parser != null) {
                parser.beforeRequest(uriRequest);
            }
            if (method != HttpMethod.GET) {
                byte[] body = query.getBytes(StandardCharsets.UTF_8);
                // setDoOutput must come before getOutputStream. The fixed length sets
                // Content-Length and sends the body without buffering it whole.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                // The length is in UTF-8 bytes, not characters.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            // For status 400 and above, getInputStream throws, so the body comes from the error
            // stream. That stream may be null, which read turns into "".
            String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            LogUtils.d("http " + code + " " + url + " answer: " + body);
            if (parser != null) {
                // afterRequest runs before the status check, so it sees non-2xx answers too.
                parser.afterRequest(uriRequest);
            }
            // For example, 204 passes, while 404 ends in HttpException(404, body).
            if (code < 200 || code >= 300) {
                throw new HttpException(code, body);
            }
            if (parser != null) {
                return parser.parse(resultType, resultClass, body);
            }
            if (resultClass == String.class) {
                return body;
            }
            // With no parser and a non-String result, fastjson parses the body into the full
            // generic type.
            return JsonUtils.parseObject(body, resultType);
        } finally {
            // The connection is released on every path, including exceptions.
            conn.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void postSuccess(final Callback.CommonCallback<T> callback, final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cast is unchecked. A type mismatch surfaces inside onSuccess as
                    // ClassCastException and is reported as onError(e, true).
                    callback.onSuccess((T) result);
                } catch (Throwable e) {
                    callback.onError(e, true);
                } finally {
                    callback.onFinished();
                }
            }
        });
    }

    private void postError(final Callback.CommonCallback<?> callback, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // If onError throws, onFinished still runs before the exception propagates on
                    // the main thread.
                    callback.onError(error, false);
                } finally {
                    callback.onFinished();
                }
            }
        });
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are URL-encoded as UTF-8, with spaces becoming "+". Pairs follow the
            // map's iteration order.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Bytes are decoded once at the end, so a multi-byte character split across two reads
            // stays intact.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * The type the callback class gives CommonCallback's type argument (through its superclasses
     * and interfaces); String when it leaves it open.
     */
    private static Type resultType(Class<?> callbackClass) {
        Type type = findCallbackArg(callbackClass, new HashMap<TypeVariable<?>, Type>());
        // A type variable or wildcard that stays unresolved falls back to String.
        if (type instanceof Class || type instanceof ParameterizedType) {
            return type;
        }
        return String.class;
    }

    /**
     * Walks the type hierarchy recursively. vars maps the lower level's type variables to actual
     * types, and next does the same for this level, passed upward. For example, new Base<User>()
     * {...}, where Base<R> implements CommonCallback<R>, maps R to User at Base, and
     * CommonCallback<R> then resolves to User.
     */
    private static Type findCallbackArg(Type type, Map<TypeVariable<?>, Type> vars) {
        Class<?> raw;
        Map<TypeVariable<?>, Type> next = new HashMap<>();
        if (type instanceof ParameterizedType) {
            raw = (Class<?>) ((ParameterizedType) type).getRawType();
            TypeVariable<?>[] names = raw.getTypeParameters();
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            for (int i = 0; i < names.length; i++) {
                Type arg = args[i];
                // An argument that is itself a variable of the lower level is replaced by what
                // that level bound it to.
                next.put(names[i], vars.containsKey(arg) ? vars.get(arg) : arg);
            }
            if (raw == Callback.CommonCallback.class) {
                return next.get(names[0]);
            }
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
            if (raw == Callback.CommonCallback.class) {
                // CommonCallback reached raw has no argument, so the caller falls back to String.
                return null;
            }
        } else {
            return null;
        }
        // Interfaces are searched before the superclass. The first match found wins.
        for (Type itf : raw.getGenericInterfaces()) {
            Type found = findCallbackArg(itf, next);
            if (found != null) {
                return found;
            }
        }
        Type superType = raw.getGenericSuperclass();
        // Object's superclass is null, which ends the walk.
        return superType == null ? null : findCallbackArg(superType, next);
    }
}
