/*
 * Exercises platform_sdk login against the test Backend. A first login with no record shows the
 * login dialog, and closing it reports -2. loginWithQQ then creates one backend user, and its
 * sdk_uuid and token come back in the result. A second login, with the record present, verifies
 * again with the same user.
 */
package com.obrifen;

import com.alibaba.fastjson.JSONObject;
import com.obrifen.host.Backend;
import com.obrifen.host.Screen;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestCase {

    @Test
    public void closingGivesMinus2AndQqSignsInAtTheBackendWithAStableSdkUuid() throws Exception {
        start();

        // no login record yet: the login dialog offers close, QQ and WeChat
        GDKPlatform.call("platform_sdk", "login", "");
        pass(500);
        // screen() is the failure message, so a mismatch prints what was shown.
        assertTrue(screen(), screen().startsWith("dialog YybDialog"));
        assertEquals(3, Screen.clickables(Screen.root(controller.get())).size());
        // The clickable found as "1" is the close control: the login ends with -2 and the dialog
        // goes away.
        tap("1");
        pass(500);
        assertEquals(-2, result("platform_sdk", "login").getIntValue("code"));
        assertNull("dialog closed", Screen.dialog());

        pass(1100);
        JSONObject first = loginWithQQ();
        assertEquals(200, first.getIntValue("code"));
        List<Map<String, String>> users = Backend.get().users();
        assertEquals(1, users.size());
        assertEquals("1", users.get(0).get("type"));
        // The sdk_uuid and token returned to the game must be the backend user's own values.
        assertEquals(users.get(0).get("sdk_uuid"), first.getJSONObject("data").getString("sdk_uuid"));
        assertEquals(users.get(0).get("token"), first.getJSONObject("data").getString("token"));

        // signed in on QQ already: the next login verifies again and keeps the sdk_uuid
        pass(1100);
        GDKPlatform.call("platform_sdk", "login", "");
        pass(1000);
        // Three login results so far: the closed dialog, loginWithQQ, and this call.
        assertEquals(3, results("platform_sdk", "login").size());
        JSONObject second = result("platform_sdk", "login");
        assertEquals(200, second.getIntValue("code"));
        assertEquals(first.getJSONObject("data").getString("sdk_uuid"), second.getJSONObject("data").getString("sdk_uuid"));
        // Still one user, so the second login reused the backend user rather than making another.
        assertEquals(1, Backend.get().users().size());
        // The token must equal the backend's current token for that user.
        assertEquals(Backend.get().users().get(0).get("token"), second.getJSONObject("data").getString("token"));
    }
}
