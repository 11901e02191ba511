/*
 * Drives the app's script bridge through the Platform facade on a started AppActivity, checking
 * that calls routed by module and function name reach GDKPlatform and return its values. It also
 * checks that the URL, dial, SMS, alarm and settings helpers start the matching intents. Before
 * any handler is registered, callPhone starts nothing. Handlers for dialing, SMS, alarms and the
 * settings action are then registered with the shadow package manager, and each call's intent is
 * read back. Last come asset reading and a callback that lands in the JavaScript bridge's recorded
 * scripts.
 */
package com.obrifen;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.AlarmClock;

import com.garlavel.platform.Platform;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScriptBridgeTest extends AppTestCase {

    @Test
    public void platformBridgeReachesGdkPlatformAndStartsIntents() throws Exception {
        AppActivity activity = start();
        String p = params("{}");
        Platform.openLog("1");
        assertTrue(GDKPlatform.isOpenLog);
        assertTrue(Platform.callBool("platform_sdk", "hasLogout", p));
        assertEquals("yyb", Platform.callString("platform_sdk", "getPlatformSdkId", p));
        assertEquals(101, Platform.callInt("config_sdk", "getGameId", p));
        // GDKPlatform's defaults (0), not PlatformImp's own (-1)
        assertEquals(0, Platform.callInt("config_sdk", "noSuchFunction", p));
        assertEquals(0f, Platform.callFloat("config_sdk", "getGameId", p), 0f);
        // The login dialog is checked only after 500 ms have passed, so work the call leaves for
        // later has run.
        Platform.call("platform_sdk", "login", p);
        pass(500);
        assertTrue(screen(), screen().startsWith("dialog YybDialog"));

        // getNextStartedActivity takes the oldest recorded start and removes it, so each read
        // below sees the intent of the call just before it.
        ShadowActivity shadow = shadowOf(activity);
        // no dialer: nothing is started
        Platform.callPhone("10086");
        assertNull(shadow.getNextStartedActivity());

        // an app that handles dialing, sms, alarms and the settings action
        for (Intent handled : new Intent[]{new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:10086")),
                new Intent(AlarmClock.ACTION_SET_ALARM), new Intent("android.settings.SETTINGS")}) {
            // Each handled intent gets a ResolveInfo naming an activity in another package, so the
            // shadow package manager reports an app that can take it.
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example.other";
            info.activityInfo.name = "com.example.other.Main";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = "com.example.other";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(handled, info);
        }
        Platform.openURL("http://127.0.0.1:18080/news");
        assertEquals(Uri.parse("http://127.0.0.1:18080/news"), shadow.getNextStartedActivity().getData());
        Platform.callPhone("10086");
        Intent dial = shadow.getNextStartedActivity();
        // Action and data are joined so one assertion checks both.
        assertEquals(Intent.ACTION_DIAL + " tel:10086", dial.getAction() + " " + dial.getData());
        Platform.sendMsg("10086", "hello");
        assertEquals("hello", shadow.getNextStartedActivity().getStringExtra("sms_body"));
        Platform.setAlarm("wake", 7, 30);
        Intent alarm = shadow.getNextStartedActivity();
        // The -1 defaults make a missing hour or minute show up in the compared text.
        assertEquals("wake 7:30", alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE) + " "
                + alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1) + ":" + alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        Platform.openAction("android.settings.SETTINGS");
        assertEquals("android.settings.SETTINGS", shadow.getNextStartedActivity().getAction());

        // The path is relative to the working directory, so the test expects to run from the
        // module directory.
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/osdk_config.json")), StandardCharsets.UTF_8);
        assertEquals(config, Platform.readAssetsFile("osdk_config.json"));
        // A missing asset gives an empty string, not null.
        assertEquals("", Platform.readAssetsFile("missing.json"));
        assertEquals(0, Platform.joinQQGroup("123", "key"));

        // The callback is looked for in the bridge class's recorded scripts after 100 ms have
        // passed.
        Platform.getPlatformImp().callTsFunc("a b");
        pass(100);
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.contains("window._onSdkEvent(\"YSti\")"));
    }
}
