/*
 * Drives anti-addiction notices from the SDK and checks how each one is handled. A notice's button
 * closes its dialog, and it logs the player out only when the second argument is 1. A notice with
 * a url opens that url in a view activity, each time one arrives. The otherFunction and
 * syncOtherFunction calls send nothing back to the script.
 */
package com.obrifen;

import android.content.Intent;

import com.obrifen.host.Screen;
import com.tencent.ysdk.api.YSDKApi;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** YSDK's anti-addiction notices; otherFunction without a name. */
public class AntiAddictionTest extends AppTestCase {

    @Test
    public void noticesShowDialogsLogOutWhenModalAndOpenTheirUrl() throws Exception {
        start();
        // With 0 as the second argument, tapping the button closes the dialog but sends no logout.
        YSDKApi.notifyAntiAddict(1, 0, "Rest", "Played an hour", null);
        pass(200);
        assertTrue(screen(), screen().contains("Played an hour"));
        tap("知道了");
        pass(300);
        assertNull(Screen.dialog());
        assertTrue("not modal: no logout", results("platform_sdk", "logout").isEmpty());

        YSDKApi.notifyAntiAddict(2, 1, "Stop", "Time is up", null);
        pass(200);
        assertTrue(screen(), screen().contains("Time is up"));
        tap("知道了");
        pass(300);
        // With 1 as the second argument, the same tap also logs the player out, and the script
        // receives code 200.
        assertEquals(200, result("platform_sdk", "logout").getIntValue("code"));

        YSDKApi.notifyAntiAddict(3, 0, "", "", "http://127.0.0.1:18080/aas");
        pass(200);
        // Type 3 with a url starts an ACTION_VIEW activity for that url.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18080/aas", view.getDataString());
        YSDKApi.notifyAntiAddict(3, 0, "", "", "http://127.0.0.1:18080/aas2");
        pass(200);
        assertEquals("a later notice opens too", "http://127.0.0.1:18080/aas2",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Counted before the calls, so the check below catches any script sent during them or in
        // the 300 ms wait.
        int scripts = Cocos2dxJavascriptJavaBridge.scripts.size();
        GDKPlatform.call("platform_sdk", "otherFunction", params("{\"other_func_params\":\"x\"}"));
        // The sync form answers with an empty string.
        assertEquals("", GDKPlatform.callString("platform_sdk", "syncOtherFunction", params("{\"other_func_params\":\"x\"}")));
        pass(300);
        assertEquals(scripts, Cocos2dxJavascriptJavaBridge.scripts.size());
    }
}
