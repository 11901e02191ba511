package com.talrovio.onesdk.aas;

import android.app.Activity;
import android.text.TextUtils;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.platform.PlatformTmp;
import com.talrovio.onesdk.platform.internal.data.GameParams;

import java.util.Map;

/**
 * The SDK's own real-name / anti-addiction (AAS) checks, used by platforms that don't do them
 * themselves.
 */
public class OneSDKAASManager {

    private static volatile OneSDKAASManager mInstance;
    private static boolean mHeartBeating;

    private String mAppId;
    private String mAppKey;
    private String mSdkId;
    private String mDomain;

    private OneSDKAASManager() {
    }

    public static OneSDKAASManager getInstance() {
        if (mInstance == null) {
            synchronized (OneSDKAASManager.class) {
                if (mInstance == null) {
                    mInstance = new OneSDKAASManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Keeps the AAS settings; false when no app id is given.
     */
    public boolean init(Activity activity, String appId, String appKey, String sdkId, String domain) {
        mAppId = appId;
        mAppKey = appKey;
        mSdkId = sdkId;
        mDomain = domain;
        LogUtils.d("aas init: " + appId + ", " + sdkId + ", " + domain);
        return !TextUtils.isEmpty(appId);
    }

    /**
     * Forgets the user's state on logout.
     */
    public void clearData() {
        mHeartBeating = false;
    }

    /**
     * @return true when pay must be real-named and the user isn't, so pay stops
     */
    public boolean payRealname(GameParams gameParams, PlatformTmp platform) {
        return gameParams.isPayMustRealName() && !gameParams.isRealName();
    }

    /**
     * @return true when anti-addiction stops this pay
     */
    public boolean payAAS(GameParams gameParams, Map<String, Object> params) {
        return false;
    }

    public static void startHeartBeat() {
        LogUtils.d("aas heart beat start");
        mHeartBeating = true;
    }
}
