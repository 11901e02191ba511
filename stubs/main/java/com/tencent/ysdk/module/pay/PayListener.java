// Stand-in for Tencent YSDK's PayListener (the YSDK sign-in and billing service is not served by any registry).
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
