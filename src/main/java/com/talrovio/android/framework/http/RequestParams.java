package com.talrovio.android.framework.http;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of every request: the fields a subclass declares (private ones too) are its parameters,
 * sent as String.valueOf(value) and skipped while null; addBodyParameter adds more. The class's
 * {@link com.talrovio.android.framework.http.annotation.HttpRequest} says where it goes.
 */
public class RequestParams {

    private final Map<String, String> bodyParams = new LinkedHashMap<>();
    private String uri;

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    /**
     * The parameters as they are now: subclass fields, then the added body parameters.
     */
    Map<String, String> getParams() {
        Map<String, String> params = new LinkedHashMap<>();
        for (Class<?> c = getClass(); c != RequestParams.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(this);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (value != null) {
                    params.put(field.getName(), String.valueOf(value));
                }
            }
        }
        for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    String getUri() {
        return uri;
    }

    void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri + " " + getParams();
    }
}
