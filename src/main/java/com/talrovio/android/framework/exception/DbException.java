/*
 * A checked exception that DbManager throws with the underlying failure as its cause.
 */
package com.talrovio.android.framework.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
