// Stand-in for Tencent YSDK's YSDKApi, a sign-in and billing service not served by any registry.
// Answers are made here on this device; listener calls arrive later on the main looper, as the service's would.
package com.tencent.ysdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * In this stub, sign-in and payment never leave the device: ids and tokens are random UUIDs kept
 * in preferences, and answers are posted to the main looper, where YSDK itself goes through its
 * servers and the QQ or WeChat apps.
 */
public class YSDKApi {
    private static final String TAG = "YSDK";
    private static final String PREFS = "ysdk_stand_in";
    private static final int FLAG_NO_RECORD = 3000;

    private static UserListener sUserListener;
    private static AntiAddictListener sAntiAddictListener;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    // Used only when there is no application context to keep them in.
    private static final Map<String, String> sMemory = new HashMap<String, String>();
    private static boolean sPayNext = false;

    public static void init(boolean flag) {
        Log.d(TAG, "init " + flag);
    }

    public static synchronized void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static synchronized void setAntiAddictListener(AntiAddictListener listener) {
        sAntiAddictListener = listener;
    }

    public static void setAntiAddictGameStart() {
        Log.d(TAG, "anti-addiction game time started");
    }

    public static void setAntiAddictGameEnd() {
        Log.d(TAG, "anti-addiction game time ended");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.d(TAG, "anti-addiction notice executed: type=" + ret.type + ", modal=" + ret.modal + ", time=" + time);
    }

    /**
     * This stub ignores every argument, while YSDK uses this call to get QQ and WeChat login
     * results back into the SDK.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Answers the user listener with the kept login record, or with FLAG_NO_RECORD when there is none.
     */
    public static void autoLogin() {
        notifyLogin(getLoginRecord());
    }

    /**
     * Signs in on that platform: the platform's open id kept on this install, fresh tokens.
     */
    public static synchronized void login(ePlatform platform) {
        int type = platform.val();
        String openId = get("open_id_" + type);
        if (openId == null) {
            openId = newId();
            put("open_id_" + type, openId);
        }
        put("record_platform", String.valueOf(type));
        put("record_access_token", newId());
        put("record_pay_token", newId());
        notifyLogin(getLoginRecord());
    }

    public static synchronized void logout() {
        put("record_platform", null);
        put("record_access_token", null);
        put("record_pay_token", null);
    }

    public static synchronized UserLoginRet getLoginRecord() {
        String platform = get("record_platform");
        if (platform == null) {
            return new UserLoginRet(FLAG_NO_RECORD, "no login record", 0, "", "", "", "", "", 0);
        }
        int type = Integer.parseInt(platform);
        String openId = get("open_id_" + type);
        String pf = "yyb_" + (type == ePlatform.QQ.val() ? "qq" : "wx");
        return new UserLoginRet(0, "login success", type, openId, pf, md5(pf + "&" + openId),
                get("record_access_token"), get("record_pay_token"), 1);
    }

    /**
     * Answers not paid (ret 0, payState 1) unless a test asked for the next one to be paid.
     */
    public static synchronized void buyGoods(String zoneId, String tokenUrl, byte[] icon, String midasExt, final PayListener listener) {
        // This stub opens no payment screen: it answers with a fixed result, not paid unless
        // payNextForTest ran since the last call, whereas YSDK's buyGoods runs its payment flow
        // first.
        final PayRet ret = new PayRet();
        ret.ret = 0;
        ret.payState = sPayNext ? 0 : 1;
        ret.msg = sPayNext ? "paid" : "not paid";
        sPayNext = false;
        Log.d(TAG, "buyGoods zone=" + zoneId + ", tokenUrl=" + tokenUrl + " -> " + ret);
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    /** For tests only (reached by reflection): the next buyGoods answers paid. */
    static synchronized void payNextForTest() {
        sPayNext = true;
    }

    /**
     * The service pushing a play-time notice: the anti-addiction listener gets onTimeLimitNotify with ret 0.
     */
    public static void notifyAntiAddict(int type, int modal, String title, String content, String url) {
        final AntiAddictRet ret = new AntiAddictRet();
        ret.ret = 0;
        ret.type = type;
        ret.modal = modal;
        ret.title = title;
        ret.content = content;
        ret.url = url;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                AntiAddictListener listener;
                synchronized (YSDKApi.class) {
                    listener = sAntiAddictListener;
                }
                if (listener != null) {
                    listener.onTimeLimitNotify(ret);
                }
            }
        });
    }

    private static void notifyLogin(final UserLoginRet ret) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                UserListener listener;
                synchronized (YSDKApi.class) {
                    listener = sUserListener;
                }
                if (listener != null) {
                    listener.OnLoginNotify(ret);
                }
            }
        });
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Kept in the application's preferences, so they last on this install.
    private static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }

    private static String get(String key) {
        SharedPreferences sp = prefs();
        return sp != null ? sp.getString(key, null) : sMemory.get(key);
    }

    private static void put(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        } else if (value != null) {
            sMemory.put(key, value);
        } else {
            sMemory.remove(key);
        }
    }
}
