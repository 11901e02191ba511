package com.talrovio.onesdk.platform;

/**
 * Callbacks between the platform layer and its callers.
 */
public interface PlatformListener {

    /**
     * 平台初始化完成
     */
    interface initCallBack {
        void finish();
    }

    /**
     * 用户同意协议后回调
     */
    interface protocolCallBack {
        void finish();
    }

    /**
     * 查询实名认证结果，msg 为结果 JSON
     */
    interface QueryCertifyListener {
        void onSuccess(int code, String msg);

        void onFailed(String msg);
    }

    /**
     * 设置实名认证结果
     */
    interface ICertifyResultListener {
        void onSuccess(int code, String msg);

        void onFailed(String msg);
    }
}
