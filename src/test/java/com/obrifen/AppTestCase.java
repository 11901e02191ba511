package com.obrifen;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrifen.host.Backend;
import com.obrifen.host.Host;
import com.obrifen.host.Screen;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the app as Android does (GameApplication from the manifest, then AppActivity) with the
 * backend stand-in, and reads what reaches the script bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static final Pattern SCRIPT = Pattern.compile(
            "window.__sdk_result__ = `(.*)`\\nwindow._onSdkEvent\\(\"(.*)\", \"(.*)\", window.__sdk_result__\\)", Pattern.DOTALL);

    protected ActivityController<AppActivity> controller;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** Launches the app, agrees to the privacy dialog and tells GDKPlatform the game is ready. */
    protected AppActivity start() throws Exception {
        controller = launch();
        pass(500);
        tap("bnt_read");
        GDKPlatform.initOneSdk();
        pass(1000);
        return controller.get();
    }

    /** Launches the app only. */
    protected ActivityController<AppActivity> launch() {
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        return controller;
    }

    /** Logs in as the script does, choosing QQ in the login dialog; answers the login result. */
    protected JSONObject loginWithQQ() throws Exception {
        GDKPlatform.call("platform_sdk", "login", "");
        pass(500);
        tap("2");
        pass(1000);
        return result("platform_sdk", "login");
    }

    protected static void pass(long ms) throws InterruptedException {
        Host.pass(ms);
    }

    /** Taps a view of the front dialog (else of the activity) by text, id name or number. */
    protected boolean tap(String what) {
        boolean tapped = Screen.tap(Screen.root(controller.get()), what);
        Host.settle();
        return tapped;
    }

    /** The front dialog's or the activity's texts, as the host's screen command prints them. */
    protected String screen() {
        return Screen.describe(controller.get());
    }

    /** Params as the script sends them: Base64 of the URL-encoded JSON. */
    protected static String params(String json) throws Exception {
        return Base64.encodeToString(URLEncoder.encode(json, "UTF-8").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Every result the script got for that module and function, decoded, oldest first. */
    protected static List<String> results(String module, String function) {
        List<String> out = new ArrayList<>();
        synchronized (Cocos2dxJavascriptJavaBridge.scripts) {
            for (String script : Cocos2dxJavascriptJavaBridge.scripts) {
                Matcher m = SCRIPT.matcher(script);
                if (m.matches() && m.group(2).equals(module) && m.group(3).equals(function)) {
                    out.add(new String(Base64.decode(m.group(1), Base64.DEFAULT), StandardCharsets.UTF_8));
                }
            }
        }
        return out;
    }

    /** The last result for that module and function as JSON, or null when none came. */
    protected static JSONObject result(String module, String function) {
        List<String> all = results(module, function);
        return all.isEmpty() ? null : JSON.parseObject(all.get(all.size() - 1));
    }
}
