// Stand-in for Tencent YSDK's AntiAddictRet (the YSDK sign-in and billing service is not served by any registry).
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    /** 1, 2: show title/content; 3: open url. */
    public int type;
    /** 1: sign the user out once the notice is acknowledged. */
    public int modal;
    public String title;
    public String content;
    public String url;
}
