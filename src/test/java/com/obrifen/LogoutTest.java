/*
 * Checks that logout asks for confirmation first. The negative button reports -4 and leaves no
 * dialog. The positive button reports 200, and about 400 ms later the login dialog opens again.
 */
package com.obrifen;

import com.obrifen.host.Screen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LogoutTest extends AppTestCase {

    @Test
    public void inlandLogoutAsksFirstCancelGivesMinus4ConfirmGives200AndLogsInAgain() throws Exception {
        // Logout needs a signed-in user, so the test logs in with loginWithQQ first.
        AppActivity activity = start();
        assertEquals(200, loginWithQQ().getIntValue("code"));
        pass(100);

        GDKPlatform.call("platform_sdk", "logout", "");
        pass(300);
        assertTrue(screen(), screen().contains(activity.getString(R.string.sure_logout)));
        // button2 is the alert dialog's negative button; button1, tapped below, is its positive
        // one.
        tap("button2");
        pass(300);
        assertEquals(-4, result("platform_sdk", "logout").getIntValue("code"));
        assertNull("cancelling logs in nobody", Screen.dialog());

        pass(1100);
        GDKPlatform.call("platform_sdk", "logout", "");
        pass(300);
        assertTrue(screen(), screen().contains(activity.getString(R.string.sure_logout)));
        tap("button1");
        // 200 ms is less than the 400 ms delay before login, so the dialog can't have appeared
        // yet.
        pass(200);
        assertEquals(200, result("platform_sdk", "logout").getIntValue("code"));
        assertNull("login waits 400 ms", Screen.dialog());
        pass(400);
        // signed out of YSDK too, so the new login asks for a platform again
        assertTrue(screen(), screen().startsWith("dialog YybDialog"));
    }
}
