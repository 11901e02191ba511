/*
 * Checks that the role calls each fill part of one stored role that later requests use. A pay's
 * backend order carries the role id, the server id and the zone. The customer service URL carries
 * the game, operator, role, server and token. The URL is then opened in WebviewActivity to check
 * two behaviours. Back goes back through the web history while it can, then closes the page. The
 * file chooser starts a picker for result and passes the picked Uri to the page's callback.
 */
package com.obrifen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.obrifen.host.Backend;
import com.talrovio.onesdk.view.web.view.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The role calls keep the role for pay and customer service; the service page. */
public class RolesAndCustomerServiceTest extends AppTestCase {

    @Test
    public void roleReachesOrderAndServiceUrlWhosePageGoesBackAndAnswersTheChooser() throws Exception {
        start();
        // The login token is expected again in the service URL.
        String token = loginWithQQ().getJSONObject("data").getString("token");

        // each call sets one part of the role; the ill-typed role_id, server_id and level and a
        // role_create_time in milliseconds only warn
        GDKPlatform.call("platform_sdk", "enterGame", params("{\"role_id\":5,\"role_create_time\":1700000000000}"));
        GDKPlatform.call("platform_sdk", "createRole", params("{\"role_name\":\"Ann\"}"));
        GDKPlatform.call("platform_sdk", "updateRole", params("{\"server_name\":\"North\"}"));
        // server_id and level come as strings, and sp_server_id later shows up as zone_id in the
        // order's extra JSON.
        GDKPlatform.call("platform_sdk", "levelUp", params("{\"server_id\":\"8\",\"sp_server_id\":\"z8\",\"level\":\"4\"}"));
        GDKPlatform.call("platform_sdk", "pay", params("{\"price\":6,\"product_id\":\"gem6\",\"product_name\":\"gem\","
                + "\"product_desc\":\"gem\",\"order_title\":\"gem\",\"point_rate\":\"10\"}"));
        // One wait covers all five calls.
        pass(1000);
        List<Map<String, String>> orders = Backend.get().orders();
        // The newest order is the one made by this pay.
        Map<String, String> order = orders.get(orders.size() - 1);
        assertEquals("8", order.get("server_id"));
        assertEquals("5", order.get("role_id"));
        assertEquals("z8", JSON.parseObject(order.get("extra")).getString("zone_id"));

        GDKPlatform.call("platform_sdk", "openCustomerService", "");
        pass(300);
        // The service page starts as a WebviewActivity with its address in the url extra.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/customer?"));
        Uri uri = Uri.parse(url);
        assertEquals("101", uri.getQueryParameter("game_id"));
        assertEquals("2001", uri.getQueryParameter("op_id"));
        assertEquals("1", uri.getQueryParameter("op_group_id"));
        assertEquals("5", uri.getQueryParameter("role_id"));
        assertEquals("Ann", uri.getQueryParameter("role_name"));
        assertEquals("North", uri.getQueryParameter("server_name"));
        // The token matches the one from this session's login.
        assertEquals(token, uri.getQueryParameter("token"));

        // the page: back goes back in its history while it can, then closes
        Activity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.bcore_webAv_wv);
        ShadowWebView webShadow = shadowOf(web);
        // Two history entries leave the WebView exactly one step to go back.
        webShadow.pushEntryToHistory(url);
        webShadow.pushEntryToHistory("http://127.0.0.1:18080/customer/faq");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        page.dispatchKeyEvent(back);
        // The first back calls goBack once, and the page stays open.
        assertEquals(1, webShadow.getGoBackInvocations());
        assertFalse(page.isFinishing());

        // a picked file answers the page's chooser
        final Uri[][] picked = new Uri[1][];
        webShadow.getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        ShadowActivity pageShadow = shadowOf(page);
        ShadowActivity.IntentForResult pick = pageShadow.getNextStartedActivityForResult();
        // The chooser starts a picker with request code 100.
        assertEquals(100, pick.requestCode);
        // Feeding that result to the page passes its data Uri to the chooser callback.
        pageShadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("content://media/1", picked[0][0].toString());

        // With no earlier entry left to go back to, back now closes the page.
        page.dispatchKeyEvent(back);
        assertTrue(page.isFinishing());
    }
}
