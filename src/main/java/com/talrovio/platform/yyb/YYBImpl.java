/*
 * Connects the platform's login, payment, anti-addiction and lifecycle calls to the YSDK API
 * through one shared instance. init must run first: it stores the activity, initializes YSDK and
 * registers the user and anti-addiction listeners, and those listeners drive most of what follows.
 * login starts an auto-login, and a successful login notification stores the tokens, starts
 * anti-addiction timing and verifies the account through PlatformHttp before reporting to
 * PlatformCallback. Login failures fall back to a QQ/WX chooser dialog. pay reads the current
 * login record, asks the server for an order, then passes its goods token URL to YSDK, whose pay
 * listener reports the outcome using the order data kept in oneSdkResultData.
 */
package com.talrovio.platform.yyb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.android.framework.view.toast.ToastUtils;
import com.talrovio.onesdk.framework.data.OneSdkOrderInfo;
import com.talrovio.onesdk.http.request.ReqSDKOrderParams;
import com.talrovio.onesdk.http.response.RespDTO;
import com.talrovio.onesdk.http.response.bean.OSCreateOrderBean;
import com.talrovio.onesdk.platform.PlatformCallback;
import com.talrovio.onesdk.platform.PlatformTmp;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.onesdk.platform.internal.PlatformHttp;
import com.talrovio.onesdk.platform.internal.callback.OSCommonListener;
import com.talrovio.onesdk.platform.internal.data.GameParams;
import com.talrovio.onesdk.utils.BcoreData;
import com.talrovio.platform.yyb.view.YybDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Description: 应用宝实现类<br/>
 */
public class YYBImpl extends PlatformTmp {
    /**
     * Created lazily by getInstance; the constructor is private, so every caller shares this
     * object and its login and order state.
     */
    private static YYBImpl mInstance;

    private Activity mActivity;
    private int mLoginType = -1;// 用户类型（为1时是QQ登录，为2时是微信登录）

    // 用户信息
    private String mOpenId = null;
    private String mPayToken = null;
    private String mPfKey = null;
    private String mAccessToken = null;
    private String mPf = null;

    /**
     * Overwritten by each successful order response in pay, where it feeds the order info and the
     * log.
     */
    private String mOrderId = null; // 订单号
    private int mAmount; // 购买货币数

    /**
     * Set to 1 by login and to 2 by localLogin; OnLoginNotify reads it when deciding whether to
     * report a failure event.
     */
    private int loginType = 0; // 0未初始化，1应用宝授权登录，2本地登录

    private YybDialog mYybDialog;
    /**
     * Created in pay when an order succeeds and holds that order's info; the pay listener then
     * sets code 200 and a message on the same object, so a success report carries the last order's
     * data. If no order came first, the listener creates an empty one.
     */
    private RespDTO oneSdkResultData;

    /**
     * 是否正在执行防沉迷实时提醒任务
     */
    public static boolean mAntiAddictExecuteState = false;

    // 防沉迷监听回调
    AntiAddictListener mAntiAddictListener = new AntiAddictListener() {
        @Override
        public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
            // Only notifications with ret 0 are acted on; a null result or any other ret is
            // dropped without feedback.
            if (antiAddictRet == null || antiAddictRet.ret != 0) {
                return;
            }

            executeInstruction(antiAddictRet);
        }

        @Override
        public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
            // Same filter as the time-limit case; both notifications share executeInstruction.
            if (antiAddictRet == null || antiAddictRet.ret != 0) {
                return;
            }

            executeInstruction(antiAddictRet);
        }
    };

    UserListener mUserListener = new UserListener() {
        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            LogUtils.d("platform:" + ret.platform);
            // Any wakeup flag other than 3302 logs out, which also sends logoutResult; only 3302
            // keeps the session.
            if (ret.flag != 3302) {
                // 唤醒异常，游戏可以采取切换帐号或者其它措施
                logout();
            }
        }

        @Override
        public void OnRelationNotify(UserRelationRet relationRet) {
        }

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            if (ret == null) {
                PlatformCallback.getInstance().loginResult("login failed", -2);
                return;
            }
            switch (ret.flag) {
                case 0:
                    LogUtils.d("login success");
                    mLoginType = ret.platform; // 1代表QQ登录，2代表微信登录
                    // When getLoginType() is 2 the handler returns after recording the platform
                    // only: tokens stay unchanged, anti-addiction timing is not started and no
                    // loginResult is sent.
                    if (ret.getLoginType() == 2) {
                        return;
                    }

                    // Starts YSDK anti-addiction timing; onDestroy ends it with
                    // setAntiAddictGameEnd.
                    YSDKApi.setAntiAddictGameStart();
                    mAccessToken = ret.getAccessToken();
                    mPayToken = ret.getPayToken();
                    mOpenId = ret.open_id;
                    mPf = ret.pf;
                    mPfKey = ret.pf_key;
                    LogUtils.d("openId = " + mOpenId + " , pf = " + mPf);
                    // generateToken works on the string form of the mobile login parameters
                    // (access token, platform, open id). loginVerify sends that token with the
                    // open id, and the server's code and JSON-serialized response are forwarded as
                    // the login result.
                    final String sign = PlatformHttp.generateToken(PluginBase.loginParamMobile(mAccessToken, mLoginType, mOpenId).toString());//生成token
                    PlatformHttp.loginVerify(mOpenId, sign, new OSCommonListener() {
                        @Override
                        public void onFinish(RespDTO data) {
                            // 传给厂商数据
                            PlatformCallback.getInstance().loginResult(JsonUtils.toJSONString(data), data.code);
                            LogUtils.d("yyb loginMode success and end");
                        }
                    });
                    break;

                // These two flags end the handler with no callback and no fallback dialog.
                case 3103:
                case 3102:
                    break;
                default:
                    // Any other flag opens the local chooser dialog. localLogin sets loginType to
                    // 2 before this check, so the failure event is reported each time this branch
                    // runs, with the flag and the result text in its message.
                    localLogin();
                    if (loginType == 2) {
                        BcoreData.eventReport(
                                5,
                                "SDK登录失败",
                                5003,
                                getCallBackMsg(ret.flag, ret.toString()));
                    }
                    break;
            }
        }
    };

    PayListener payListener = new PayListener() {
        @Override
        public void OnPayNotify(PayRet ret) {
            // A ret of 0 is dispatched on payState (1 reports cancel as -4, unknown states report
            // -2); a nonzero ret is dispatched on flag instead.
            if (ret.ret == 0) {
                switch (ret.payState) {
                    case 0:
                        if (oneSdkResultData == null) {
                            oneSdkResultData = new RespDTO();
                        }
                        oneSdkResultData.setCode(200);
                        oneSdkResultData.setMsg("pay success");
                        PlatformCallback.getInstance().payResultContrast(JsonUtils.toJSONString(oneSdkResultData), 200);
                        break;
                    case 1:
                        PlatformCallback.getInstance().payResultContrast("cancel purchase", -4);
                        break;
                    default:
                        PlatformCallback.getInstance().payResultContrast(getCallBackMsg(-2, ret.toString()), -2);
                        break;
                }
            } else {
                switch (ret.flag) {
                    case 3100:// 登录态过期
                        ToastUtils.show("登录态过期，请重新登录");
                        // Here logout sends logoutResult, and no payResultContrast is sent for
                        // this case.
                        logout();
                        break;
                    case 4001://用户取消
                        PlatformCallback.getInstance().payResultContrast("cancel purchase", -4);
                        break;
                    default:
                        PlatformCallback.getInstance().payResultContrast(getCallBackMsg(-2, ret.toString()), -2);
                        break;
                }
            }
        }
    };

    /**
     * Double-checked creation under the class lock; the outer null check skips locking once the
     * instance exists.
     */
    public static YYBImpl getInstance() {
        if (mInstance == null) {
            synchronized (YYBImpl.class) {
                if (mInstance == null) {
                    mInstance = new YYBImpl();
                }
            }
        }
        return mInstance;
    }

    private YYBImpl() {
        super();
    }

    /**
     * Must run before login or pay, because mActivity is used by the dialogs, H5 intents and pay's
     * UI-thread toast. Listeners are registered right after YSDKApi.init so login and
     * anti-addiction notifications reach this instance; initResult reports success whenever these
     * calls return.
     */
    @Override
    public void init(Activity act) {
        super.init(act);
        mActivity = act;

        // 1、执行初始化
        YSDKApi.init(false);

        // 2、设置回调
        YSDKApi.setUserListener(mUserListener);// 设置应用宝的用户监听器
        YSDKApi.setAntiAddictListener(mAntiAddictListener);

        PlatformCallback.getInstance().initResult("init success", 200);
    }

    /**
     * 执行防沉迷策略
     *
     * @param antiAddictRet
     */
    private void executeInstruction(AntiAddictRet antiAddictRet) {
        // Copied into a final local so the dialog's button callback can read it after this method
        // has returned.
        final int modal = antiAddictRet.modal;

        // Types 1 and 2 show a non-cancelable notice with one button, type 3 opens a web page and
        // any other type does nothing. The shared flag keeps a second notice from stacking while
        // one is handled, and the execution is reported to YSDK only when a notice is actually
        // handled.
        switch (antiAddictRet.type) {
            case 1:
            case 2:
                if (mAntiAddictExecuteState == false) {
                    // 执行防沉迷
                    mAntiAddictExecuteState = true;
                    showDialog(antiAddictRet.title, antiAddictRet.content, "知道了", "", false, new positiveCallBack() {
                        @Override
                        public void positive() {
                            // A modal of 1 forces logout when the player acknowledges; other
                            // values only close the notice. Clearing the flag afterwards lets the
                            // next notification show.
                            if (modal == 1) {
                                logout();
                            }
                            mAntiAddictExecuteState = false;
                        }
                    }, null);
                    //防沉迷回调分状态上报
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            case 3:// 拉H5页面服务
                if (mAntiAddictExecuteState == false) {
                    // 执行防沉迷1次
                    mAntiAddictExecuteState = true;
                    openH5View(antiAddictRet.url, mActivity);
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                    // The page opens outside the app, so nothing else would clear the flag.
                    mAntiAddictExecuteState = false;
                }
                break;
        }
    }

    /**
     * 打开H5窗口
     *
     * @param webUrl
     * @param activity
     */
    private void openH5View(String webUrl, Activity activity) {
        // A null or empty URL opens nothing, yet the caller still reports the execution.
        if (TextUtils.isEmpty(webUrl)) {
            // url为空
            return;
        }
        Uri uri = Uri.parse(webUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // ACTION_VIEW hands the URL to whichever app handles it; startActivity throws
        // ActivityNotFoundException if none does.
        activity.startActivity(intent);
    }

    @Override
    public void login(Map<String, Object> extraParams) {
        // The result arrives later in OnLoginNotify; a failure there switches loginType to 2
        // through localLogin.
        super.login(extraParams);
        loginType = 1;
        YSDKApi.autoLogin();
    }

    public void localLogin() {
        // The dialog is built once, on the activity current at that moment, and reused; its
        // listener is replaced on every call.
        if (mYybDialog == null) {
            mYybDialog = new YybDialog(mActivity);
        }
        loginType = 2;
        mYybDialog.setYybListener(new YybDialog.YybListener() {
            @Override
            public void onWXEnter() {
                mYybDialog.dismiss();
                // Picking a platform starts an explicit YSDK login whose outcome returns through
                // OnLoginNotify, so a further failure reopens this dialog.
                YSDKApi.login(ePlatform.WX);
            }

            @Override
            public void onQQEnter() {
                mYybDialog.dismiss();
                YSDKApi.login(ePlatform.QQ);
            }

            @Override
            public void onCancel() {
                // Cancel ends the login flow with code -2.
                PlatformCallback.getInstance().loginResult("dialog onCancel", -2);
                LogUtils.d("onCancel");
            }
        });

        mYybDialog.show();
    }

    @Override
    public void pay(ReqSDKOrderParams params) {
        super.pay(params);

        // The server id from the game data becomes the zone id sent both to the order server and
        // to buyGoods.
        final GameParams gameParams = PlatformData.getInstance().getGameData();

        // 获取openId、openKey、pf、pfKey
        String openId;
        String openKey;
        String pf;
        String pfKey;
        String zoneId;

        // qq/wx登录
        UserLoginRet loginRecord = null;
        int type = 1;
        String payToken;
        try {
            loginRecord = YSDKApi.getLoginRecord();
            // Platform 1 pays with the pay token, any other with the access token. A null record
            // throws inside the try and takes the same path as an empty token: a toast, logout and
            // no pay result.
            type = loginRecord.platform;
            // QQ登录使用payToken，其余使用accessToken
            if (type == 1) {
                payToken = loginRecord.getPayToken();
            } else {
                payToken = loginRecord.getAccessToken();
            }
            if (TextUtils.isEmpty(payToken)) {
                ToastUtils.show("登录态过期，请重新登录");
                logout();
                return;
            }
        } catch (Exception e) {
            ToastUtils.show("登录态过期，请重新登录");
            logout();
            return;
        }

        zoneId = gameParams.getSpServerId();

        openId = loginRecord.open_id;
        pf = loginRecord.pf;
        pfKey = loginRecord.pf_key;
        openKey = payToken;
        // These login fields travel as a JSON string in the order request's extra field; open_key
        // carries the token chosen above.
        JSONObject jr = new JSONObject();
        jr.put("zone_id", zoneId);
        jr.put("pf", pf);
        jr.put("pf_key", pfKey);
        jr.put("open_id", openId);
        jr.put("open_key", openKey);
        jr.put("type", type);
        params.setExtra(jr.toString());

        LogUtils.d("yyb pay getOrderId start");
        PlatformHttp.getOrderIdOther(params, new OSCommonListener() {
            @Override
            public void onFinish(RespDTO data) {
                // 1018 is handled as an expired login: the toast is posted to the UI thread, while
                // logout runs on the callback's own thread.
                if (data.code == 1018) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("登录态过期，请重新登录");
                        }
                    });
                    logout();
                } else if (data.code == 200) {
                    try {
                        // Any failure from here, such as a wrong data type, a missing asset or a
                        // buyGoods error, is reported as -1 with the exception text.
                        OSCreateOrderBean bean = (OSCreateOrderBean) data.data;
                        mOrderId = bean.getOrder_id();
                        mAmount = bean.getAmount();
                        String pid = bean.getReal_pid();

                        OneSdkOrderInfo orderInfo = new OneSdkOrderInfo();
                        orderInfo.setOrder_id(mOrderId);
                        orderInfo.setPrice(mAmount);
                        orderInfo.setReal_id(pid);

                        oneSdkResultData = new RespDTO();
                        oneSdkResultData.setData(orderInfo);
                        // The order id and real product id are reported before YSDK payment
                        // starts, so the caller receives an order even if buying then fails.
                        PlatformCallback.getInstance().orderIdResult(mOrderId, pid);
                        LogUtils.d("order_id = " + mOrderId + "; amount = " + mAmount + "; pid = " + pid);
                        // The bean's extra JSON must supply goods_token_url; if it does not parse,
                        // the payment ends with -1.
                        JSONObject object = JsonUtils.parseObject(bean.getExtra());
                        if (object != null) {
                            Log.v("yyb", object.toString());
                            final String tokenUrl = object.getString("goods_token_url");
                            Bitmap bitmap = PluginBase.getImageFromAssetsFile(mActivity, "yuanbao.png");
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument 100 does not change the
                            // bytes; the icon comes from the bundled assets.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] icon = baos.toByteArray();
                            YSDKApi.buyGoods(gameParams.getSpServerId(), tokenUrl, icon, "", payListener);
                        } else {
                            PlatformCallback.getInstance().payResultContrast(getCallBackMsg(-1, "sign is empty"), -1);
                        }
                    } catch (Exception e) {
                        PlatformCallback.getInstance().payResultContrast(getCallBackMsg(-1, e.toString()), -1);
                        LogUtils.d(e.toString());
                        e.printStackTrace();
                    }
                } else {
                    // Any other code passes the server message and code straight through as the
                    // pay result.
                    PlatformCallback.getInstance().payResultContrast(data.msg, data.code);
                }
            }
        });
    }

    /**
     * Single-method callbacks for the buttons built by showDialog.
     */
    private interface positiveCallBack {
        void positive();
    }

    private interface negativeCallBack {
        void negative();
    }

    /**
     * 显示对话框
     */
    private void showDialog(String title, String content, final String positiveStr, String negativeStr, boolean isCancel, final positiveCallBack positiveCallBack, final negativeCallBack negativeCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(title);
        builder.setMessage(content);

        builder.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                positiveCallBack.positive();
            }
        });

        // The second button is added only for a non-empty label, so a null negative callback is
        // allowed when the label is empty, as in the anti-addiction notice.
        if (!TextUtils.isEmpty(negativeStr)) {
            builder.setNeutralButton(negativeStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    negativeCallBack.negative();
                }
            });
        }

        // With isCancel false, the back key and outside taps cannot close the dialog, so only the
        // positive button clears the anti-addiction flag.
        builder.setCancelable(isCancel);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so YSDK can finish QQ or WX logins that return through an
        // activity.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void logout() {
        super.logout();
        // Logs out of YSDK first, then reports success with fixed codes. Expired tokens, failed
        // wakeups and the anti-addiction modal all end here.
        YSDKApi.logout();
        PlatformCallback.getInstance().logoutResult("logout success", 200, 109);
    }

    @Override
    public void resetActivity(Activity activity) {
        // Only the reference changes; an existing chooser dialog stays tied to the activity it was
        // created with.
        this.mActivity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the anti-addiction timing begun after a successful login.
        YSDKApi.setAntiAddictGameEnd();
    }

    @Override
    public void exit() {
        super.exit();
        // Exit is reported with code 105 and makes no YSDK call.
        PlatformCallback.getInstance().exitResult("exit success", 105);
    }

    @Override
    public int getLogoutType() {
        return 114;
    }

    @Override
    public String getModuleVersion() {
        return Constants.MODULE_VERSION;
    }

    /**
     * These capability answers are constants and do not depend on login state.
     */
    @Override
    public boolean hasUserCenter() {
        return false;
    }

    @Override
    public boolean hasFloatWindow() {
        return false;
    }

    @Override
    public boolean hasCustomerService() {
        return false;
    }

    @Override
    public boolean hasForum() {
        return false;
    }

    @Override
    public int hasAntiAddiction() {
        return 2;
    }

    @Override
    public int hasProtocol() {
        return 0;
    }

    @Override
    public String queryLastRealNameState() {
        // Returns an empty string regardless of any real-name state.
        return "";
    }

    @Override
    public int getRealNameType() {
        return 2;
    }
}
