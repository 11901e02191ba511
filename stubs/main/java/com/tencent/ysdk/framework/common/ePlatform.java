// Stand-in for Tencent YSDK's ePlatform (the YSDK sign-in and billing service is not served by any registry).
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ(1),
    WX(2);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    /** The platform number a login answers with: 1 QQ, 2 WeChat. */
    public int val() {
        return value;
    }
}
