/*
 * String names for the migrate module, its stored token key and its create-code function.
 */
package com.talrovio.onesdk.migrate;

public  class MigrateConst {
    public static final String MODULE_NAME = "migrate";
    public static final String KEY_TOKEN = "token";
    public static final String FUNC_CREATE_CODE = "createCode";
}
