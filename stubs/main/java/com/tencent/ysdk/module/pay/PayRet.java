// Stand-in for Tencent YSDK's PayRet (the YSDK sign-in and billing service is not served by any registry).
package com.tencent.ysdk.module.pay;

public class PayRet {
    /** 0: the request went through; payState then tells the outcome (0 paid, 1 not paid). */
    public int ret;
    public int payState;
    public int flag;
    public String msg;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", payState=" + payState + ", flag=" + flag + ", msg=" + msg + "}";
    }
}
