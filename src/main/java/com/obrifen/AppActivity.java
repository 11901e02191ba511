/*
 * The game's launcher activity, built on the Cocos2d-x base activity. During creation it registers
 * itself with Utils and installs a PlatformImp that forwards logging and every typed
 * module/function/params call from the script side to GDKPlatform. It then calls GDKPlatform.init
 * and GDKPlatform.onCreate, in that order. Each later lifecycle, result, permission, intent and
 * configuration callback runs the base class first and then hands the same arguments to
 * GDKPlatform. Touch events reach GDKPlatform before normal dispatch.
 */
package com.obrifen;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.garlavel.platform.Platform;
import com.garlavel.platform.PlatformImp;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Utils;

/**
 * The launcher activity. It hands the script bridge and every lifecycle call to GDKPlatform.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity's setup runs before anything here uses the activity.
        super.onCreate(savedInstanceState);
        Utils.setActivity(this);
        // Both script bridges name one thing: Platform hands on to GDKPlatform.
        Platform.setPlatformImp(new PlatformImp(this) {
            @Override
            public void loge(String msg) {
                GDKPlatform.loge(msg);
            }

            @Override
            public void openLog(boolean enabled) {
                // GDKPlatform takes the flag as text, so true becomes "1" and false becomes "0".
                GDKPlatform.openLog(enabled ? "1" : "0");
            }

            @Override
            public void call(String module, String func, String params) {
                GDKPlatform.call(module, func, params);
            }

            @Override
            public boolean callBool(String module, String func, String params) {
                // The typed variants return GDKPlatform's answer unchanged to the caller on the
                // script side.
                return GDKPlatform.callBool(module, func, params);
            }

            @Override
            public String callString(String module, String func, String params) {
                return GDKPlatform.callString(module, func, params);
            }

            @Override
            public int callInt(String module, String func, String params) {
                return GDKPlatform.callInt(module, func, params);
            }

            @Override
            public float callFloat(String module, String func, String params) {
                return GDKPlatform.callFloat(module, func, params);
            }
        });
        // init receives the activity and the saved state before onCreate is given that same
        // bundle.
        GDKPlatform.init(this, savedInstanceState);
        GDKPlatform.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GDKPlatform.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GDKPlatform.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GDKPlatform.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GDKPlatform.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GDKPlatform.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GDKPlatform.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GDKPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GDKPlatform.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GDKPlatform.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the activity's intent makes later getIntent() calls return this newest intent
        // rather than the one that started the activity.
        setIntent(intent);
        GDKPlatform.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GDKPlatform.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // GDKPlatform observes every touch but cannot consume it. Only the base dispatch decides
        // the return value.
        GDKPlatform.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
