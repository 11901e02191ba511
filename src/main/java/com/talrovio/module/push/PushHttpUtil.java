/*
 * Sends the push HTTP requests: registering or binding a device's push token, and reporting a
 * clicked notification. Registration without a user is throttled by a next-request time that the
 * server returns and that is stored in preferences. Binding a user always sends. Results are only
 * stored or logged, and nothing is reported back to the caller.
 */
package com.talrovio.module.push;

import android.content.Context;
import android.text.TextUtils;

import com.talrovio.android.framework.common.util.DeviceUtil;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.android.framework.http.HttpMethod;
import com.talrovio.module.push.http.HttpBackListener;
import com.talrovio.module.push.http.PushHttpManager;
import com.talrovio.module.push.http.request.ReqPushBindParams;
import com.talrovio.module.push.http.request.ReqPushClickParams;
import com.talrovio.module.push.http.response.PushRespDTO;
import com.talrovio.module.push.http.response.bean.ResponsePushBean;
import com.talrovio.onesdk.utils.OsDeviceUtil;

import java.util.Map;

public class PushHttpUtil {

    public static void sendBindHttp(Context context, String zone, String push_id, String user_id, String channel) {
        long nowTime = System.currentTimeMillis();
        long nowSecond = nowTime / 1000;
        // Defaults to 0, so on a first run the check below always lets the request through.
        long nextTime = SPUtils.getInstance(PushConst.KEY_SP_NAME).getLong(PushConst.KEY_DATA_NEXT_TIME, 0l);

        // Only anonymous registration is throttled; for example, with next_time 1000 a call at 999
        // seconds returns early, while at 1000 it sends. A call with a user_id always sends.
        if (TextUtils.isEmpty(user_id) && nowSecond < nextTime) {
            //token 并没过期，并且不是绑定用户
            return;
        }
        final String push_token = push_id;
        ReqPushBindParams reqBean = new ReqPushBindParams();
        reqBean.device_id = OsDeviceUtil.getDeviceId(context);
        reqBean.user_id = user_id;
        reqBean.timestamp = String.valueOf(nowSecond);
        reqBean.zone = zone;
        reqBean.push_id = push_id;
        reqBean.channel = channel;
        reqBean.addBodyParameter("package", DeviceUtil.getPackageName(context));

        // Called last, once every field and the package body parameter are filled in.
        reqBean.setSign();
        // POST registers a token with no user, and PUT binds the token to a user.
        PushHttpManager.getInstance().sendRequest(TextUtils.isEmpty(user_id) ? HttpMethod.POST : HttpMethod.PUT, reqBean, new HttpBackListener<PushRespDTO<ResponsePushBean>>() {
            @Override
            public void onResultSuc(PushRespDTO<ResponsePushBean> baseResBean) {
                // The token and next time are saved only for code 200 on an anonymous
                // registration; user binds store nothing.
                if (baseResBean.code == 200) {
                    if (TextUtils.isEmpty(user_id)) {
                        //保存推送token和下次请求时间
                        long nextTime = baseResBean.data.getNext_time();
                        SPUtils.getInstance(PushConst.KEY_SP_NAME).put(PushConst.KEY_SP_PUSH_TOKEN, push_token);
                        SPUtils.getInstance(PushConst.KEY_SP_NAME).put(PushConst.KEY_DATA_NEXT_TIME, nextTime);
                    }

                }
            }
        });
    }

    /**
     * Posts the clicked notification's id taken from the map; a null map throws here, and the
     * success reply is only logged.
     */
    public static void sendClickPushNotice(Map<String, String> map) {
        ReqPushClickParams reqPushClickParams = new ReqPushClickParams();
        reqPushClickParams.id = map.get("id");

        reqPushClickParams.setSign();

        PushHttpManager.getInstance().sendPost(reqPushClickParams, new HttpBackListener<PushRespDTO>() {
            @Override
            public void onResultSuc(PushRespDTO baseResBean) {
                LogUtils.v(baseResBean.toString());
            }
        });
    }
}
