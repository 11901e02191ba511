/*
 * Makes fastjson arrays hand back the framework's JSONObject and JSONArray for nested elements, so
 * code typed on the framework classes can walk a parsed tree without casts.
 */
package com.talrovio.android.framework.json;

import java.util.List;

/**
 * fastjson's JSONArray whose nested objects and arrays come back as the framework's types.
 */
public class JSONArray extends com.alibaba.fastjson.JSONArray {

    public JSONArray() {
        super();
    }

    public JSONArray(List<Object> list) {
        super(list);
    }

    @Override
    public JSONObject getJSONObject(int index) {
        com.alibaba.fastjson.JSONObject obj = super.getJSONObject(index);
        if (obj == null || obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        // A plain fastjson object is wrapped anew on every call, so two reads of one index give
        // distinct instances.
        return new JSONObject(obj.getInnerMap());
    }

    @Override
    public JSONArray getJSONArray(int index) {
        com.alibaba.fastjson.JSONArray array = super.getJSONArray(index);
        if (array == null || array instanceof JSONArray) {
            return (JSONArray) array;
        }
        return new JSONArray(array);
    }
}
