/*
 * Checks push registration against the backend. Start alone leads to one POST binding with the
 * JPush registration id, channel 20 and the package name. A second sendBindHttp with the same id
 * adds nothing. bindUser then sends a PUT with the user id and zone for the same device and
 * registration id.
 */
package com.obrifen;

import com.obrifen.host.Backend;
import com.obrifen.host.Host;
import com.talrovio.module.push.PushHttpUtil;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;

/** The device registration is bound once JPush connects, kept until next_time; bindUser binds the user. */
public class PushRegisterTest extends AppTestCase {

    @Test
    public void registrationIsBoundOnceAndUserBindFollows() throws Exception {
        start();
        String regId = JPushInterface.getRegistrationID(Host.app());
        List<Map<String, String>> bindings = Backend.get().pushBindings();
        // Exactly one binding exists after start, made without any call from the test.
        assertEquals(1, bindings.size());
        assertEquals("POST", bindings.get(0).get("method"));
        assertEquals(regId, bindings.get(0).get("push_id"));
        assertEquals("20", bindings.get(0).get("channel"));
        assertEquals("com.obrifen", bindings.get(0).get("package"));

        // a registration before the kept next_time (as after a restart) sends nothing
        PushHttpUtil.sendBindHttp(Host.app(), "", regId, "", "20");
        pass(500);
        assertEquals(1, Backend.get().pushBindings().size());

        GDKPlatform.call("push_sdk", "bindUser", params("{\"sdk_uuid\":\"100001\",\"server\":\"s1\"}"));
        pass(500);
        bindings = Backend.get().pushBindings();
        assertEquals(2, bindings.size());
        // bindUser updates the binding with PUT instead of adding a new one with POST.
        assertEquals("PUT", bindings.get(1).get("method"));
        assertEquals("100001", bindings.get(1).get("user_id"));
        assertEquals("s1", bindings.get(1).get("zone"));
        assertEquals(regId, bindings.get(1).get("push_id"));
        // The PUT reuses the device_id sent with the first POST.
        assertEquals(bindings.get(0).get("device_id"), bindings.get(1).get("device_id"));
    }
}
