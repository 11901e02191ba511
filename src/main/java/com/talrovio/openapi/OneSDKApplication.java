/*
 * Application subclass that passes its base context, and later its application context, to the
 * OneSDKHandler singleton, and installs MultiDex while the base context is attached.
 */
package com.talrovio.openapi;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.talrovio.onesdk.openapi.OneSDKHandler;

public class OneSDKApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        OneSDKHandler.getInstance().attachBaseContext(this,base);
        MultiDex.install(base);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        OneSDKHandler.getInstance().appOnCreate(getApplicationContext());
    }
}
