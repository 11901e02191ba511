/*
 * Shared string constants: Chinese toast messages for login, authorization, real-name and
 * client-install errors, followed by key names and a literal used with result data.
 */
package com.talrovio.platform.yyb;

public class Constants {
    public static final String TOAST_User_QQ_NetworkErr = "网络错误，请重新登录";
    public static final String TOAST_QQ_UserCancel = "手Q返回用户取消 引导用户重新授权或者分享";
    public static final String TOAST_QQ_NotInstall = "设备未安装手Q客户端，请安装手Q";
    public static final String TOAST_QQ_NotSupportApi = "手机手Q版本太低，请升级手Q客户端";
    public static final String TOAST_TokenError = "授权失败，请重新登录授权";
    public static final String TOAST_Login_Free_Login_Auth_Failed = "免登录校验失败，请重启重试";
    public static final String TOAST_Login_NotRegisterRealName = "您的账号没有进行实名认证，请实名认证后重试";
    public static final String TOAST_WX_NotInstall = "手机未安装微信，请安装后重试";
    public static final String TOAST_WX_NotSupportApi = "手机微信版本太低，请升级后重试";

    /**
     * Field names for membership and balance data; TRUE holds the text "true" rather than a
     * boolean.
     */
    public static final String KEY_ISOPENVPLUS = "isopenvplus";
    public static final String KEY_BALANCE_ENOUGH = "balance_enough";
    public static final String KEY_BALANCE = "balance";
    public static final String TRUE = "true";

    public static final String MODULE_VERSION = "2.0.2.1";
}
