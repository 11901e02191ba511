// Stand-in for the JPush client (cn.jpush.android): registers this install locally and sends the
// app the broadcasts the push service would.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String SP_NAME = "jpush_client";
    private static final String SP_KEY_REGISTRATION_ID = "registration_id";

    private static volatile boolean sDebug;
    static volatile int sBadgeNumber;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /**
     * Connects and registers as the push service would: the app gets a connection broadcast
     * ("true") and a registration broadcast carrying its registration id.
     */
    public static void init(Context context) {
        String registrationId = getRegistrationID(context);
        if (sDebug) {
            Log.d(TAG, "init, registration id " + registrationId);
        }
        Intent connection = new Intent(ACTION_CONNECTION_CHANGE);
        connection.setPackage(context.getPackageName());
        connection.putExtra(EXTRA_CONNECTION_CHANGE, "true");
        context.getApplicationContext().sendBroadcast(connection);

        Intent registration = new Intent(ACTION_REGISTRATION_ID);
        registration.setPackage(context.getPackageName());
        registration.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.getApplicationContext().sendBroadcast(registration);
    }

    public static void setBadgeNumber(Context context, int num) {
        sBadgeNumber = num;
        if (sDebug) {
            Log.d(TAG, "setBadgeNumber " + num);
        }
    }

    /**
     * Clears the notifications the push service has shown. This stand-in shows none, so there is
     * nothing to clear.
     */
    public static void clearAllNotifications(Context context) {
        if (sDebug) {
            Log.d(TAG, "clearAllNotifications");
        }
    }

    /**
     * The id is made on first use and kept in the app's preferences for the life of the install.
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String registrationId = sp.getString(SP_KEY_REGISTRATION_ID, "");
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(SP_KEY_REGISTRATION_ID, registrationId).commit();
        }
        return registrationId;
    }
}
