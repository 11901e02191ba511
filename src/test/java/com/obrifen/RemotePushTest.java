package com.obrifen;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrifen.host.Backend;
import com.obrifen.host.Host;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A launch intent with JMessageExtra, a custom message and an opened notification reach the script; clicks are reported. */
public class RemotePushTest extends AppTestCase {

    /**
     * Sends a broadcast, limited to this app's package, with the payload under JPush's extra key.
     * It then settles so the receivers run before the call returns.
     */
    private static void broadcast(String action, String extra) {
        Intent intent = new Intent(action).setPackage(Host.app().getPackageName());
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        Host.app().sendBroadcast(intent);
        Host.settle();
    }

    @Test
    public void remotePushesReachTheScriptAndClicksAreReported() throws Exception {
        // comes before the module has a listener: kept, then delivered
        broadcast("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"id\":\"7\",\"data\":\"[1]\"}");
        start();
        List<String> pushes = results("push_sdk", "receiveRemoteNotification");
        assertEquals(1, pushes.size());
        // Each result is a JSON string whose extra or data field holds a further JSON string.
        JSONObject custom = JSON.parseObject(pushes.get(0));
        assertEquals(200, custom.getIntValue("code"));
        // Custom messages put the payload under extra, with its data string parsed. Id 7 with data
        // "[1]" becomes {"id":"7","extra":[1]}. The objects are compared after parsing, so key
        // order doesn't count.
        assertEquals(JSON.parseObject("{\"id\":\"7\",\"extra\":[1]}"), JSON.parseObject(custom.getString("extra")));

        Intent launch = new Intent(Host.app(), AppActivity.class)
                .putExtra("JMessageExtra", "{\"msg_id\":\"m1\",\"n_extras\":{\"id\":\"11\",\"data\":\"{\\\"gift\\\":5}\"}}");
        // newIntent hands the launch intent to the running activity.
        controller.newIntent(launch);
        pass(500);
        JSONObject opened = result("push_sdk", "receiveRemoteNotification");
        assertEquals(200, opened.getIntValue("code"));
        // Opened notifications put the payload under data. The n_extras data string {"gift":5} is
        // parsed into an object.
        assertEquals(JSON.parseObject("{\"id\":\"11\",\"extra\":{\"gift\":5}}"), JSON.parseObject(opened.getString("data")));

        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"id\":\"12\",\"data\":\"[{\\\"gift\\\":6}]\"}");
        pass(500);
        JSONObject notification = result("push_sdk", "receiveRemoteNotification");
        assertEquals(JSON.parseObject("{\"id\":\"12\",\"extra\":[{\"gift\":6}]}"), JSON.parseObject(notification.getString("data")));
        assertEquals(3, results("push_sdk", "receiveRemoteNotification").size());
        // Only the two opened notifications are reported as clicks, in order; custom message 7 is
        // not.
        assertEquals(Arrays.asList("11", "12"), Backend.get().clicks());
    }
}
