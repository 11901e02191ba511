package com.talrovio.onesdk.utils;

import com.talrovio.android.framework.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class StringUtil {

    /**
     * "" for null, else String.valueOf (a JSON value gives its JSON text).
     */
    public static String toString(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    /**
     * The object's top-level entries; nested values stay as they are.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            map.putAll(json);
        }
        return map;
    }
}
