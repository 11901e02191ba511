// Stand-in for Tencent YSDK's WakeupRet (the YSDK sign-in and billing service is not served by any registry).
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public int platform;
}
