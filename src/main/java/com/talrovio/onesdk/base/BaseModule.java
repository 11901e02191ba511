/*
 * Gives each module a shared shape: ModuleManager calls attachBaseContext at process start, init
 * with the module's parsed config and callFunc by name, then forwards every activity lifecycle
 * event. The base keeps the current activity and the listener; init sets both, resetActivity
 * replaces only the activity, and setModuleListener only the listener.
 */
package com.talrovio.onesdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.wrapper.OnModuleListener;

import java.util.Map;

/**
 * Base of every module ModuleManager builds. The lifecycle hooks do nothing unless a module
 * overrides them.
 */
public abstract class BaseModule {

    /**
     * Set by init and replaced by resetActivity; null until either runs.
     */
    protected Activity mActivity;
    protected OnModuleListener mModuleListener;

    /**
     * @param config the module's own "config" object from osdk_config.json, as JSON text
     */
    public void attachBaseContext(Application application, Context base, String config) {
        // Only logs; config is not stored here, so a module that needs it must keep it in its
        // override.
        LogUtils.d(getModuleName() + " attachBaseContext");
    }

    public void appOnCreate(Context context) {
    }

    public void resetActivity(Activity activity) {
        mActivity = activity;
    }

    public void setLanguage(Map<String, String> params) {
    }

    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        mActivity = activity;
        mModuleListener = listener;
    }

    /**
     * ModuleManager.call passes funcName and params through unchanged and returns whatever this
     * gives back.
     */
    public abstract Object callFunc(String funcName, Map<String, Object> params);

    public abstract String getModuleName();

    public abstract String getModuleVersion();

    /**
     * True once the module has its listener.
     */
    public boolean isInit() {
        // Keyed on the listener, not on init: ModuleManager.setModuleListener gives every module a
        // listener, so each reports true from then on even if init never ran for it.
        return mModuleListener != null;
    }

    public OnModuleListener getModuleListener() {
        return mModuleListener;
    }

    public void setModuleListener(OnModuleListener listener) {
        mModuleListener = listener;
    }

    public Activity getActivity() {
        return mActivity;
    }

    //region LifeCircle
    public void onStart() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void dispatchTouchEvent(MotionEvent event) {
    }

    public void onDestroy() {
    }
    //endregion
}
