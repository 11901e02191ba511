/*
 * Application subclass that adds nothing beyond the default startup.
 */
package com.garlavel.platform;

import android.app.Application;

public class AppBaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
