/*
 * Turns results reported by the platform SDK into JSON strings with a code, a msg and sometimes a
 * data field, and passes each one to PlatformModule.moduleCallback under a function name such as
 * "login", "pay" or "exit", logging BcoreData analytics events along the way. These results cover
 * init, login, logout, payment, exit, real-name checks, heartbeat and generic extra calls. Shared
 * state lives in PlatformData's login and game data: login fills it in, real-name results update
 * it and a successful logout clears it. When the real-name switch is on, a successful login is
 * held back until queryRealNameState, and possibly a CertifyDialog, finishes. A successful logout
 * of type 109 schedules a fresh login on the UI thread when isInLand is true.
 */
package com.talrovio.onesdk.platform;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.android.framework.json.JSONArray;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.R;
import com.talrovio.onesdk.aas.OneSDKAASManager;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.openapi.OneSDK;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.onesdk.platform.internal.data.GameParams;
import com.talrovio.onesdk.utils.BcoreData;
import com.talrovio.onesdk.view.dialog.ButtonDialog;
import com.talrovio.onesdk.view.dialog.CertifyDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PlatformCallback {
    /**
     * volatile lets getInstance's double-checked locking publish a fully built instance to other
     * threads.
     */
    private static volatile PlatformCallback mInstance;
    /**
     * A one-shot listener: initResult calls finish and then clears it, so a later initResult does
     * not fire it again.
     */
    private PlatformListener.initCallBack mInitCallBack;
    /**
     * The delay in milliseconds before re-login after an account switch. Only the four-argument
     * logoutResult reads it, and a "delay_time" extra overwrites it for that call and for every
     * later one.
     */
    long delayTime = 400;

    public void setmInitCallBack(PlatformListener.initCallBack mInitCallBack) {
        this.mInitCallBack = mInitCallBack;
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static PlatformCallback getInstance() {
        if (mInstance == null) {
            synchronized (PlatformCallback.class) {
                if (mInstance == null) {
                    mInstance = new PlatformCallback();
                }
            }
        }
        return mInstance;
    }

    public void protocolResult(Activity activity, String ret) {
        protocolResult(ret);
    }
    public void protocolResult(String ret) {
        LogUtils.v("protocolResult   " + ret);

            // Only the exact string "0" means the user declined: the game gets an "exit" callback
            // with code 200 and data 0. Any other value, null included, counts as agreement and
            // stores the privacy flag.
            if ("0".equals(ret)) {//退出游戏
                BcoreData.eventReport(3, "不同意，退出游戏", 3006);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msg","not agree protocol，exit success");
                jsonObject.put("code",200);
                jsonObject.put("data",0);
                PlatformModule.getInstance().moduleCallback("exit",jsonObject.toJSONString());
            } else {//正常初始化sdk
                BcoreData.eventReport(3, "同意，进入游戏", 3005);
                SPUtils.getInstance("ONESDK_EXPIRED").put("have_agree_privacy_1.0.0", true);
            }

    }


    /**
     * The init callback is delivered before the listener's finish, and the result is always true
     * whatever ret is.
     */
    public boolean initResult(String msg, int ret) {
        if (ret == 200) {
            BcoreData.eventReport(3, "SDK初始化成功", 3002);
        } else {
            BcoreData.eventReport(3, "SDK初始化失败", 3003, msg);
        }
        moduleCallback("init", ret, msg);
        if(mInitCallBack!=null){
        	mInitCallBack.finish();
        	mInitCallBack = null;
        }
        return true;
    }

    /**
     * The json object is captured by the anonymous listeners below, so a deferred real-name path
     * sends the same code, data and msg later.
     */
    public boolean loginResult(String data, int ret) {
        JSONObject json = new JSONObject();
        json.put("code", ret);
        if (200 == ret) {
            // The login data is stored first so that the float-window and real-name calls that
            // follow see the new session.
            PlatformData.getInstance().updateLoginData(data);//更新登录相关信息
            boolean hasFloatWindow = OneSDK.callBool("platform_sdk", "hasFloatWindow", null);
            int isAutoOpenFloatWindow = OneSDK.callInt("platform_sdk", "isAutoOpenFloatWindow", null);

            // The float window is opened only when the platform has one and isAutoOpenFloatWindow
            // returns exactly 1.
            if (hasFloatWindow && 1 == isAutoOpenFloatWindow){
                Map map = new HashMap();
                map.put("position",PlatformModule.getInstance().getFloatWinDefPos());
                OneSDK.call("platform_sdk", "openFloatWindow", map);
            }

            BcoreData.eventReport(5, "请求成功", 5008);

            // The payload's data field is the inner "data" object of the platform's response
            // string, not the whole response.
            json.put("data", JsonUtils.parseObject(data).getJSONObject("data"));
            json.put("msg", "login success");

            // When the real-name switch is on and the real-name type is not 2, the callback is
            // deferred to the query listener and the method returns early, so the callback at the
            // end is not sent a second time.
            if (PlatformData.getInstance().getGameData().isLoginRealNameSwitch() && 2 != PlatformModule.getInstance().getRealNameType()) {
                PlatformModule.getInstance().queryRealNameState(new PlatformListener.QueryCertifyListener() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        // A true return means no dialog was shown, so login is reported at once. A
                        // false return means CertifyDialog is open; login is then reported from
                        // onBack or onCertifySuccess, and onCertifyFailed sends nothing.
                        if (queryRealNameResultHandler(msg, new CertifyDialog.DialogResult() {
                            @Override
                            public void onBack() {
                                PlatformModule.getInstance().moduleCallback("login", json.toJSONString());
                            }
                            @Override
                            public void onCertifySuccess(String msg) {
                                PlatformModule.getInstance().moduleCallback("login", json.toJSONString());
                            }

                            @Override
                            public void onCertifyFailed(String msg) {

                            }
                        })) {
                            PlatformModule.getInstance().moduleCallback("login", json.toJSONString());
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        // A failed real-name query still reports the login as successful.
                        PlatformModule.getInstance().moduleCallback("login", json.toJSONString());
                    }
                });
                return true;
            }
        } else if (-4 == ret) {
            BcoreData.eventReport(5, "SDK登录取消", 5004, data);
            // On cancel (-4) the raw data string becomes the msg.
            json.put("msg", data);
        } else if (-100 == ret || -101 == ret) {
            // For -100 and -101 the msg is the "msg" field of the response. Only -101 also logs
            // out, and only if the platform reports that it supports logout.
            json.put("msg", JsonUtils.parseObject(data).getString("msg"));
            BcoreData.eventReport(5, "请求失败", 5009, data);
            boolean hasLogout = OneSDK.callBool("platform_sdk", "hasLogout", null);
            if (-101 == ret && hasLogout) {
                OneSDK.call("platform_sdk", "logout", null);
            }
        } else {
            // Any other code may carry JSON or plain text; if reading "msg" throws, the raw string
            // is used instead.
            try {
                json.put("msg", JsonUtils.parseObject(data).getString("msg"));
            }catch (Exception ex){
                json.put("msg", data);
            }

            BcoreData.eventReport(5, "SDK登录失败", 5003, data);
        }

        // Every path that was not deferred ends here, including a successful login without a
        // real-name check.
        PlatformModule.getInstance().moduleCallback("login", json.toJSONString());

        return true;
    }

    /**
     * Common logout handling runs first. After that, only when isInLand is true, a type 109 with
     * ret 200 triggers a new login after a fixed 400 ms.
     */
    public boolean logoutResult(String msg, int ret, final int type) {
        LogUtils.d("ret=" + ret + ", type" + type + ", result=" + msg);
        logoutCommonDeal(msg, ret);
        if (!ConfigHandler.getInstance().isInLand()) {
            return true;
        }

        //判断是否注销||退出账号
        PlatformModule.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (109 == type && 200 == ret) {
                    //换号重新登录
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            OneSDK.call("platform_sdk", "login", null);
                        }
                    }, 400);
                }
            }
        });
        return true;

    }

    public boolean logoutResult(String msg, int ret, final int type, Map<String, Object> extras) {
        LogUtils.d("ret=" + ret + ", type" + type + ", result=" + msg);
        logoutCommonDeal(msg, ret);

        if (!ConfigHandler.getInstance().isInLand()) {
            return true;
        }

        if (null != extras && extras.containsKey("delay_time")) {
            // Parses the value through its string form: an Integer 800 becomes "800" and then
            // 800L. A non-numeric value throws NumberFormatException here, after logoutCommonDeal
            // has already sent the logout callback.
            delayTime = Long.parseLong(String.valueOf(extras.get("delay_time")));
        }
        //判断是否注销||退出账号
        PlatformModule.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (109 == type && 200 == ret) {
                    //换号重新登录
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            OneSDK.call("platform_sdk", "login", null);
                        }
                    }, delayTime);
                }
            }
        });
        return true;
    }

    /**
     * On 200 this clears the PlatformData and AAS data, closes the float window if there is one
     * and calls the base server. The logout callback is sent for every ret, success or not.
     */
    private void logoutCommonDeal(String msg, int ret) {
        //注销成功
        if (200 == ret) {

            PlatformData.getInstance().clear();
            OneSDKAASManager.getInstance().clearData();

            boolean hasFloatWindow = OneSDK.callBool("platform_sdk", "hasFloatWindow", null);
            if (hasFloatWindow) {
                OneSDK.call("platform_sdk", "closeFloatWindow", null);
            }

            BcoreData.callBaseServer();//调用baseserver
        }

        moduleCallback("logout", ret, msg);
    }

    /**
     * The event payload carries both the order id and the role id, while the game gets code 200
     * with the order id as data.
     */
    public boolean orderIdResult(String msg, String roleId) {
        HashMap map = new HashMap();
        map.put("order_id", msg);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_id", msg);
        jsonObject.put("real_id", roleId);
        BcoreData.eventReport(7, "调用第三方SDK支付", 7007, jsonObject.toJSONString());
        LogUtils.d("orderIdResult");
        LogUtils.v("orderId=" + msg);
        JSONObject resultJson = new JSONObject();
        resultJson.put("code", 200);
        resultJson.put("msg", "get orderId success");
        resultJson.put("data", msg);
        PlatformModule.getInstance().moduleCallback("payOrderId", resultJson.toJSONString());
        return true;
    }

    /**
     * The same as the other overload, except that the event is reported without an order or role
     * payload.
     */
    public boolean orderIdResult(String msg) {
        BcoreData.eventReport(7, "调用第三方SDK支付", 7007);
        JSONObject resultJson = new JSONObject();
        resultJson.put("code", 200);
        resultJson.put("msg", "get orderId success");
        resultJson.put("data", msg);
        PlatformModule.getInstance().moduleCallback("payOrderId", resultJson.toJSONString());
        return true;
    }

    /**
     * On 200 msg is forwarded unchanged as the pay payload. Every other code is wrapped as
     * {code,msg}; 201 is logged as a completion event but still delivered with ret 201.
     */
    public void payResultContrast(String msg, int ret) {
        if (200 == ret) {
            BcoreData.eventReport(7, "第三方SDK支付成功", 7008);
            PlatformModule.getInstance().moduleCallback("pay", msg);
            return;
        }

        if (-4 == ret) {// 支付取消
            BcoreData.eventReport(7, "第三方SDK支付取消", 7010);
        } else if (201 == ret) {
            BcoreData.eventReport(7, "第三方SDK支付完成", 7018);
        } else {
            BcoreData.eventReport(7, "第三方SDK支付失败", 7009, msg);
        }

        moduleCallback("pay", ret, msg);
    }

    public boolean payResult(String msg, int ret) {


        JSONObject resultJson = new JSONObject();
        JSONObject data = null;
        String oMsg = "";
        // If msg parses as JSON, it is replaced by the response's inner "msg", so failure
        // callbacks carry only that text. If parsing throws, msg stays raw and data stays null.
        try {
            data = JsonUtils.parseObject(msg);
            oMsg = data.getString("msg");
            msg = oMsg;

        } catch (Exception e) {
            e.printStackTrace();
        }


        if (200 == ret) {
            BcoreData.eventReport(7, "第三方SDK支付成功", 7008);
            if(null != data){
                resultJson.put("data", data.getJSONObject("data"));
                resultJson.put("code", ret);
                resultJson.put("msg", oMsg);
            }
            PlatformModule.getInstance().moduleCallback("pay", resultJson.toJSONString());
            return true;
        }

        if (-4 == ret) {// 支付取消
            BcoreData.eventReport(7, "第三方SDK支付取消", 7010);
        } else if (201 == ret) {
            BcoreData.eventReport(7, "第三方SDK支付完成", 7018);
        } else {
            BcoreData.eventReport(7, "第三方SDK支付失败", 7009, msg);
        }

        moduleCallback("pay", ret, msg);
        return true;
    }

    /**
     * When isInLand is false, 103 maps to 200, 104 to -4 and anything else to -1. When it is true,
     * 105 opens a confirmation dialog, 103 exits directly, and anything else reports -4 with ret
     * prepended: ret 106 with msg "x" gives "106, x".
     */
    public boolean exitResult(String msg, int ret) {
        if (!ConfigHandler.getInstance().isInLand()) {
            if (103 == ret) {
                moduleCallback("exit", 200, msg);
            } else if (104 == ret) {
                moduleCallback("exit", -4, msg);
            } else {
                moduleCallback("exit", -1, msg);
            }
            return true;
        }

        // Confirming tells the SDK to exit the game and reports 200; cancelling reports -4 and
        // leaves the game running.
        if (105 == ret) {//退出CP对话框
            ButtonDialog.show(PlatformModule.getInstance().getActivity(),PlatformModule.getInstance().getActivity().getResources().getString(R.string.quit),
                    PlatformModule.getInstance().getActivity().getResources().getString(R.string.sure_quit_game), new ButtonDialog.onDefineListener() {
                @Override
                public void onClick() {
                    //通知SDK退出游戏
                    OneSDK.call("platform_sdk", "exitGame", null);
                    moduleCallback("exit", 200, "exit success");
                }
            }, new ButtonDialog.onCancelListener() {
                @Override
                public void onClick() {
                    moduleCallback("exit", -4, "exit cancel");//-4
                }
            });
        } else if (103 == ret) {//成功退出游戏
            //通知SDK退出游戏
            OneSDK.call("platform_sdk", "exitGame", null);
            moduleCallback("exit", 200, msg);
        } else {
            moduleCallback("exit", -4, ret + ", " + msg);//-4
        }
        return true;
    }

    public boolean upGradeGuestResult(String data, int ret) {
        moduleCallback("guestUpgrade", ret, data);
        return true;
    }

    /**
     * The result is sent as {code,msg} under whatever function name the caller passes.
     */
    public boolean extraResult(String funcName, int ret, String msg) {

        JSONObject resultJson = new JSONObject();
        resultJson.put("code", ret);
        resultJson.put("msg", msg);

        PlatformModule.getInstance().moduleCallback(funcName, resultJson.toJSONString());
        return true;
    }


    /**
     * Null data falls back to the plain {code,msg} form. So does a conversion that yields an empty
     * or null string.
     */
    public boolean extraResult(String funcName, int ret, String msg, Object data) {
        LogUtils.d("ret=" + ret + ", funcName=" + funcName + ", msg=" + msg + ", data=" + data);
        /*
         * result:{code:1;msg:"msg";data:{extraNode1:"extraNode1";extraNode2:"extraNode2"}}
         */

        if (null == data)
            return extraResult(funcName, ret, msg);

        String outputData = convert(ret, msg, data);
        if (TextUtils.isEmpty(outputData))
            extraResult(funcName, ret, msg);
        else
            PlatformModule.getInstance().moduleCallback(funcName, outputData);
        return true;
    }

    /**
     * Framework JSONObject and JSONArray values go into a framework JSONObject. Any other object
     * goes through org.json, whose put can throw JSONException, for example for a non-finite
     * double. That case returns null, and the caller then sends the plain form.
     */
    private String convert(int ret, String msg, Object data) {
        if (data instanceof JSONObject || data instanceof JSONArray) {
            JSONObject out = new JSONObject();
            out.put("code", ret);
            out.put("msg", msg);
            if (null != data)
                out.put("data", data);
            return out.toJSONString();
        } else {
            org.json.JSONObject out = new org.json.JSONObject();
            try {
                out.put("code", ret);
                out.put("msg", msg);
                if (null != data)
                    out.put("data", data);
                return out.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * msg must already be the complete payload, because it is forwarded as is under the name given
     * in type.
     */
    public void callOtherFunctionResult(String type, String msg, int ret) {
        PlatformModule.getInstance().moduleCallback(type, msg);
    }

    /**
     * The result always goes out under the fixed name "syncOtherFunction", wrapped as {code,msg}.
     */
    public void callSyncOtherFunctionResult(String type, String msg, int ret) {
        moduleCallback("syncOtherFunction", ret, msg);
    }

    public void getChannelResult(String msg, int ret) {
        moduleCallback("getChannel", ret, msg);
    }

    /**
     * Builds the shared {code,msg} shape that most results in this class use.
     */
    private void moduleCallback(String funcName, int code, String msg) {
        JSONObject obj = new JSONObject();
        obj.put("code", code);
        obj.put("msg", msg);
        PlatformModule.getInstance().moduleCallback(funcName, obj.toJSONString());
    }

    /**
     * Returns true when the caller may go on at once: a null parse, a user who is already
     * real-name verified, or any exception while reading the fields. Returns false only after
     * CertifyDialog is shown, in which case the caller must wait for the listener.
     */
    public boolean queryRealNameResultHandler(String msg, final CertifyDialog.DialogResult dialogResultListener) {
        try {
            JSONObject jsonObject = JsonUtils.parseObject(msg);
            GameParams gameParams = PlatformData.getInstance().getGameData();

            if (null == jsonObject)
                return true;

            if(!jsonObject.containsKey("is_pay")){
                jsonObject.put("is_pay", false);
            }

            Boolean existRealName = jsonObject.getBoolean("is_real_name");
            // The level and all three real-name flags are stored in the game params before
            // deciding, so they are updated even when a dialog follows.
            gameParams.setRealNameLevel(jsonObject.getIntValue("level"));
            gameParams.setRealName(jsonObject.getBoolean("is_real_name"));
            gameParams.setLoginMustRealName(jsonObject.getBoolean("login_must_real_name"));
            gameParams.setPayMustRealName(jsonObject.getBoolean("pay_must_real_name"));

            // An unverified user sees the certification dialog, which receives the original
            // response string in its bundle.
            if (!existRealName) {
                Bundle bundle = new Bundle();
                bundle.putString("result", msg);
                CertifyDialog.showDialog(ModuleManager.getInstance().getActivity(), bundle, dialogResultListener);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * On 200 only the level and the real-name flag are updated. The callback carries just the
     * code, and msg is not forwarded.
     */
    public void setRealNameResult(String msg, int ret) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", ret);
            if (200 == ret) {
                JSONObject jsonObject = JsonUtils.parseObject(msg);
                if (null != jsonObject) {
                    GameParams gameParams = PlatformData.getInstance().getGameData();
                    gameParams.setRealNameLevel(jsonObject.getIntValue("level"));
                    gameParams.setRealName(jsonObject.getBoolean("is_real_name"));

                }
            }
            PlatformModule.getInstance().moduleCallback("setRealName", obj.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the parsed response becomes data and msg is empty; on failure the raw msg is
     * passed on. Both are sent under "antiAddictionInfo".
     */
    public void heartBeatResult(String msg, int ret) {

        try {
            JSONObject obj = new JSONObject();
            obj.put("code", ret);
            if (200 == ret) {
                obj.put("data", JsonUtils.parseObject(msg));
                obj.put("msg", "");
            }else{
                obj.put("msg", msg);
            }
            PlatformModule.getInstance().moduleCallback("antiAddictionInfo", obj.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
