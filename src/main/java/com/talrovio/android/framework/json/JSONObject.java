/*
 * Makes fastjson objects hand back the framework's JSONObject and JSONArray for nested values,
 * wrapping plain fastjson ones on the fly and passing null or framework instances through
 * unchanged.
 */
package com.talrovio.android.framework.json;

import java.util.Map;

/**
 * fastjson's JSONObject whose nested objects and arrays come back as the framework's types.
 */
public class JSONObject extends com.alibaba.fastjson.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(Map<String, Object> map) {
        super(map);
    }

    @Override
    public JSONObject getJSONObject(String key) {
        com.alibaba.fastjson.JSONObject obj = super.getJSONObject(key);
        if (obj == null || obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        // Wrapped anew on each call, so repeated reads of one key give distinct instances.
        return new JSONObject(obj.getInnerMap());
    }

    @Override
    public JSONArray getJSONArray(String key) {
        com.alibaba.fastjson.JSONArray array = super.getJSONArray(key);
        if (array == null || array instanceof JSONArray) {
            return (JSONArray) array;
        }
        return new JSONArray(array);
    }
}
