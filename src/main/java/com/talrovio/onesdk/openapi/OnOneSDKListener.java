package com.talrovio.onesdk.openapi;

/**
 * The game's listener for every OneSDK result.
 */
public interface OnOneSDKListener {
    void onOneSDK(String moduleName, String funcName, String result);
}
