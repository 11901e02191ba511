/*
 * Checks the platform_sdk query functions against fixed values: which features are on, the
 * channel, the platform id and the real-name type. getLoginTransferParams stays empty until a
 * login call, then returns the params that call carried.
 */
package com.obrifen;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The platform queries answer YYB's values and the config's. */
public class QueriesTest extends AppTestCase {

    @Test
    public void queriesAnswerYybAndConfigValues() throws Exception {
        start();
        String m = "platform_sdk";
        assertTrue("YYB's logout type 114", GDKPlatform.callBool(m, "hasLogout", ""));
        assertTrue("talrovio_customer 1", GDKPlatform.callBool(m, "hasCustomerService", ""));
        // Each unsupported feature answers false; its name is the failure message.
        for (String f : new String[]{"hasForum", "hasUserCenter", "hasFloatWindow", "hasFastLogin", "hasGuest", "hasRemoveUser"}) {
            assertFalse(f, GDKPlatform.callBool(m, f, ""));
        }
        // The int query answers 0, and the channel comes back as the string "12".
        assertEquals(0, GDKPlatform.callInt(m, "isAutoOpenFloatWindow", ""));
        assertEquals("12", GDKPlatform.callString(m, "getChannel", ""));
        assertEquals("yyb", GDKPlatform.callString(m, "getPlatformSdkId", ""));
        assertEquals(2, GDKPlatform.callInt(m, "getRealNameType", ""));

        assertEquals("no login yet", "", GDKPlatform.callString(m, "getLoginTransferParams", ""));
        // The scene given to login is kept and comes back as JSON from the next query, even though
        // no login is completed.
        GDKPlatform.call(m, "login", params("{\"scene\":\"main\"}"));
        pass(300);
        assertEquals("main", JSON.parseObject(GDKPlatform.callString(m, "getLoginTransferParams", "")).getString("scene"));
    }
}
