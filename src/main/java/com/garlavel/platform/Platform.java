/*
 * Static front that routes calls from the game's script side to one swappable PlatformImp, and
 * that opens browser, dialer, SMS, alarm and other system intents on the activity's UI thread.
 * setPlatformImp must run before anything else. The call*, abnormal*, init, loge and openLog
 * wrappers check for null and either do nothing or return a fallback value. getActivity and every
 * intent helper dereference the implementation directly. Calls that return nothing (call,
 * abnormalVoid) are posted to the GL thread, while calls that return a value run on the caller's
 * thread.
 */
package com.garlavel.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.AlarmClock;

import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Platform
{
    /**
     * The single implementation every static method delegates to; it is null until setPlatformImp,
     * and each later call uses whatever was set last.
     */
    static private PlatformImp _platformImp = null;
    static private String TAG = "cocos2dx-sdk";

    /**
     * Throws NullPointerException when no implementation is set, so openURL, callPhone, sendMsg,
     * setAlarm, openAction, readAssetsFile and joinQQGroup all need one installed first.
     */
    public static Cocos2dxActivity getActivity() {
        return _platformImp.getActivity();
    }

    public static PlatformImp getPlatformImp()
    {
        return _platformImp;
    }

    public static void setPlatformImp(PlatformImp pf)
    {
        _platformImp = pf;
    }

    public static void init()
    {
        if(_platformImp!=null) _platformImp.init();
    }

    public static void loge(String msg)
    {
        if(_platformImp!=null) _platformImp.loge(msg);
    }

    public static void openLog(String debug)
    {
        // Only the exact string "1" turns logging on. debug must not be null.
        if(_platformImp!=null) _platformImp.openLog(debug.equals("1"));
    }

    /**
     * Returns at once; the work runs later on the GL thread, so the caller never sees its outcome
     * or any exception.
     */
    public static void call(final String module, final String func, final String params)
    {
        if(_platformImp==null) return;
        if(_platformImp!=null)
        {
            // The runnable reads _platformImp when it runs, not when it is posted, so an
            // implementation swapped in between receives the call.
            _platformImp.getActivity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    _platformImp.call(module, func, params);
                }
            });
        }
    }

    public static boolean callBool(String module, String func, String params)
    {
        if(_platformImp!=null)
        {
            // Runs synchronously on the calling thread, unlike call, which is posted to the GL
            // thread.
            return _platformImp.callBool(module, func, params);
        }
        return false;
    }

    public static String callString(String module, String func, String params)
    {
        if(_platformImp!=null)
        {
            return _platformImp.callString(module, func, params);
        }
        // The empty string is only the no-implementation fallback; an installed implementation may
        // return anything, and the base PlatformImp returns null, so callers should handle both.
        return "";
    }

    public static int callInt(String module, String func, String params)
    {
        if(_platformImp!=null)
        {
            return _platformImp.callInt(module, func, params);
        }
        // -1 marks a missing implementation, but an installed one can also return -1 as a real
        // value.
        return -1;
    }

    public static float callFloat(String module, String func, String params)
    {
        if(_platformImp!=null)
        {
            return _platformImp.callFloat(module, func, params);
        }
        // The int -1 widens to -1.0f, the same fallback marker as callInt.
        return -1;
    }

    public static void abnormalVoid(final String funcName, final String params)
    {
        if(_platformImp==null) return;
        if(_platformImp!=null)
        {
            _platformImp.getActivity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    _platformImp.abnormalVoid(funcName, params);
                }
            });
        }
    }

    /**
     * Synchronous like the other value-returning calls, with "" when no implementation is set.
     */
    public static String abnormalString(final String funcName, final String params)
    {
        if(_platformImp!=null)
        {
            return _platformImp.abnormalString(funcName, params);
        }
        return "";
    }

    public static void openURL(final String url)
    {
        final Activity mAct = getActivity();
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uri.parse does no validation; if no app handles the URI, startActivity throws
                // ActivityNotFoundException, and the catch prints it and nothing reaches the
                // caller.
                try {
                    Uri urld= Uri.parse(url);
                    Intent it= new Intent(Intent.ACTION_VIEW, urld);
                    mAct.startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void callPhone(final String phoneNum)
    {
        final Activity mAct = getActivity();
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike openURL, this helper and the ones below check resolveActivity first and
                // skip silently when no app can handle the intent.
                Intent phoneIntent = new Intent("android.intent.action.DIAL");
                // The number is appended unescaped, so "5550100" becomes "tel:5550100"; DIAL only
                // fills in the dialer and does not place the call.
                phoneIntent.setData(Uri.parse("tel:" + phoneNum));
                if (phoneIntent.resolveActivity(mAct.getPackageManager()) != null) {
                    mAct.startActivity(phoneIntent);
                }
            }
        });
    }

    public static void sendMsg(final String phone, final String msg)
    {
        final Activity mAct = getActivity();
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri smsToUri = Uri.parse("smsto:" + phone);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
                // "sms_body" pre-fills the message text in messaging apps that read this extra.
                intent.putExtra("sms_body", msg);
                if (intent.resolveActivity(mAct.getPackageManager()) != null) {
                    mAct.startActivity(intent);
                }
            }
        });
    }

    public static void setAlarm(final String message, final int hour, final int minutes)
    {
        final Activity mAct = getActivity();
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
                intent.putExtra(AlarmClock.EXTRA_MESSAGE, message);

                // Hour and minutes are passed as given; AlarmClock expects 0-23 and 0-59, and the
                // platform requires the SET_ALARM permission for this action.
                intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
                intent.putExtra(AlarmClock.EXTRA_MINUTES, minutes);

                if (intent.resolveActivity(mAct.getPackageManager()) != null) {
                    mAct.startActivity(intent);
                }
            }
        });
    }

    public static void openAction(final String action)
    {
        final Activity mAct = getActivity();
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The string becomes the intent action verbatim, with no data or extras; for
                // example "android.settings.SETTINGS" opens system settings where it resolves.
                Intent intent = new Intent( action);

                if (intent.resolveActivity(mAct.getPackageManager()) != null) {
                    mAct.startActivity(intent);
                }
            }
        });
    }

    /**
     * Sizes the buffer from available(), fills it with a single read, decodes it as UTF-8 and also
     * logs the full text through loge. Returns "" when the asset can't be opened, on any
     * exception, or when read reports end of stream at once.
     */
    public static String readAssetsFile(String fileName)
    {
        Activity mAct = getActivity();
        try {
            InputStream is=mAct.getAssets().open(fileName);
            int len=is.available();
            byte[] buf=new byte[len];
            if (is.read(buf,0,len)!=-1)
            {
                String content = new String(buf,"utf8");
                is.close();
                loge(content);
                return content;
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns 1 when the target app has a launch intent and the join attempt has been posted, and
     * 0 otherwise. A 1 does not mean the activity started, because a failure inside the runnable
     * is only printed. Only key goes into the URI.
     */
    public static int joinQQGroup(final String groupId, final String key) {
        final Activity mAct = getActivity();
        PackageManager pm = mAct.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, which is how installation is detected here.
        Intent i =pm.getLaunchIntentForPackage("com.tencent.mobileqq");
        if(i!=null)
        {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"+key));
                    try {
                        mAct.startActivity(intent);
                    } catch (Exception e) {
                        // 未安装手Q或安装的版本不支持
                        e.printStackTrace();
                    }
                }
            });
            return 1;
        }else{
            return 0;

        }
    }


}
