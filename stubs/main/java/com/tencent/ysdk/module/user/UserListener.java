// Stand-in for Tencent YSDK's UserListener (the YSDK sign-in and billing service is not served by any registry).
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet relationRet);
}
