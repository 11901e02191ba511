/*
 * Drives the push_sdk local-notification functions through GDKPlatform.call and checks two things:
 * the JSON results the module reports, and the alarms that Robolectric's shadow AlarmManager
 * records. Each call waits 300 ms, so the result is recorded before result or results reads it.
 * The single test builds on its own state, so its steps depend on running in this order. The entry
 * added with identifier 5 is later fetched and then deleted, and a later delete-all clears entries
 * 7 and 8.
 */
package com.obrifen;

import android.app.AlarmManager;

import com.alibaba.fastjson.JSONObject;
import com.obrifen.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local notifications are stored with their alarms, fetched, and deleted with their alarms. */
public class LocalNotificationTest extends AppTestCase {
    /**
     * Fire time in epoch seconds, one hour ahead. The alarm is expected at this value times 1000:
     * a start at 1,000,000 s puts the alarm at 1,003,600,000 ms.
     */
    private final long fire = System.currentTimeMillis() / 1000 + 3600;

    /**
     * Builds an add request whose time goes in fire_data. A fetched entry reports that time as
     * fire_date instead, as checked below.
     */
    private String entry(int identifier, String title) {
        return "{\"title\":\"" + title + "\",\"content\":\"come back\",\"is_sound\":1,\"user_info\":{\"k\":\"v\"},"
                + "\"fire_data\":" + fire + ",\"repeat\":0,\"identifier\":" + identifier + "}";
    }

    /**
     * Every module call goes through here, so each one is followed by the same 300 ms wait.
     */
    private static void call(String func, String json) throws Exception {
        GDKPlatform.call("push_sdk", func, params(json));
        pass(300);
    }

    /**
     * Fetches by identifier and returns the latest fetch result. Code 1 means found and 0 means
     * not stored.
     */
    private static JSONObject fetch(int identifier) throws Exception {
        call("fetchLocalNotification", "{\"identifier\":" + identifier + "}");
        return result("push_sdk", "fetchLocalNotification");
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(Host.app().getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    @Test
    public void addFetchAndDelete() throws Exception {
        start();
        call("addLocalNotification", entry(5, "gift"));
        assertEquals(1, result("push_sdk", "addLocalNotification").getIntValue("code"));
        assertEquals(1, alarms().size());
        // The alarm is set at the given seconds converted to milliseconds.
        assertEquals(fire * 1000, alarms().get(0).getTriggerAtMs());
        call("addLocalNotification", entry(5, "other"));
        // A second add with an existing identifier is refused with -2, and the first title stays,
        // as fetch(5) shows below.
        assertEquals(-2, result("push_sdk", "addLocalNotification").getIntValue("code"));
        call("addLocalNotification", "{\"title\":\"no time\",\"identifier\":6}");
        // Puts forbid_local at the front of a valid entry by dropping the entry's opening brace.
        call("addLocalNotification", "{\"forbid_local\":1," + entry(9, "off").substring(1));
        // Only the two identifier-5 adds produced a result. The entry with no time and the
        // forbid_local entry added none.
        assertEquals(2, results("push_sdk", "addLocalNotification").size());

        JSONObject found = fetch(5);
        assertEquals(1, found.getIntValue("code"));
        JSONObject data = found.getJSONObject("data");
        assertEquals("gift", data.getString("title"));
        // The content sent comes back under alert_body.
        assertEquals("come back", data.getString("alert_body"));
        assertEquals("v", data.getJSONObject("user_info").getString("k"));
        assertEquals(fire, data.getLongValue("fire_date"));
        // Neither refused entry was stored, so fetching 6 or 9 gives code 0.
        assertEquals(0, fetch(6).getIntValue("code"));
        assertEquals(0, fetch(9).getIntValue("code"));

        // Deleting removes both the stored entry and its alarm.
        call("deleteLocalNotification", "{\"identifier\":5}");
        assertEquals(0, fetch(5).getIntValue("code"));
        assertTrue(alarms().isEmpty());

        call("addLocalNotification", entry(7, "a"));
        call("addLocalNotification", entry(8, "b"));
        assertEquals(2, alarms().size());
        // Cancels both alarms and clears the store, so fetch(8) gives 0 afterwards.
        call("deleteAllLocalNotifications", "{}");
        assertTrue(alarms().isEmpty());
        assertEquals(0, fetch(8).getIntValue("code"));

        // user_info that isn't a JSON object leaves the rest of the entry for the game
        call("addLocalNotification", "{\"title\":\"bare\",\"content\":\"c\",\"is_sound\":0,\"user_info\":\"\","
                + "\"fire_data\":" + fire + ",\"repeat\":0,\"identifier\":10}");
        // The add result carries the entry in data, so the identifier can be read back from there.
        assertEquals(10, result("push_sdk", "addLocalNotification").getJSONObject("data").getIntValue("identifier"));
    }
}
