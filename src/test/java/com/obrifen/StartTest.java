/*
 * Checks that the platform_sdk init result is held back from the script until
 * GDKPlatform.initOneSdk is called, and then arrives with code 200.
 */
package com.obrifen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void initResultReachesTheScriptOnceTheGameIsReady() throws Exception {
        launch();
        pass(500);
        tap("bnt_read");
        pass(1000);
        assertTrue("held until initOneSdk", results("platform_sdk", "init").isEmpty());
        GDKPlatform.initOneSdk();
        pass(500);
        assertEquals(200, result("platform_sdk", "init").getIntValue("code"));
    }
}
