/*
 * Checks the consent dialog shown on first launch. Its policy link opens an activity with the
 * policy URL, and its exit button reports an exit result of 200 with data 0. A later launch shows
 * the dialog again, and agreeing lets initOneSdk report 200. After agreeing, a third launch shows
 * no dialog.
 */
package com.obrifen;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.obrifen.host.Screen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Privacy consent on first start. */
public class PrivacyTest extends AppTestCase {

    @Test
    public void declineExitsAgreeGoesOnAndIsRemembered() throws Exception {
        launch();
        pass(500);
        String dialog = screen();
        assertTrue(dialog, dialog.contains("《用户协议》") && dialog.contains("《儿童隐私保护指引》"));
        tap("《隐私政策》");
        // The link starts an activity that carries the page address in its url extra.
        // getNextStartedActivity takes that intent off the shadow's queue.
        Intent policy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/policy", policy.getStringExtra("url"));

        tap("bnt_exit");
        pass(300);
        JSONObject exit = result("platform_sdk", "exit");
        assertEquals(200, exit.getIntValue("code"));
        assertEquals(0, exit.getIntValue("data"));

        // not agreed: the next start asks again; agreeing lets init go on
        launch();
        pass(500);
        // tap answers true here, so the bnt_read control was found and tapped.
        assertTrue(tap("bnt_read"));
        // Init is started by hand after agreeing, and its outcome is read from the platform_sdk
        // init result.
        GDKPlatform.initOneSdk();
        pass(500);
        assertEquals(200, result("platform_sdk", "init").getIntValue("code"));

        launch();
        pass(500);
        assertNull("agreed before: no dialog", Screen.dialog());
    }
}
