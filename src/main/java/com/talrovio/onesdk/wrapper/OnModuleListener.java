package com.talrovio.onesdk.wrapper;

/**
 * Receives module results: the module name, the function name and the result text.
 */
public interface OnModuleListener {
    void onModule(String moduleName, String funcName, String result);
}
