/*
 * Removes server_url from the loaded config and checks that init fails with -1 and a message
 * naming it. It then puts the value back and checks that a second initOneSdk call succeeds.
 */
package com.obrifen;

import com.alibaba.fastjson.JSONObject;
import com.talrovio.onesdk.config.ConfigHandler;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InitFailureTest extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void initWithoutServerUrlFailsAndInitOneSdkRetries() throws Exception {
        // The application has loaded osdk_config.json already: take server_url out of what it keeps.
        Field field = ConfigHandler.class.getDeclaredField("mConfig");
        field.setAccessible(true);
        // This is the very map ConfigHandler reads, so removing the entry and putting it back take
        // effect without a reload.
        Map<String, Object> config = (Map<String, Object>) field.get(ConfigHandler.getInstance());
        Object serverUrl = config.remove("server_url");

        launch();
        pass(500);
        assertTrue("held until initOneSdk", results("platform_sdk", "init").isEmpty());
        GDKPlatform.initOneSdk();
        pass(500);
        JSONObject failed = result("platform_sdk", "init");
        assertEquals(-1, failed.getIntValue("code"));
        assertTrue(failed.getString("msg"), failed.getString("msg").contains("server_url"));

        config.put("server_url", serverUrl);
        GDKPlatform.initOneSdk();
        pass(500);
        // Here the privacy tap comes after initOneSdk, the reverse of start(), and init still
        // answers 200.
        tap("bnt_read");
        pass(1000);
        assertEquals(200, result("platform_sdk", "init").getIntValue("code"));
    }
}
