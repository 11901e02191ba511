package com.talrovio.android.framework.common.util;

import android.util.Log;

import com.talrovio.android.framework.os;

/**
 * v, d and i log only while os.Ext debug is on; w and e always log.
 */
public class LogUtils {

    private static final String TAG = "OneSDK";

    public static void v(String msg) {
        if (os.Ext.isDebug()) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (os.Ext.isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (os.Ext.isDebug()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
