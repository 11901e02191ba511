/*
 * Checks that the typed GDKPlatform calls reach the function of that name in the named module and
 * fall back to defaults. Forbidding one module turns its calls into defaults while another module
 * still answers.
 */
package com.obrifen;

import com.talrovio.onesdk.openapi.OneSDK;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ModuleCallTest extends AppTestCase {

    @Test
    public void typedCallsReachTheModuleFunctionOfThatName() throws Exception {
        start();
        String p = params("{\"key\":\"value\"}");
        // hasLogout answers true for platform_sdk, and getGameId answers 101 for config_sdk.
        assertTrue(GDKPlatform.callBool("platform_sdk", "hasLogout", p));
        assertEquals(101, GDKPlatform.callInt("config_sdk", "getGameId", p));
        // defaults: unknown module, unknown function, a result not of the asked type
        assertEquals(0, GDKPlatform.callInt("no_sdk", "getGameId", p));
        assertEquals("", GDKPlatform.callString("platform_sdk", "noSuchFunction", p));
        // getGameId answers the int 101, so asking for a float gives 0 instead.
        assertEquals(0f, GDKPlatform.callFloat("config_sdk", "getGameId", p), 0f);

        OneSDK.forbidModule("platform_sdk");
        // After forbidModule, hasLogout answers false, though it answered true above. config_sdk
        // still returns 101.
        assertFalse(GDKPlatform.callBool("platform_sdk", "hasLogout", p));
        assertEquals(101, GDKPlatform.callInt("config_sdk", "getGameId", p));
    }
}
