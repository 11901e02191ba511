/*
 * Serves one config answer and launches the app. It checks that the policy url is stored, that a
 * WebView opens at the given url, and that no migrate code is shown. A second launch with
 * map_model 2 then holds the init result until closeSplash.
 */
package com.obrifen;

import com.obrifen.host.Backend;
import com.obrifen.host.Screen;
import com.talrovio.onesdk.openapi.OneSDK;
import com.talrovio.onesdk.platform.internal.PlatformData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfigRequestTest extends AppTestCase {

    @Test
    public void theConfigAnswerIsApplied() throws Exception {
        String transferUrl = "http://127.0.0.1:18080/migrate?from=test";
        Backend.get().setting("policy_url", "http://127.0.0.1:18080/policy2")
                .setting("map_model", 1).setting("url", transferUrl).setting("upgrade", "1");
        launch();
        pass(500);
        assertEquals("http://127.0.0.1:18080/policy2", PlatformData.getInstance().getGameData().getPolicy_url());
        assertTrue(screen(), screen().contains("WebView url=" + transferUrl));
        assertFalse(OneSDK.showMigrateCode());
        // Closes the WebView dialog so that bnt_read on the dialog beneath it becomes the one that
        // taps reach.
        Screen.dialog().onBackPressed();
        tap("bnt_read");
        GDKPlatform.initOneSdk();
        pass(1000);

        // the next launch shows the kept splash, and init waits for closeSplash
        Backend.get().setting("map_model", 2);
        launch();
        pass(1000);
        assertTrue(OneSDK.showMigrateCode());
        // launch() cleared the bridge's scripts, so an empty list means no init result was sent in
        // this launch.
        assertTrue(results("platform_sdk", "init").isEmpty());
        GDKPlatform.closeSplash();
        pass(1000);
        assertEquals(200, result("platform_sdk", "init").getIntValue("code"));
    }
}
