// Stand-in for Tencent YSDK's UserLoginRet (the YSDK sign-in and billing service is not served by any registry).
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    public String msg;
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;

    private final String accessToken;
    private final String payToken;
    private final int loginType;

    public UserLoginRet(int flag, String msg, int platform, String openId, String pf, String pfKey,
                        String accessToken, String payToken, int loginType) {
        this.flag = flag;
        this.msg = msg;
        this.platform = platform;
        this.open_id = openId;
        this.pf = pf;
        this.pf_key = pfKey;
        this.accessToken = accessToken;
        this.payToken = payToken;
        this.loginType = loginType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    /** 1: the user signed in. */
    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", msg=" + msg + ", platform=" + platform + ", open_id=" + open_id
                + ", pf=" + pf + ", loginType=" + loginType + "}";
    }
}
