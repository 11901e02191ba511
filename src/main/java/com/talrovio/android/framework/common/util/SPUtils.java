/*
 * Keeps one wrapper per preferences name, each over the app's private SharedPreferences file of
 * that name. Getters return the stored value or the given default. Each put writes one key with
 * apply(), which updates memory at once and writes to disk in the background without reporting
 * failure.
 */
package com.talrovio.android.framework.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrovio.android.framework.os;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's SharedPreferences of one name.
 */
public class SPUtils {

    /**
     * Synchronized on itself, so one name always yields the same wrapper.
     */
    private static final Map<String, SPUtils> INSTANCES = new HashMap<>();

    private final SharedPreferences sp;

    private SPUtils(String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = os.Ext.app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        synchronized (INSTANCES) {
            SPUtils spUtils = INSTANCES.get(name);
            if (spUtils == null) {
                spUtils = new SPUtils(name);
                INSTANCES.put(name, spUtils);
            }
            return spUtils;
        }
    }

    /**
     * A key stored as another type makes SharedPreferences throw ClassCastException rather than
     * return the default.
     */
    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
