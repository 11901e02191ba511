/*
 * Names the three HTTP request methods: GET, POST and PUT.
 */
package com.talrovio.android.framework.http;

public enum HttpMethod {
    GET, POST, PUT
}
