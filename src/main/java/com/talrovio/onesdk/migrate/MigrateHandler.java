/*
 * Singleton that requests a migrate code. It reads the saved verify token, posts a
 * ReqMigrateParams through OSHttpManager, and reports every outcome to the listener as module
 * migrate, function createCode, with the response serialized to JSON.
 */
package com.talrovio.onesdk.migrate;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.onesdk.http.HttpBackListener;
import com.talrovio.onesdk.http.OSHttpManager;
import com.talrovio.onesdk.http.request.ReqMigrateParams;
import com.talrovio.onesdk.http.response.RespDTO;
import com.talrovio.onesdk.http.response.bean.OSMigrateBean;
import com.talrovio.onesdk.wrapper.OnModuleListener;

public class MigrateHandler {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MigrateHandler mInstance;

    private MigrateHandler() {
    }

    public static MigrateHandler getInstance() {
        if (mInstance == null) {
            synchronized (MigrateHandler.class) {
                if (mInstance == null) {
                    mInstance = new MigrateHandler();
                }
            }
        }
        return mInstance;
    }


    public void generateBindCode(final OnModuleListener listener) {
        ReqMigrateParams params = new ReqMigrateParams();
        // The token comes from the verifyToken preferences file; when no token is stored, an empty
        // string is sent.
        params.token = SPUtils.getInstance("verifyToken").getString("token", "");
        OSHttpManager.getInstance().sendPost(params, new HttpBackListener<RespDTO<OSMigrateBean>>() {

            @Override
            public void onResult(RespDTO<OSMigrateBean> httpBean) {
                // Any code other than 200 is rewritten to -1 before reporting, so from this path
                // and from onError the listener only ever sees 200 or -1.
                if (httpBean.code == 200) {
                    listener.onModule(MigrateConst.MODULE_NAME, MigrateConst.FUNC_CREATE_CODE, JsonUtils.toJSONString(httpBean));
                } else {
                    httpBean.code = -1;
                    listener.onModule(MigrateConst.MODULE_NAME, MigrateConst.FUNC_CREATE_CODE, JsonUtils.toJSONString(httpBean));
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(RespDTO respDTO) {
                respDTO.code = -1;
                listener.onModule(MigrateConst.MODULE_NAME, MigrateConst.FUNC_CREATE_CODE, JsonUtils.toJSONString(respDTO));
            }
        });
    }
}
