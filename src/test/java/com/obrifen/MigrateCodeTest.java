/*
 * Checks that creating a migrate code fails with -1 before any login. After loginWithQQ, it
 * returns 200 with the code the backend bound to the user's sdk_uuid.
 */
package com.obrifen;

import com.alibaba.fastjson.JSONObject;
import com.obrifen.host.Backend;
import com.talrovio.onesdk.openapi.OneSDK;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MigrateCodeTest extends AppTestCase {

    @Test
    public void createMigrateCodeNeedsASignedInUser() throws Exception {
        start();
        OneSDK.createMigrateCode();
        pass(500);
        assertEquals(-1, result("migrate", "createCode").getIntValue("code"));

        loginWithQQ();
        OneSDK.createMigrateCode();
        pass(500);
        JSONObject answer = result("migrate", "createCode");
        assertEquals(200, answer.getIntValue("code"));
        String sdkUuid = Backend.get().users().get(0).get("sdk_uuid");
        // The backend maps each sdk_uuid to its bind code, and the answer must match the entry for
        // the only user.
        assertEquals(Backend.get().bindCodes().get(sdkUuid), answer.getJSONObject("data").getString("code"));
    }
}
