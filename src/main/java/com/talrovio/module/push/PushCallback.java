/*
 * Delivers push results to the host's module listener, which it reads from PushModule on each
 * call. Results that arrive before a listener exists are queued as funcName and result pairs. They
 * are replayed in order the next time the listener is present. The map variant sends at once and
 * does not queue.
 */
package com.talrovio.module.push;

import android.os.Handler;
import android.text.TextUtils;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.wrapper.OnModuleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PushCallback {
    private Handler mPushReceiveHandler;
    /**
     * The two lists are parallel: index i of the result list belongs with index i of the function
     * list, so both are appended together and cleared together.
     */
    private List<String> mReceiveResultList = Collections.synchronizedList(new ArrayList<String>());
    private List<String> mReceiveFuncList = Collections.synchronizedList(new ArrayList<String>());
    private OnModuleListener mMListener;

    public static final PushCallback getInstance() {
        return PushCallback.InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PushCallback mInstance = new PushCallback();
    }

    private PushCallback() {

    }

    /**
     * 推送，点击通知栏消息回掉
     *
     * @param result
     */
    public void pushCallback(final String result) {
        normalCallback(PushConst.FUNC_PUSH, result);
    }

    public void normalCallback(final String funcName, final String result) {
        LogUtils.d("normalCallback: " + funcName + ", " + result);
        // The listener is read again on every call, so once PushModule has one, the next call
        // delivers both the backlog and the new result.
        mMListener = PushModule.getInstance().getModuleListener();
        if (mMListener != null) {
            if (mReceiveResultList.size() > 0) {
                // Queued results are flushed before the new one, so arrival order is kept. Each is
                // replayed under the funcName it came with.
                for (int i = 0; i < mReceiveResultList.size(); i++) {
                    mMListener.onModule(PushConst.MODULE_NAME, mReceiveFuncList.get(i), mReceiveResultList.get(i));
                }
                mReceiveResultList.clear();
                mReceiveFuncList.clear();
            }
            // An empty result only flushes the queue; PushModule.init calls pushCallback("") for
            // exactly that reason.
            if (!TextUtils.isEmpty(result)) {
                mMListener.onModule(PushConst.MODULE_NAME, funcName, result);
            }
        } else {
            // No listener yet, so the pair is queued; empty results are queued too and are
            // replayed as they are.
            mReceiveFuncList.add(funcName);
            mReceiveResultList.add(result);
            LogUtils.w("module listener is null, push callback invalid");
        }
    }

    /**
     * Expects "func_name" and "result" entries, sends both as strings and drops the call when
     * either is absent or there is no listener.
     */
    public void normalCallback(Map<String, Object> pullData) {
        OnModuleListener mListener = PushModule.getInstance().getModuleListener();
        if (mListener != null && pullData != null) {
            if (pullData.containsKey("func_name") && pullData.get("func_name") != null
                    && pullData.containsKey("result") && pullData.get("result") != null) {
                mListener.onModule(PushConst.MODULE_NAME, pullData.get("func_name").toString(), pullData.get("result").toString());
            } else {
                LogUtils.w("please check params");
            }
        } else {
            LogUtils.w("module listener is null, push callback invalid");
        }
    }
}
