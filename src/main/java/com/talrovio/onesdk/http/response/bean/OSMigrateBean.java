/*
 * Bean holding one migrate code string, with a getter, a setter and a toString that prints it,
 * e.g. OSMigrateBean{code='abc'}.
 */
package com.talrovio.onesdk.http.response.bean;

/**
 * The migrate code made for the user.
 */
public class OSMigrateBean {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "OSMigrateBean{code='" + code + '\'' + '}';
    }
}
