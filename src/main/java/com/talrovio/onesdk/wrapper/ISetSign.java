package com.talrovio.onesdk.wrapper;

/**
 * A request that signs its own fields.
 */
public interface ISetSign {
    void setSign();
}
