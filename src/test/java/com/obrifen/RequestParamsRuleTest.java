/*
 * Checks which fields of a RequestParams subclass become request parameters and how they are
 * encoded. Req is sent to a local HttpServer, and the test compares what the server received.
 * Public, private and inherited instance fields are sent, as are added body parameters. Static and
 * null fields are not. GET puts the parameters in the query string, while POST and PUT send them
 * as a form body. The handler and send share the received queue, and both sides sort the pairs, so
 * only the set of parameters counts.
 */
package com.obrifen;

import com.sun.net.httpserver.HttpServer;
import com.talrovio.android.framework.common.Callback;
import com.talrovio.android.framework.crypt.EncryptUtils;
import com.talrovio.android.framework.http.HttpMethod;
import com.talrovio.android.framework.os;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.onesdk.http.BaseParamsBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;

/** The parameters a request sends, as a small server receives them. */
@RunWith(RobolectricTestRunner.class)
public class RequestParamsRuleTest {

    /**
     * Its field shows that inherited fields are sent too.
     */
    public static class BaseReq extends RequestParams {
        public String base_field = "b";
    }

    /**
     * Host rule_url is looked up in BaseParamsBuilder.SERVER_MAP, which startServer fills with the
     * local server's address.
     */
    @HttpRequest(host = "rule_url", path = "echo", builder = BaseParamsBuilder.class)
    public static class Req extends BaseReq {
        /**
         * Static, so it isn't among the expected parameters.
         */
        public static String skipped = "static";
        /**
         * Expected on the wire as the lowercase hex HMAC-SHA256 of "a=1" keyed with "key", as
         * fields() computes it.
         */
        public String sign = EncryptUtils.SHA256("a=1", "key");
        /**
         * A space, &, = and a non-ASCII character show the encoding. The value is expected as
         * x+y%26z%3D%E4%B8%AD, where the last three escapes are that character's UTF-8 bytes.
         */
        private String name = "x y&z=中";
        /**
         * Null, so it is left out.
         */
        public String nothing = null;
        private int count = 3;
    }

    private HttpServer server;
    /**
     * Capacity 4 is enough, since each test sends at most two requests. A full queue would make
     * add throw inside the handler.
     */
    private final BlockingQueue<String> received = new ArrayBlockingQueue<>(4);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back for the URL below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads the body one byte at a time until end of stream.
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            // Records one line per request: the method, the sorted query ("null" when there is
            // none), the Content-Type ("null" when absent) and the sorted body (empty for GET).
            received.add(ex.getRequestMethod() + " " + sorted(ex.getRequestURI().getRawQuery()) + " | "
                + ex.getRequestHeaders().getFirst("Content-Type") + " | " + sorted(body.toString("UTF-8")));
            // Declares a 2-byte body, the length of "{}".
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        server.start();
        // Points rule_url at this server before any request is built.
        BaseParamsBuilder.SERVER_MAP.put("rule_url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Sends a fresh Req plus a package body parameter and waits up to 5 s for the server to record
     * it. The callback ignores the outcome, so a timeout returns null and fails the comparison.
     */
    private String send(HttpMethod method) throws Exception {
        Req req = new Req();
        req.addBodyParameter("package", "com.obrifen");
        os.http().request(method, req, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
            }

            public void onError(Throwable ex, boolean isOnCallback) {
            }

            public void onCancelled(Callback.CancelledException cex) {
            }

            public void onFinished() {
            }
        });
        return received.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Builds the expected parameters. The HMAC-SHA256 of "a=1" under "key" becomes two lowercase
     * hex digits per byte; b & 0xff keeps bytes above 127 from printing as negative. The other
     * fields follow, form-encoded.
     */
    private static String fields() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sign = new StringBuilder();
        for (byte b : mac.doFinal("a=1".getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b & 0xff));
        }
        return sorted("sign=" + sign + "&name=x+y%26z%3D%E4%B8%AD&count=3&base_field=b&package=com.obrifen");
    }

    /** Parameters in a fixed order: field order is not the rule. */
    private static String sorted(String form) {
        // A missing query or an empty body is returned as is, so the comparison sees "null" or "".
        if (form == null || form.isEmpty()) {
            return form;
        }
        String[] pairs = form.split("&");
        java.util.Arrays.sort(pairs);
        return String.join("&", pairs);
    }

    @Test
    public void getSendsTheFieldsAsQueryString() throws Exception {
        // GET sends the fields in the query, with no Content-Type and an empty body.
        assertEquals("GET " + fields() + " | null | ", send(HttpMethod.GET));
    }

    @Test
    public void postAndPutSendAFormBody() throws Exception {
        String form = " | application/x-www-form-urlencoded;charset=UTF-8 | " + fields();
        // POST and PUT send no query; they use a form Content-Type with a UTF-8 charset and put
        // the fields in the body.
        assertEquals("POST null" + form, send(HttpMethod.POST));
        assertEquals("PUT null" + form, send(HttpMethod.PUT));
    }
}
