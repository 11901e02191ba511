/*
 * Connects a game's SDK calls to a channel platform implementation whose class is named in the
 * config and created by reflection. attachBaseContext reads each sdk_list entry into fields and
 * PlatformConfig, then builds mPlatform; most later entry points pass a Runnable that calls
 * mPlatform to PlatformClass.funcHandler and send any exception to reportPlatformError. Login,
 * pay, logout, forum, user center and customer service calls are throttled per action through
 * isActionAgain. Results go back to the game through moduleCallback, which posts them to a
 * background handler thread. That thread waits while the activity is paused and then calls
 * mModuleListener on the UI thread.
 */
package com.talrovio.onesdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.task.PriorityExecutor;
import com.talrovio.android.framework.common.util.ClassUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONArray;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.R;
import com.talrovio.onesdk.aas.OneSDKAASManager;
import com.talrovio.onesdk.base.BaseModule;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.platform.internal.PlatformConfig;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.onesdk.platform.internal.data.GameParams;
import com.talrovio.onesdk.platform.internal.utils.PlatformClass;
import com.talrovio.onesdk.utils.BcoreData;
import com.talrovio.onesdk.utils.CommonUtils;
import com.talrovio.onesdk.utils.OsClassUtils;
import com.talrovio.onesdk.utils.StringUtil;
import com.talrovio.onesdk.view.dialog.ButtonDialog;
import com.talrovio.onesdk.view.web.view.WebviewActivity;
import com.talrovio.onesdk.wrapper.OnModuleListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Used as a process-wide singleton through getInstance; all config-derived fields, the throttle
 * timestamps and the foreground flag live on that one instance.
 */
public class PlatformModule extends BaseModule {

    //单例
    private static volatile PlatformModule mInstance;
    /**
     * Created by reflection in attachBaseContext from the entry's jar_name, and null when the
     * class check fails; the has/is query methods test it with checkTemp, while the others call it
     * inside runnables or directly.
     */
    private PlatformTmp mPlatform;

    /**
     * Each constant's ordinal indexes mActionTimes, so the six values use the first six of its ten
     * slots; adding constants beyond ten would overflow that array.
     */
    enum ActionType {
        Login, Pay, Logout, Forum, UserCenter, Customer
    }

	/**
	 * Returns the sdk_id taken from the last sdk_list entry processed by attachBaseContext, or
	 * null before that runs.
	 */
	public String getPlatformSdkId(Map<String,Object> data) {
        return mSdkid;
	}

    /**
     * 模块回调处理handler
     */
    private Handler mHandler;
	/**
	 * 进行防刷
	 */
	private long[] mActionTimes = new long[10];

	/**
	 * These defaults stay in force unless the matching key appears in an entry's extr object;
	 * isOpenCheckTool treats only the value 1 as on.
	 */
	private Integer mCheckToolState = 0;//开启检测工具//1:开启0:不开启
	private String mLoveCustomer = "";
	private String mCustomerDomain = "";
	/**
	 * getChannel asks the implementation for the channel only when this is 1; any other value
	 * makes it return "0".
	 */
	private Integer mUsePlatformChannel = 1;
	private Integer mFloatWinDefPos = 1;//默认悬浮窗位置
    ///params里面提取的参数
    private String[] mRoleParamsKey = new String[]{
            "role_id", "role_name", "server_name", "sp_server_id", "level", "vip_grade", "server_id", "role_create_time", "server_open_time"
    };

    /**
     * getPayInfo walks these keys in this order and stops at the first failure, so the order
     * decides which error is reported; with price 0 and an empty product_id, only "price is 0 !!!"
     * comes back. The role keys listed above are walked the same way by roleParamsCheck, but that
     * walk only warns.
     */
    private String[] mPayParamsKey = new String[]{
            "price", "product_id", "product_name", "product_desc", "order_title", "point_name", "point_rate", "pay_extra"
    };
	/**
	 * Reassigned for every sdk_list entry, so with several entries the last one wins; the three
	 * AAS fields change only when that entry's extr parses to an object, otherwise the earlier
	 * values remain.
	 */
	private String mSdkid;
	private String mAasAppId;
	private String mAasAppKey;
	private String mAasDomain;
	//模块调用参数暂存表
	private Map<Integer,Object> transferParams = new HashMap<>();
    /**
     * Set to true by forbidFloatWindow and never cleared in this class, so once set every later
     * openFloatWindow call does nothing.
     */
    private boolean mIsForbidFloatWin;//禁止显示浮标

    /**
     * Double-checked locking; because mInstance is volatile, a thread that sees it non-null also
     * sees the fully constructed object, and the second null test stops two threads that both
     * passed the first from creating two instances.
     */
    public static PlatformModule getInstance() {
		if (mInstance == null) {
			synchronized (PlatformModule.class) {
				if (null == mInstance) {
					mInstance = new PlatformModule();
				}
			}
		}
		return mInstance;
	}

	@Override
	public String getModuleName() {
		// The same "platform_sdk" string is used as the module id in setModuleForbid, callFunc and
		// the listener callback, so these must stay equal.
		return "platform_sdk";
	}
	@Override
	public String getModuleVersion() {
		return "2.1.7.0";
	}

	/**
	 * 获取实名认证类型
	 */
	public int getRealNameType() {
		LogUtils.i("getRealNameType");
		// Calls mPlatform with no null test or try/catch, so a missing implementation throws to
		// the caller here.
		return mPlatform.getRealNameType();
	}

	/**
	 * 获取默认悬浮窗位置
	 */
	public int getFloatWinDefPos() {
		return mFloatWinDefPos;
	}

	/**
	 * 是否已经开启检测工具
	 */
	public boolean isOpenCheckTool() {
		return 1 == mCheckToolState;
	}

	/**
	 * 检测工具提供
	 * 获取登录透传参数
	 */
	public String getLoginTransferParams(){
        // Key 1 of transferParams holds the map from the latest login or fastLogin; before any
        // login the stored value is null, and a serialization exception leaves the result as the
        // empty string.
        String json = "";
        try {
            json = JsonUtils.toJSONString(transferParams.get(1));
        }catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void attachBaseContext(Application app,final Context context, String config) {
        // The base class runs first so its state is set before this module parses the config and
        // creates the implementation.
        super.attachBaseContext(app,context, config);
		JSONArray sdks = JsonUtils.parseObject(config).getJSONArray("sdk_list");
		if (null != sdks && sdks.size() > 0) {
            //初始化所有参数
			for (Object obj : sdks) {
                // Each list element is turned back into a string and parsed again, so entries can
                // arrive either as objects or as JSON text.
                final JSONObject sdk = JsonUtils.parseObject(StringUtil.toString(obj));
                String extr = sdk.getString("extr");
                // extr is a JSON string nested inside the entry; it holds the AAS settings and the
                // optional switches read below.
                JSONObject extrObj = JsonUtils.parseObject(extr);
                if (null != extrObj) {
                    //获取aas里跟平台相关参数
                    mAasAppId = extrObj.getString("aas_app_id");
                    mAasAppKey = extrObj.getString("aas_app_key");
                    mAasDomain = extrObj.getString("aas_domain");

                    // Each optional key is guarded by containsKey, so an entry without the key
                    // leaves the earlier or default value in place.
                    if(extrObj.containsKey("open_check_tool")){
                        mCheckToolState = extrObj.getInteger("open_check_tool");
                    }
                    if (extrObj.containsKey("talrovio_customer")) {
                        mLoveCustomer = extrObj.getString("talrovio_customer");
                    }
                    if (extrObj.containsKey("customer_domain")) {
                        mCustomerDomain = extrObj.getString("customer_domain");
                    }
                    if (extrObj.containsKey("use_platform_channel")) {
                        mUsePlatformChannel = extrObj.getInteger("use_platform_channel");
                    }
                    if (extrObj.containsKey("float_window_default_postion")) {
                        mFloatWinDefPos = extrObj.getInteger("float_window_default_postion");
                    }
                }
                // The sdk id sits at the top level of the entry, not inside extr, and is also the
                // key under which PlatformConfig stores the entry map.
                mSdkid = sdk.getString("sdk_id");
                //存储所需参数
                PlatformConfig.getInstance().setMap(StringUtil.jsonToMap(sdk),mSdkid);

				String mPlatformClassName = sdk.getString("jar_name"); //SDK jar 中实现  busniess 层的类名
				// Only a class that passes the check against PlatformTmp is instantiated;
				// otherwise mPlatform is set to null, and since this runs per entry the last entry
				// decides the implementation.
				if(ClassUtils.checkClass(mPlatformClassName, PlatformTmp.class)) {
					mPlatform = ClassUtils.getInstance(mPlatformClassName, PlatformTmp.class);
				} else {
					mPlatform = null;
				}
                //当类存在时，调用该类 attachBaseContext 方法
                PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                    @Override
                    public void run() {
                        // The implementation receives its own freshly converted map of the whole
                        // entry, extr included as a string.
                        mPlatform.attachBaseContext(context, StringUtil.jsonToMap(sdk));
                    }
                }, false);

			}
		} else {
			// A missing or empty sdk_list leaves mPlatform null and marks the whole module as
			// forbidden under its module id.
			LogUtils.e("platform module init failed, please check config file");
			ModuleManager.getInstance().setModuleForbid("platform_sdk");
		}
    }

    @Override
    public void appOnCreate(final Context context) {
        super.appOnCreate(context);
        PlatformClass.funcHandler(mPlatform, null, new Runnable() {
            @Override
            public void run() {
                // Passes the application context through to the implementation.
                mPlatform.appOnCreate(context);
            }
        }, false);
    }

    @Override
    public void resetActivity(final Activity activity) {
        super.resetActivity(activity);
         PlatformClass.funcHandler(mPlatform, null, new Runnable() {
            @Override
            public void run() {
                // Lets the implementation switch to the new host activity after the base class has
                // updated its own reference.
                mPlatform.resetActivity(activity);
            }
        }, false);
    }

    @Override
    public void setLanguage(Map<String, String> params) {
        // Only language_key is copied; a null params map forwards an empty map rather than null.
        final Map<String, Object> relParams = new HashMap<String, Object>();
        if(params!= null){
            relParams.put("language_key",params.get("language_key"));
        }
        try {
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    mPlatform.setLanguage(relParams);
                }
            }, false);
        }catch (Exception e){
            reportPlatformError("setLanguage", e);
        }
    }

    /**
     * 查询商品信息
     * @param params 查询参数，key-value对
     */
    public void getProductsInfo(final Map<String, String> params) {
            try {
                PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                    @Override
                    public void run() {
                        // The raw string map is forwarded unchanged; an exception thrown while
                        // scheduling is reported under "getProductsInfo".
                        mPlatform.getProductsInfo(params);
                    }
                });
            } catch (Exception e) {
                reportPlatformError("getProductsInfo", e);
            }
    }

    /**
     * 查询平台是否提供协议
     */
    public int hasProtocol(Map<String, Object> params) {
        try {
            // Returns 0 when there is no implementation or it throws; otherwise the implementation
            // is queried twice, once for the log line and once for the result.
            if (checkTemp(mPlatform)) {
                LogUtils.i("hasProtocol:" + mPlatform.hasProtocol());
                return mPlatform.hasProtocol();
            }
        } catch (Exception e) {
            reportPlatformError("hasProtocol", e);
        }
        LogUtils.i("hasProtocol:" + 0);
        return 0;
    }

    /**
     * 打开平台协议
     */
    public void openProtocol(Activity activity,PlatformListener.protocolCallBack callBack) {
        LogUtils.i("openProtocol");
        // Has no try/catch, so an exception from the implementation reaches the caller instead of
        // reportPlatformError.
        if (checkTemp(mPlatform)) {
            mPlatform.openProtocol(activity,callBack);
        }
    }

    /**
     * 初始化
     * @param activity
     * @param params 参数
     */
    @Override
    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        super.init(activity, params, listener);
    }

    /**
     *  初始化平台
     *
     * @param activity
     * @param callBack 回调
     */
    public void init(final Activity activity, final PlatformListener.initCallBack callBack) {
        try {
            // The callback is stored before any work starts, so results raised by the
            // implementation's init can reach it.
            PlatformCallback.getInstance().setmInitCallBack(callBack);
            // AAS is set up only when aas_app_id was configured; if its init returns false the
            // failure is only logged and platform init still runs.
            if (!TextUtils.isEmpty(mAasAppId)
                    && !OneSDKAASManager.getInstance().init(activity, mAasAppId, mAasAppKey, mSdkid, mAasDomain)) {
                LogUtils.i("aas init failed");
            }
            //埋点上报
            BcoreData.eventReport(3, "SDK初始化开始", 3001, "2");
                PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                    @Override
                    public void run() {
                        //SDK初始化
                        LogUtils.d("Platform start init");
                        mPlatform.init(activity);
                    }
                }, new PlatformClass.ImplErrornable() {
                    @Override
                    public void run(Exception e) {
                        // This error handler only logs the stack trace; it does not report through
                        // reportPlatformError.
                        LogUtils.e("打开游戏奔溃" + Log.getStackTraceString(e));
                    }
                }, false);

        } catch (Exception e) {
            reportPlatformError("init", e);
        }
    }

    /**
     * 是否有快速登录
     */
    public boolean hasFastLogin(Map<String, Object> params) {
        try {
            // Returns false when there is no implementation or the query throws.
            if (checkTemp(mPlatform)) {
                LogUtils.i("hasFastLogin:" + mPlatform.hasFastLogin());
                return mPlatform.hasFastLogin();
            }
        } catch (Exception e) {
            reportPlatformError("hasFastLogin", e);
        }
        return false;
    }

    public void fastLogin(final Map<String, Object> params) {

        try {
            // fastLogin and login share the Login throttle slot, so a login within one second
            // after a fastLogin is dropped silently.
            if(isActionAgain(ActionType.Login)) {
                return;
            }
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    BcoreData.eventReport(5, "SDK登录", 5001);
                    //调用sdk 登录接口
                    transferParams.put(1,params);
                    mPlatform.fastLogin(params);
                }
            },new PlatformClass.ImplErrornable() {
                @Override
                public void run(Exception e) {
                    LogUtils.e("调用快速登录接口崩溃" + Log.getStackTraceString(e));
                }
            });
        } catch (Exception e) {
            reportPlatformError("fastLogin", e);
        }

    }

    public void login() {
        try {
			// Replays the map from the latest login or fastLogin; with no earlier login it passes
			// null on to login(Map).
			Map<String,Object> params = (Map<String, Object>) transferParams.get(1);
            login(params);
		}catch (Exception e) {
			e.printStackTrace();
            reportPlatformError("login", e);
		}
	}

    public void login(final Map<String, Object> params) {
        try {
            if(isActionAgain(ActionType.Login)) {
                return;
            }

            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
					BcoreData.eventReport(5, "SDK登录", 5001);
                    //调用sdk 登录接口
                    transferParams.put(1,params);
					mPlatform.login(params);
                }
            },new PlatformClass.ImplErrornable() {
                @Override
                public void run(Exception e) {
                    LogUtils.e("调用登录接口崩溃" + Log.getStackTraceString(e));
                }
            });
        } catch (Exception e) {
            reportPlatformError("login", e);
        }
    }

    /**
     * 支付参数检测
     * @param params 支付参数
     * @return 参数合法返回true
     */
    private boolean getPayInfo(Map<String, Object> params) {
        // A null map fails at once with code -5 through the pay callback.
        if (null == params) {
            modulePayCallback(-5, "pay params is null");
            return false;
        }

        // Type mismatches only log warnings; a call is rejected only for the value checks inside
        // each case.
        for (int i = 0; i < mPayParamsKey.length; i++) {
            String key = mPayParamsKey[i];
            Object v = params.get(key);
            switch (key) {
                case "price":
                    if (!(v instanceof Integer)) {
                        LogUtils.w(String.format("%s %s should be int", "Params Illegal!!!", key));
                    }
                    //金额不能为0
                    try {
                        // Parses the string form, so Integer 600 and the string "600" both pass;
                        // "0" returns code -5 with "price is 0 !!!", and "6.5" throws and returns
                        // code -5 with "price is fail: 6.5".
                        Integer price = Integer.valueOf(Integer.parseInt(StringUtil.toString(params.get("price"))));
                        if (Integer.valueOf(0).equals(price)) {
                            LogUtils.w(String.format("%s %s", "Params Illegal!!!", "price is 0 !!!"));
                            modulePayCallback(-5, "price is 0 !!!");
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.w(String.format("price is fail: %s", StringUtil.toString(v)));
                        modulePayCallback(-5,  String.format("price is fail: %s", StringUtil.toString(v)));
                        return false;
                    }
                    break;

                case "product_id":
                    if (!(v instanceof String)) {
                        LogUtils.w(String.format("%s %s should be string", "Params Illegal!!!", key));
                    }
                    // An empty product_id fails with "product_id is empty" and code -5.
                    if (TextUtils.isEmpty(StringUtil.toString(v))) {
                        LogUtils.w(String.format("%s %s %s", "Params Must!!!", key,
                                "is empty。 e.g: diamond60"));
                        modulePayCallback(-5,  String.format("%s is empty", key));
                        return false;
                    }
                    break;

                case "product_name":
                case "product_desc":
                case "order_title":
                    if (!(v instanceof String)) {
                        LogUtils.w(String.format("%s %s should be string", "Params Illegal!!!", key));
                    }
                    // The three text fields share one rule: each must be non-empty, and the first
                    // empty one is named in the -5 message.
                    if (TextUtils.isEmpty(StringUtil.toString(v))) {
                        LogUtils.w(String.format("%s %s %s", "Params Must!!!", key,
                                "is empty。 e.g: 6钻石"));
                        modulePayCallback(-5,  String.format("%s is empty", key));
                        return false;
                    }
                    break;

                case "point_name":
                    if (TextUtils.isEmpty(StringUtil.toString(v))) {
                        // An empty point_name is filled in the caller's own map, so the default
                        // reaches the purchase call later.
                        params.put(key, "钻石");
                    } else {
                        if (!(v instanceof String)) {
                            LogUtils.w(String.format("%s %s should be string", "Params Illegal!!!", "point_name"));
                        }
                    }
                    break;

                case "point_rate":
                    if (!(v instanceof String)) {
                        LogUtils.w(String.format("%s %s should be string", "Params Illegal!!!", key));
                    }
                    //兑换比例不能为0
                    String strValue = StringUtil.toString(v);
                    // The test compares strings, so only empty text or exactly "0" is rejected
                    // here.
                    if (TextUtils.isEmpty(strValue) || "0".equals(strValue)) {
                        LogUtils.w(String.format("%s %s %s", "Params Must!!!", key,
                                "is empty or 0。 e.g: default 1"));
                        modulePayCallback(-5,  String.format("%s is empty or 0", key));
                        return false;
                    }
                    break;

                case "pay_extra":
                    // pay_extra may be null or a String; anything else only warns.
                    if (!(v == null || v instanceof String)) {
                        LogUtils.w(String.format("%s %s should be string", "Params Illegal!!!", key));
                    }
                    break;
            }
        }

        return true;
    }

    /*
    仅提供给支付能使用回调
     */
    private void modulePayCallback(int ret,String result) {
        // Every pay error reaches the game as a JSON object with a code and a msg field.
        JSONObject resultJson = new JSONObject();
        resultJson.put("code", ret);
        resultJson.put("msg", result);
        // Goes through moduleCallback, so the result reaches the game at least 150 ms later on the
        // UI thread, after pay has already returned.
        PlatformModule.getInstance().moduleCallback("pay", resultJson.toJSONString());
    }

    /**
     * 支付
     *
     * @param params 支付参数
     */
    public void pay(final Map<String, Object> params) {
        try {
            //打点
            BcoreData.eventReport(7, "发起支付", 7001);
            //检查防刷
			if (isActionAgain(ActionType.Pay)) {
				return;
			}
            // Validation runs after the throttle, so a call rejected here still starts the
            // one-second Pay window.
            if (!getPayInfo(params)) {
                return;
            }

			// Role data is refreshed from the pay params first, so the switches and identity read
			// from gameData reflect this request.
			PlatformData.getInstance().updateRoleData(params);
			GameParams gameData = PlatformData.getInstance().getGameData();

			//调用支付前查询是否完成实名认证
			if(gameData.isPayRealNameSwitch()){
				// A real-name type of 2 skips this check; otherwise AAS decides, and a true result
				// ends the pay with code -1 and the not-real-name message. A null implementation
				// throws here and is reported, and no purchase is made.
				if(2 != mPlatform.getRealNameType()) {
						if (OneSDKAASManager.getInstance().payRealname(gameData, mPlatform)) {
								PlatformCallback.getInstance().payResultContrast( mActivity.getResources().getString(R.string.pay_failed_not_real_name), -1);
								return;
						}
				}
				//检查防沉迷
				if(gameData.isPayAddictionSwitch()) {
					// This check runs only when the real-name switch is also on. A value of 1
					// opens the platform's own anti-addiction and the purchase still goes ahead; 0
					// lets AAS decide, and true stops the pay; any other value skips both.
					if(1 == mPlatform.hasAntiAddiction()){
						mPlatform.openAntiAddiction();
					}else if(0 == mPlatform.hasAntiAddiction()){
						if (OneSDKAASManager.getInstance().payAAS(gameData, params)) {
								return;
						}
					}
				}
			}
			//执行支付
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    // Receives the same map that validation may have changed, for example with the
                    // default point_name filled in.
                    mPlatform.purchase(params);
                }
            }, new PlatformClass.ImplErrornable() {
                @Override
                public void run(Exception e) {
                    LogUtils.e("调用支付接口崩溃" + Log.getStackTraceString(e));
                }
            });
        } catch (Exception e) {
            reportPlatformError("pay", e);
        }
    }

    /**
     * 是否有注销用户接口
     * @return 有返回true，没有返回false
     */
    public boolean hasLogout(Map<String, Object> params) {
        // Starts at true and becomes false only when the logout type is 113, so a missing
        // implementation (type 0) still reports true.
        boolean mRet = true;
        try {
            int logoutType = 0;
            if (checkTemp(mPlatform)) {
                logoutType = mPlatform.getLogoutType();
            }
            if (113 == logoutType){
                mRet = false;
            }
        } catch (Exception e) {
            reportPlatformError("hasLogout", e);
        }
        return mRet;
    }

    /**
     * 注销用户接口，不需要带入参数
     */
    public void logout(Map<String, Object> params) {
        try {
			if(isActionAgain(ActionType.Logout)) {
				return;
			}
            // Logout goes through the throttle and then one of three paths, chosen inside the
            // runnable.
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
					int logoutType = 0;
					try{
						// If reading the type throws, the type stays 0, which on the in-land path
						// leads to the confirmation dialog.
						logoutType = mPlatform.getLogoutType();
					}catch (Exception e){
					}
					// Outside the in-land setting, logout runs at once with no dialog, whatever
					// the type.
					if(!ConfigHandler.getInstance().isInLand()){
						mPlatform.logout();
						return;
					}
					// Type 115 logs out at once; every other type asks the user first.
					if (logoutType == 115) {
						mPlatform.logout();
					}else {
						// The dialog is hosted on the activity from getActivity, while its strings
						// come from mActivity.
						ButtonDialog.show(getInstance().getActivity(),
								mActivity.getResources().getString(R.string.logout),
								mActivity.getResources().getString(R.string.sure_logout),
								new ButtonDialog.onDefineListener() {
						@Override
						public void onClick() {
							mPlatform.logout();
						}
					},
							new ButtonDialog.onCancelListener() {
						@Override
						public void onClick() {
							// Cancelling reports a logout result with codes -4 and 109 instead of
							// calling the implementation.
							PlatformCallback.getInstance().logoutResult("",   -4,109);
						}
					});
					}
                }
            });
        } catch (Exception e) {
            reportPlatformError("logout", e);
        }
    }

    /**
     * 退出操作，不需要带入参数
     */
    public void exit(Map<String, Object> params) {
        try {
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    // exit calls the implementation's exit, while exitGame below calls onExitGame;
                    // the two are separate hooks.
                    mPlatform.exit();
                }
            });
        } catch (Exception e) {
            reportPlatformError("exit", e);
        }
    }

    /**
     * 游戏退出操作，不需要带入参数
     */
    public void exitGame(Map<String, Object> params) {
        try {
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    mPlatform.onExitGame();
                }
            });
        } catch (Exception e) {
            reportPlatformError("exitGame", e);
        }
    }

    /**
     * 角色进入游戏，具体参数含义参考接入文档说明
     */
    public void enterGame(Map<String, Object> params) {
        try {
            // The role check only warns. A null params map throws here instead, which skips the
            // data update and the anti-addiction step; the exception is reported below.
            roleParamsCheck("enterGame", params);
			//更新角色信息
			PlatformData.getInstance().updateRoleData(params);
            //读取防沉迷信息，判断是否开启游戏内某些功能的收费行为
            enterGameOpenHeartOrNot();
            // The anti-addiction step started just before runs on an executor thread, so it is not
            // ordered against this onEnterGame call.
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    //	SDK接口上报
					BcoreData.eventReport(5, "进入游戏", 5062);
                    mPlatform.onEnterGame();
                }
            });
        } catch (Exception e) {
            reportPlatformError("enterGame", e);
        }
    }
    /**
     * 读取防沉迷信息，判断是否开启游戏内某些功能的收费行为
     */
    private void enterGameOpenHeartOrNot() {
        LogUtils.i("enterGameOpenHeartOrNot");
        //调用AAS的防沉迷
        new PriorityExecutor(true).execute(new Runnable() {
            @Override
            public void run() {
				// Reads gameData after enterGame has updated it with the new role params.
				GameParams gameData = PlatformData.getInstance().getGameData();
				// Acts only when the login anti-addiction switch is on: 0 starts the AAS
				// heartbeat, 1 opens the platform's own anti-addiction, and other values do
				// nothing.
				if(gameData.isLoginAddictionSwitch()) {
					if (0 == mPlatform.hasAntiAddiction()) {
						OneSDKAASManager.startHeartBeat();
					} else if (1 == mPlatform.hasAntiAddiction()) {
						mPlatform.openAntiAddiction();
					}
				}
            }
        });
    }

    /**
     * 创建角色时调用 具体参数含义参考接入文档说明
     *
     * @param params 角色参数
     */
    public void createRole(Map<String, Object> params) {
        try {
            roleParamsCheck("createRole", params);
            //更新角色信息
			PlatformData.getInstance().updateRoleData(params);
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
					//	SDK接口上报
                    BcoreData.eventReport(5, "创建角色", 5061);
                    // Reported as a role-creation event before the implementation hook runs.
                    mPlatform.onCreateRole();
                }
            });
        } catch (Exception e) {
            reportPlatformError("createRole", e);
        }
    }

    /**
     * 角色升级时调用
     * 具体参数含义参考接入文档说明
     *
     * @param params 角色参数
     */
    public void updateRole(Map<String, Object> params) {
			try{
				roleParamsCheck("updateRole", params);
				//更新角色信息
				PlatformData.getInstance().updateRoleData(params);
				PlatformClass.funcHandler(mPlatform, null, new Runnable() {
					@Override
					public void run() {
						// Used for both updateRole and levelUp, so the implementation sees a
						// level-up each time.
						mPlatform.onLevelUp();
					}
				});
			}catch (Exception e){
				reportPlatformError("updateRole", e);
			}
    }
	/**
	 *角色参数判断
	 * @param func 调用的接口名
	 * @param params 角色参数
	 */
	private void roleParamsCheck(String func,Map<String, Object> params){
		//检测参数规范，并输出Warning信息打印，方便渠道侧进行参数规范
		for(int i=0;i<mRoleParamsKey.length;i++){
			// Every finding is only logged, so a bad role map is still stored and forwarded; a
			// null map throws NullPointerException on the first get.
			String key = mRoleParamsKey[i];
			Object v = params.get(key);
			switch (key) {
				case "role_id":
				case "role_name":
				case "server_name":
				case "sp_server_id":
					// A non-String value gets only the type warning; the empty test applies only
					// when the value is a String.
					if (!(v instanceof String)) {
						LogUtils.w(String.format("%s %s %s should be String","Params Illegal!!!",func,key));
					} else if(TextUtils.isEmpty(StringUtil.toString(v))){
						LogUtils.w(String.format("%s %s %s is empty","Params Must!!!",func,key));
					}
					break;

				case "vip_grade":
				case "level":
					if (!(v instanceof Integer)) {
						LogUtils.w(String.format("%s %s %s should be int", "Params Illegal!!!",func,key));
					}else{
						// Runs only for an Integer, so parsing its string form cannot fail; -3
						// warns, while 0 passes.
						int value = Integer.parseInt(StringUtil.toString(v));
						if(value<0) {
							LogUtils.w(String.format("%s %s %s can not less than 0。 e.g: default 1","Params Illegal!!!",func, key));
						}
					}
					break;

				case "server_id":

					if (!(v instanceof Integer || v instanceof Long)) {
						LogUtils.w(String.format("%s %s %s should be int or long","Params Illegal!!!",func, key));
					}else{
						// Accepts Integer or Long; 0 and negative values warn, 1 and above pass.
						long serverId = Long.parseLong(StringUtil.toString(v));
						if(serverId<=0) {
							LogUtils.w(String.format("%s %s %s can not less than 1。 e.g: default 1","Params Illegal!!!",func, key));
						}
					}
					break;
				case "role_create_time":
                case "server_open_time":
                    if (!(v instanceof Integer || v instanceof Long)) {
                        LogUtils.w(String.format("%s %s %s should be int or long","Params Illegal!!!",func, key));
                    }else{
                    	String timeText = StringUtil.toString(v);
                        long time = Long.parseLong(timeText);
                        // Needs a positive value of exactly ten decimal digits: 1234567890 passes,
                        // while 1234567890123 (thirteen digits) or 123 warns.
                        if(time<=0||timeText.length()!=10) {
                            LogUtils.w(String.format("%s %s %s  can not less then 1 and length should be 10","Params Illegal!!!",func, key));
                        }
                    }
					break;
			}
		}
	}

    /**
     * 升级结束调用 具体参数含义参考接入文档说明
     *
     * @param params 角色参数
     */
    public void levelUp(Map<String, Object> params) {
        // Delegates to updateRole, so it shares its checks and has no throttle of its own.
        updateRole(params);
    }

    /**
     * 打开渠道登录页
     */
    public void openLoginPage(Map<String, Object> params) {
        try {
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    // Opens the channel's login page directly; unlike login, it is not throttled
                    // and stores no params.
                    mPlatform.openLoginPage();
                }
            });
        } catch (Exception e) {
            reportPlatformError("openLoginPage", e);
        }
    }

    /**
     * 打开渠道的首页
     */
    public void openHomePage(Map<String, Object> params) {
        try {
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    mPlatform.openMainPage();
                }
            });
        } catch (Exception e) {
            reportPlatformError("openHomePage", e);
        }
    }

    /**
     * 没有论坛或者论坛代码不存在返回false，有论坛返回true
     */
    public boolean hasForum(Map<String, Object> params) {
        try {
            if (checkTemp(mPlatform)) {
                // Returns false when there is no implementation or the query throws.
                return mPlatform.hasForum();
            }
        } catch (Exception e) {
            reportPlatformError("hasForum", e);
        }
        return false;

    }

    /**
     * 打开论坛
     */
    public void openForum(Map<String, Object> params) {
        try {
			if(isActionAgain(ActionType.Forum)) {
				return;
			}
            // Throttled in the Forum slot, so a second open within one second is dropped.
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    mPlatform.openForum();
                }
            });
        } catch (Exception e) {
            reportPlatformError("openForum", e);
        }
    }

    /**
     * 没有个人中心或者个人中心代码不存在返回false，有个人中心返回true
     */
    public boolean hasUserCenter(Map<String, Object> params) {
        boolean mRet = false;
        try {
            if (checkTemp(mPlatform)) {
                // False when there is no implementation or the query throws.
                mRet = mPlatform.hasUserCenter();
            }
        } catch (Exception e) {
            reportPlatformError("hasUserCenter", e);
        }
        return mRet;
    }

    /**
     * 打开用户中心
     */
    public void openUserCenter(Map<String, Object> params) {
        try {
			if(isActionAgain(ActionType.UserCenter)) {
				return;
			}
            // Throttled in the UserCenter slot; only the first call in each one-second window
            // reaches the implementation.
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    mPlatform.openUserCenter();
                }
            });
        } catch (Exception e) {
            reportPlatformError("openUserCenter", e);
        }
    }

    /**
     * 没有客服或者客服代码不存在返回false，有客服返回true
     */
    public boolean hasCustomerService(Map<String, Object> params) {
        boolean mRet = false;
        try {
            // The configured value "1" makes this true without asking the implementation, matching
            // the built-in web path in openCustomerService.
            if ("1".equals(mLoveCustomer)) {
                mRet = true;
            } else {
                if (checkTemp(mPlatform)) {
                    mRet = mPlatform.hasCustomerService();
                }
            }
        } catch (Exception e) {
            reportPlatformError("hasCustomerService", e);
        }
        return mRet;
    }

    /**
     * 打开客服会话
     */
    public void openCustomerService(Map<String, Object> params) {
        try {
			if(isActionAgain(ActionType.Customer)) {
				return;
			}
            // With the value "1" the built-in web page is used; otherwise the implementation's own
            // customer service opens, and only when it exists.
            if ("1".equals(mLoveCustomer)) {
                PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                    @Override
                    public void run() {
                        // The op id, op group and game id come from ConfigHandler, and the role
                        // fields come from the game data stored by the role calls.
                        String opid = ConfigHandler.getInstance().getOpId(null);
						String opgroup = ConfigHandler.getInstance().getOpGroup(null);
						String gameId = ConfigHandler.getInstance().getGameId(null);
                        Map<String, String> urlparams = new HashMap<>();
                        urlparams.put("game_id", gameId);
                        urlparams.put("op_id", opid);
                        urlparams.put("op_group_id", opgroup);
                        urlparams.put("server_name", PlatformData.getInstance().getGameData().getServerName());
                        urlparams.put("role_id", PlatformData.getInstance().getGameData().getRoleId());
                        urlparams.put("role_name", PlatformData.getInstance().getGameData().getRoleName());
                        urlparams.put("game_name", CommonUtils.getInstance().getAppName(mActivity));
                        urlparams.put("token", PlatformData.getInstance().getGameData().getUserToken());

                        // The page URL is the configured domain, then "?", then the assembled
                        // query of the map above, so the domain must not already carry a query
                        // string.
                        String url = mCustomerDomain + "?" + CommonUtils.getInstance().assembleParams(urlparams);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        // The web activity receives these two fixed display values with the URL in
                        // its extras bundle.
                        bundle.putInt("theme_color", 3);
                        bundle.putInt("title_bar", 0);
                        Intent intent = new Intent(mActivity, WebviewActivity.class);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }
                });

            } else if (checkTemp(mPlatform)) {
				PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    // Reached only when the configured value is not "1" and an implementation
                    // exists.
                    mPlatform.openCustomerService();
                }
            });
            }
        } catch (Exception e) {
            reportPlatformError("openCustomerService", e);
        }
    }

    /**
     * 没有浮动窗口或者浮动窗口代码不存在返回false，有浮动窗口返回true
     */
    public boolean hasFloatWindow(Map<String, Object> params) {
        boolean mRet = false;
        try {
            if (checkTemp(mPlatform)) {
                // False when there is no implementation or the query throws.
                mRet = mPlatform.hasFloatWindow();
            }
        } catch (Exception e) {
            reportPlatformError("hasFloatWindow", e);
        }
        return mRet;
    }

    /**
     * 是否自动打开浮动窗口
     *
     * @return 1:自动打开 0:不自动打开
     */

    public int isAutoOpenFloatWindow(Map<String, Object> params) {
        // Defaults to 1 (auto-open) when there is no implementation or the query throws.
        int result = 1;
        try {
            if (checkTemp(mPlatform)) {
                result = mPlatform.isAutoOpenFloatWindow();
            }
        } catch (Exception e) {
            reportPlatformError("isAutoOpenFloatWindow", e);
        }
        return result;
    }

    /**
     * 打开浮动窗口
     *
     * @param params 浮动窗口参数，不传则使用 position 1
     */
    public void openFloatWindow(final Map<String, Object> params) {
        try {
            // Checked before scheduling, so after forbidFloatWindow the implementation is never
            // asked to open one.
            if (!mIsForbidFloatWin) {
                PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                    @Override
                    public void run() {
                        //如果没有设置，默认使用 position 1
                        if (params == null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("position", 1);
                            mPlatform.openFloatWindow(map);
                        }else {
                            mPlatform.openFloatWindow(params);
                        }
                    }
                });
            }
        } catch (Exception e) {
            reportPlatformError("openFloatWindow", e);
        }
    }

    /**
     * 关闭浮动窗口
     */
    public void closeFloatWindow(Map<String, Object> params) {
        try {
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    mPlatform.closeFloatWindow();
                }
            });
        } catch (Exception e) {
            reportPlatformError("closeFloatWindow", e);
        }
    }

    /**
     * 禁止显示悬浮窗
     */
    public boolean forbidFloatWindow(final Map<String, Object> params){
        boolean mRet = true;
        try {
            // The flag is set before the implementation runs, so later opens stay blocked even if
            // forbidding or closing throws.
            mIsForbidFloatWin = true;
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    // Forbids the window first and then closes any window already shown.
                    mPlatform.forbidFloatWindow();
                    mPlatform.closeFloatWindow();
                }
            });
        } catch (Exception e) {
            reportPlatformError("forbidFloatWindow", e);
            mRet = false;
        }
        return mRet;
    }

    /**
     * 是否有删除用户接口
     */
    public boolean hasRemoveUser(Map<String, Object> params) {
        try {
            if (checkTemp(mPlatform)) {
                // False when there is no implementation or the query throws.
                return mPlatform.hasRemoveUser();
            }
        } catch (Exception e) {
            reportPlatformError("hasRemoveUser", e);
        }
        return false;
    }

    /**
     * 删除用户，不需要带入参数
     */
    public void removeUser(Map<String, Object> params) {
        try {
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    mPlatform.removeUser();
                }
            });
        } catch (Exception e) {
            reportPlatformError("removeUser", e);
        }
    }

    /**
     * 获取当前渠道
     */
    public String getChannel(final Map<String, String> params) {
        String channel = "0";
            try {
                // Only when the setting is 1 is the implementation asked, twice in all; a missing
                // implementation throws, the error is reported, and "0" is returned.
                if ( 1 == mUsePlatformChannel){
                    LogUtils.i("getChannel " + mPlatform.getChannel(params));
                    return mPlatform.getChannel(params);
                }

            }catch (Exception e) {
                reportPlatformError("getChannel",e);
            }
        return channel;
    }

    /**
     * 调用平台扩展方法
     */
    public void otherFunction(final Map<String, Object> params) {
        try {
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    // This check runs inside the runnable, so an empty function name is a silent
                    // no-op rather than an error.
                    String funcName = StringUtil.toString(params.get("other_func_name"));
                    if(TextUtils.isEmpty(funcName)) {
                        return;
                    }
                    String funcparams = StringUtil.toString(params.get("other_func_params"));
                    mPlatform.otherFunction(funcName, funcparams);
                }
            });
        }catch (Exception e) {
            // The error is reported under the requested extension name when there is one, so
            // failures of different extensions can be told apart.
            String reportName;
            if (params != null && params.containsKey("other_func_name")) {
                reportName = String.valueOf(params.get("other_func_name"));
            }else {
                reportName = "otherFunction";
            }
            reportPlatformError(reportName, e);
        }
    }
     /**
     * 同步调用平台扩展方法
     */
    public String syncOtherFunction(final Map<String, Object> params) {
        String moduleResult = "";
        try {
            // Runs on the calling thread without funcHandler so the result can be returned; an
            // empty name or any exception gives the empty string.
            String funcName = StringUtil.toString(params.get("other_func_name"));
            if(TextUtils.isEmpty(funcName)) {
                return moduleResult;
            }
            String funcparams = StringUtil.toString(params.get("other_func_params"));
            // A missing implementation or a null params map throws here and is caught below.
            moduleResult = mPlatform.syncOtherFunction(funcName, funcparams);
        }catch (Exception e) {
            String reportName;
            if (params != null && params.containsKey("other_func_name")) {
                reportName = String.valueOf(params.get("other_func_name"));
            } else {
                reportName = "syncOtherFunction";
            }
            reportPlatformError(reportName, e);
        }
        return moduleResult;
    }
    /**
     * 查询实名认证状态，结果通过 certifyListener 返回
     */
    public void queryRealNameState(final PlatformListener.QueryCertifyListener certifyListener) {
		LogUtils.i("queryRealNameState");
		// Has no try/catch; the result comes only through certifyListener.
		PlatformClass.funcHandler(mPlatform, null, new Runnable() {
			@Override
			public void run() {
				mPlatform.queryRealNameState(certifyListener);
			}
		});
    }

	/**
	 * 设置实名认证信息，结果通过 listener 返回
	 */
    public void setRealNameState(final String name, final String id_card, final PlatformListener.ICertifyResultListener listener) {
		PlatformClass.funcHandler(mPlatform, null, new Runnable() {
			@Override
			public void run() {
				// The name and id number go straight to the implementation; the result comes back
				// through listener.
				mPlatform.setRealNameState(name, id_card, listener);
			}
		});
    }

    /**
	 * 获取到上次设置的结果
	 */
	public String queryLastRealNameState(Map<String, String> params) {
		String result = "";
        try {
            // A direct call: a missing implementation throws, the error is reported, and the empty
            // string is returned.
            result = mPlatform.queryLastRealNameState();
        } catch (Exception e) {
            reportPlatformError("queryLastRealNameState", e);
        }
        return result;
    }

    @Override
    public Object callFunc(String funcName, Map<String, Object> params) {
        // Before init this returns null instead of dispatching, so string-named calls are ignored
        // until the module is initialised.
        if (!isInit()) {
            LogUtils.w("mModuleListener is null because platform module unInit, please init");
            return null;
        }
        // Resolves funcName against this singleton with OsClassUtils and passes params to it.
        return OsClassUtils.invoke(PlatformModule.getInstance(), "platform_sdk",funcName, params);
    }

    /**
     * Activity onStart 生命周期方法，只是传递方法
     */
    @Override
    public void onStart() {
        // Like the other lifecycle hooks below, this only forwards the event and passes false as
        // funcHandler's last argument, as attachBaseContext does.
        try {
	        PlatformClass.funcHandler(mPlatform, null, new Runnable() {
	            @Override
	            public void run() {
	                mPlatform.onStart();
	            }
	        },false);
        } catch (Exception e) {
            reportPlatformError("onStart", e);
        }
    }

    /**
     * Activity onCreate 生命周期方法，只是传递方法
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        try {
	        PlatformClass.funcHandler(mPlatform, null, new Runnable() {
	            @Override
	            public void run() {
	                mPlatform.onCreate(savedInstanceState);
	            }
	        },false);
        } catch (Exception e) {
            reportPlatformError("onCreate", e);
        }
    }

    //Activity 是否处于前台，回调前等待其为 true
    private volatile boolean mIsForeground = true;
    /**
     * Activity onResume 生命周期方法，只是传递方法
     */
    @Override
    public void onResume() {
        // mIsForeground gates moduleCallback; callbacks queued while paused wait for this resume.
        mIsForeground = true;
        // Runs after the flag is set, so callbacks held while paused may go out even before the
        // implementation has handled resume.
        try {
	        PlatformClass.funcHandler(mPlatform, null, new Runnable() {
	            @Override
	            public void run() {
	                mPlatform.onResume();
	            }
	        },false);
        } catch (Exception e) {
            reportPlatformError("onResume", e);
        }
    }

    /**
     * Activity onPause 生命周期方法，只是传递方法
     */
    @Override
    public void onPause() {
        // Cleared before forwarding, so any callback whose wait starts after this point is held
        // until onResume.
        mIsForeground = false;
        try {
	        PlatformClass.funcHandler(mPlatform, null, new Runnable() {
	            @Override
	            public void run() {
	                mPlatform.onPause();
	            }
	        },false);
        } catch (Exception e) {
            reportPlatformError("onPause", e);
        }
    }

    /**
     * Activity onStop 生命周期方法，只是传递方法
     */
    @Override
    public void onStop() {
        LogUtils.i("onStop");
        try {
	        PlatformClass.funcHandler(mPlatform, null, new Runnable() {
	            @Override
	            public void run() {
	                mPlatform.onStop();
	            }
	        },false);
        } catch (Exception e) {
            reportPlatformError("onStop", e);
        }
    }

    /**
     * Activity onRestart 生命周期方法，只是传递方法
     */
    @Override
    public void onRestart() {
        LogUtils.i("onRestart");
        try {
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    mPlatform.onRestart();
                }
            },false);
        } catch (Exception e) {
            reportPlatformError("onRestart", e);
        }
    }

    /**
     * Activity onNewIntent 生命周期方法，只是传递方法
     */
    @Override
    public void onNewIntent(final Intent intent) {
        LogUtils.i("onNewIntent");
        try {
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    mPlatform.onNewIntent(intent);
                }
            },false);
        } catch (Exception e) {
            reportPlatformError("onNewIntent", e);
        }
    }

    /**
     * Activity onActivityResult 生命周期方法，只是传递方法
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        LogUtils.i("onActivityResult");
        try {
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    mPlatform.onActivityResult(requestCode, resultCode, data);
                }
            },false);
        } catch (Exception e) {
            reportPlatformError("onActivityResult", e);
        }
    }

    /**
     * Activity onSaveInstanceState 生命周期方法，只是传递方法
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        LogUtils.i("onSaveInstanceState");
        try {
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    mPlatform.onSaveInstanceState(outState);
                }
            },false);
        } catch (Exception e) {
            reportPlatformError("onSaveInstanceState", e);
        }
    }

    /**
     * Activity onConfigurationChanged 生命周期方法，只是传递方法
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        LogUtils.i("onConfigurationChanged");
        try {
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    mPlatform.onConfigurationChanged(newConfig);
                }
            },false);
        } catch (Exception e) {
            reportPlatformError("onConfigurationChanged", e);
        }
    }

    /**
     * Activity onRequestPermissionsResult 生命周期方法，只是传递方法
     */
    @Override
    public  void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        try {
	        PlatformClass.funcHandler(mPlatform, null, new Runnable() {
	            @Override
	            public void run() {
	                mPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
	            }
	        },false);
        } catch (Exception e) {
            reportPlatformError("onRequestPermissionsResult", e);
        }
    }

    /**
     * Activity dispatchTouchEvent 方法，只是传递方法
     */
    @Override
    public  void dispatchTouchEvent(final MotionEvent ev) {
        try {
	        PlatformClass.funcHandler(mPlatform, null, new Runnable() {
	            @Override
	            public void run() {
	                mPlatform.dispatchTouchEvent(ev);
	            }
	        },false);
        } catch (Exception e) {
            reportPlatformError("dispatchTouchEvent", e);
        }
    }

    /**
     * Activity onDestroy 生命周期方法，传递后结束进程
     */
    @Override
    public void onDestroy() {
        LogUtils.i("onDestroy");
        try {
            PlatformClass.funcHandler(mPlatform, null, new Runnable() {
                @Override
                public void run() {
                    try {
		                // The implementation's failure is caught so the activity still finishes
		                // and the process still ends.
		                mPlatform.onDestroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Activity activity = PlatformModule.getInstance().getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                    // Ends the whole process, so nothing queued afterwards, including pending
                    // module callbacks, will run.
                    System.exit(0);
                }
            },false);
            
        } catch (Exception e) {
            reportPlatformError("onDestroy", e);
        }
    }


    /**
     * 模块执行结果回调
     *
     * @param funcName 接口名
     * @param result 回调结果
     */
    public boolean moduleCallback(final String funcName, final String result) {
        // Delivery is deferred. The runnable goes to the single "platformcallback" handler thread
        // after 150 ms and reaches mModuleListener on the UI thread. All callbacks share that one
        // thread, so a callback waiting for the activity to resume holds back every later one, and
        // their order is kept.
        LogUtils.d("moduleCallback: " + funcName + ", " + result);


        // With no listener, nothing is queued and false is returned, so the result is lost.
        if(null == mModuleListener) {
            LogUtils.w("modulelistener is null because platform module unInit, callback failed");

            return false;
        }
        //设置handler
        if(null == mHandler) {
            // Created by the first callback, which can come before init; later callbacks reuse it.
            HandlerThread handlerThread = new HandlerThread("platformcallback");
            handlerThread.start();
            // The handler thread is created once and reused, so every later callback runs on the
            // same thread.
            mHandler = new Handler(handlerThread.getLooper());
        }
       //进行回调处理
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // activity 未回到前台时先等待，activity 结束则放弃回调
                while (true) {
                    // mIsForeground is false between onPause and onResume. While it stays false the loop
                    // checks again every 150 ms. If the activity is gone or finishing, it gives up
                    // without calling back. A 3 s pause costs about 20 polls.
                    if (mIsForeground) {
                        // Leaves the wait as soon as the activity is in the foreground.
                        break;
                    } else {
						// While paused, the callback survives only while the activity exists and
						// is not finishing.
						Activity activity = PlatformModule.getInstance().getActivity();
						if (activity != null && !activity.isFinishing()) {
							try {
								Thread.sleep(150);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}else{
							// A finished or missing activity drops this callback without calling
							// the listener.
							return;
						}
                    }
                }
				// Checked again after the wait, because the activity may have finished while the
				// loop slept.
				Activity activity = PlatformModule.getInstance().getActivity();
				if (activity != null && !activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtils.d("callback: " + funcName + ", " + result);
							// Runs on the UI thread and sends the module id, function name and
							// result string to the game's listener.
							mModuleListener.onModule("platform_sdk", funcName, result);
						}
					});
				}
            }
        }, 150);

        // True only means the callback was queued; it may still be dropped if the activity
        // finishes first.
        return true;
    }

    /**
     * 上报平台相关错误日志,包括调用接口崩溃，参数检测逻辑错误
     * @param funName 接口名
     * @param e 异常
     */
    private void reportPlatformError(String funName, Exception e) {
        // Every failure is sent as a type 2 event with code 2053, using the function name as the
        // label and the stack trace as the detail.
        BcoreData.eventReport(2, funName, 2053, Log.getStackTraceString(e));
    }

    /**
     * 校验对象，success return true
     * @param temp 待校验对象
     * @return 不为空返回true
     */
    private boolean checkTemp(Object temp) {
        // Only the has/is queries and a few direct calls use this test; the other paths rely on
        // funcHandler.
        if (null == temp) {
            LogUtils.w("call platform impl is null,  can not do this interface");
            return false;
        }
        return true;
    }


	/**
	 * Each ActionType keeps its own last-accepted time in mActionTimes, which starts at zero, so
	 * the first call of every type passes.
	 */
	private boolean isActionAgain(ActionType actionType) {
		long now = System.currentTimeMillis();
		// Calls less than 1000 ms after the last accepted call are dropped; with the last accepted
		// call at 10,000 ms, a call at 10,600 returns true and one at 11,000 passes.
		if (now - mActionTimes[actionType.ordinal()] < 1000f) {
			LogUtils.i(actionType  + " method calls too frequently");
			return true;
		}
		// Only accepted calls update the time, so rejected calls do not extend the window; calls
		// at 0, 600 and 1,100 ms pass, fail and pass.
		mActionTimes[actionType.ordinal()] = now;
		return false;
	}
	public boolean hasGuest(Map<String, Object> params) {
		boolean mRet = false;
		try {
			if (checkTemp(mPlatform)) {
				// Reports the implementation's guest status, and false when there is none or the
				// query throws.
				mRet = mPlatform.isGuest();
			}
		} catch (Exception e) {
			reportPlatformError("hasGuest", e);
		}
		return mRet;
	}

	/**
	 * 游客升级
	 */
	public void guestUpgrade(Map<String, Object> params) {
		try {
			PlatformClass.funcHandler(mPlatform, null, new Runnable() {
				@Override
				public void run() {
					// Not throttled, unlike login, so repeated calls all reach the implementation.
					mPlatform.upGradeGuest();
				}
			});
		} catch (Exception e) {
			reportPlatformError("guestUpgrade", e);
		}
	}

}
