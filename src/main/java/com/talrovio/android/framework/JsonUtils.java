/*
 * Wraps fastjson parsing and serializing. The untyped results are converted into the framework's
 * own JSONObject and JSONArray, while the typed overloads return fastjson's result directly.
 */
package com.talrovio.android.framework;

import com.alibaba.fastjson.JSON;
import com.talrovio.android.framework.json.JSONArray;
import com.talrovio.android.framework.json.JSONObject;

import java.lang.reflect.Type;

/**
 * JSON through fastjson, answering the framework's JSON types.
 */
public class JsonUtils {

    /**
     * Null for null or empty text; invalid text throws fastjson's JSONException.
     */
    public static JSONObject parseObject(String text) {
        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(text);
        // The framework object is built from the fastjson object's underlying map.
        return obj == null ? null : new JSONObject(obj.getInnerMap());
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static <T> T parseObject(String text, Type type) {
        return JSON.parseObject(text, type);
    }

    public static JSONArray parseArray(String text) {
        com.alibaba.fastjson.JSONArray array = JSON.parseArray(text);
        // Null from fastjson is returned as null instead of being wrapped.
        return array == null ? null : new JSONArray(array);
    }

    /**
     * "" for null.
     */
    public static String toJSONString(Object object) {
        return object == null ? "" : JSON.toJSONString(object);
    }
}
