/*
 * Base class that a platform implementation extends. It keeps its sdk_list entry from
 * attachBaseContext for getChannel, so attachBaseContext must run first for a configured channel
 * to count. Most methods are empty hooks or answer 0, false or "". purchase fills a
 * ReqSDKOrderParams from the pay map and the shared PlatformData session data and hands it to pay.
 * openProtocol runs the SDK privacy dialog, stores the agreed version and reports "1" or "0"
 * through PlatformCallback.
 */
package com.talrovio.onesdk.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.R;
import com.talrovio.onesdk.http.request.ReqSDKOrderParams;
import com.talrovio.onesdk.openapi.OneSDKHandler;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.onesdk.platform.internal.data.GameParams;
import com.talrovio.onesdk.utils.StringUtil;
import com.talrovio.onesdk.view.web.view.WebviewActivity;

import java.util.Map;

/**
 * Base of a platform implementation (the class named by jar_name). The defaults answer that the
 * platform doesn't offer a feature; lifecycle methods do nothing.
 */
public abstract class PlatformTmp {

    //sdk_list 中本平台的配置
    private Map<String, Object> mSdkConfig;

    /**
     * The only abstract method; every subclass has to supply its module version.
     */
    public abstract String getModuleVersion();

    public void attachBaseContext(Context context, Map<String, Object> sdkConfig) {
        // Until this runs mSdkConfig is null, so getChannel answers "0".
        mSdkConfig = sdkConfig;
    }

    public void appOnCreate(Context context) {
    }

    public void resetActivity(Activity activity) {
    }

    public void setLanguage(Map<String, Object> params) {
    }

    public void init(Activity activity) {
        LogUtils.d("platform init");
    }

    public void login(Map<String, Object> params) {
        LogUtils.d("platform login");
    }

    /**
     * Defaults to false, and fastLogin stays empty unless a subclass overrides both.
     */
    public boolean hasFastLogin() {
        return false;
    }

    public void fastLogin(Map<String, Object> params) {
    }

    public void logout() {
        LogUtils.d("platform logout");
    }

    /**
     * 113 means the platform has no logout, 115 logs out without asking.
     */
    public int getLogoutType() {
        // The default 0 is neither 113 nor 115.
        return 0;
    }

    public void exit() {
        LogUtils.d("platform exit");
    }

    public void onExitGame() {
    }

    public boolean isGuest() {
        return false;
    }

    public void upGradeGuest() {
    }

    /**
     * Builds the order request from the pay params, the role and the login data, then pays.
     */
    public void purchase(Map<String, Object> params) {
        // Role and login fields come from the shared session data, so they hold the last role
        // update and login verify; before those they are whatever a fresh GameParams holds.
        GameParams gameData = PlatformData.getInstance().getGameData();
        ReqSDKOrderParams req = new ReqSDKOrderParams();
        req.setProduct_id(StringUtil.toString(params.get("product_id")));
        req.setProductName(StringUtil.toString(params.get("product_name")));
        req.setProductDesc(StringUtil.toString(params.get("product_desc")));
        // The price must be integer text: "600" gives 600, while "6.00" makes parseInt throw
        // NumberFormatException, so pay is never reached.
        req.setAmount(Integer.parseInt(StringUtil.toString(params.get("price"))));
        req.setPointRate(StringUtil.toString(params.get("point_rate")));
        req.setCustomData(StringUtil.toString(params.get("pay_extra")));
        req.setServer_id(gameData.getServerId());
        req.setRole_id(gameData.getRoleId());
        req.setSdk_uuid(gameData.getSdkUuid());
        req.setUuid(gameData.getUuid());
        // The channel text must parse as an int too, or purchase throws before paying.
        req.setChannelId(Integer.parseInt(PlatformModule.getInstance().getChannel(null)));
        req.setSign();
        req.setDevice();
        // The default pay only logs, so purchase has no further effect unless a subclass overrides
        // pay.
        pay(req);
    }

    public void pay(ReqSDKOrderParams params) {
        LogUtils.d("platform pay");
    }

    public void getProductsInfo(Map<String, String> params) {
    }

    /**
     * The channel of this platform's sdk_list entry, "0" without one.
     */
    public String getChannel(Map<String, String> params) {
        // A null config or an empty channel gives "0"; an entry with channel "12" gives "12".
        String channel = mSdkConfig == null ? "" : StringUtil.toString(mSdkConfig.get("channel"));
        return TextUtils.isEmpty(channel) ? "0" : channel;
    }

    public void onEnterGame() {
    }

    public void onCreateRole() {
    }

    public void onLevelUp() {
    }

    public void openLoginPage() {
    }

    public void openMainPage() {
    }

    public boolean hasForum() {
        return false;
    }

    public void openForum() {
    }

    public boolean hasUserCenter() {
        return false;
    }

    public void openUserCenter() {
    }

    public boolean hasCustomerService() {
        return false;
    }

    public void openCustomerService() {
    }

    public boolean hasFloatWindow() {
        return false;
    }

    /**
     * 1 opens the float window after login, 0 doesn't.
     */
    public int isAutoOpenFloatWindow() {
        // The default 0 leaves the float window closed after login.
        return 0;
    }

    public void openFloatWindow(Map<String, Object> params) {
    }

    public void closeFloatWindow() {
    }

    public void forbidFloatWindow() {
    }

    public boolean hasRemoveUser() {
        return false;
    }

    public void removeUser() {
    }

    /**
     * 0 uses the SDK's anti-addiction, 1 the platform's own (openAntiAddiction), other values none.
     */
    public int hasAntiAddiction() {
        // The default 0 selects the SDK's anti-addiction.
        return 0;
    }

    public void openAntiAddiction() {
    }

    /**
     * 2 means the platform shows its own protocol; any other value shows the SDK's (openProtocol).
     */
    public int hasProtocol() {
        // The default 0 selects the SDK's protocol dialog.
        return 0;
    }

    /**
     * Shows the SDK privacy dialog unless the user agreed before; callBack.finish() follows the
     * agreement.
     */
    public void openProtocol(final Activity activity, final PlatformListener.protocolCallBack callBack) {
        // The agreement flag is read from the "ONESDK_EXPIRED" store and defaults to false; when
        // it is true the callback runs at once and no dialog is built.
        if (SPUtils.getInstance("ONESDK_EXPIRED").getBoolean("have_agree_privacy_1.0.0", false)) {
            callBack.finish();
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.privacy_dialog);
        dialog.setContentView(R.layout.dialog_ensure_user_privacy);
        // With cancel off, the back key can't dismiss the dialog; only the two buttons close it.
        dialog.setCancelable(false);

        // The dialog can open before the config answer, so the urls are read when a link is tapped.
        LinearLayout content = dialog.findViewById(R.id.ll_content);
        // The call order sets the links' order from top to bottom, and the last argument picks
        // which url a tap opens.
        addPolicyLink(activity, content, "《用户协议》", 0);
        addPolicyLink(activity, content, "《隐私政策》", 1);
        addPolicyLink(activity, content, "《儿童隐私保护指引》", 2);

        dialog.findViewById(R.id.bnt_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement is reported, then the current privacy version is stored, and only
                // after the dismiss does the caller continue.
                PlatformCallback.getInstance().protocolResult("1");
                SPUtils.getInstance("ONESDK_EXPIRED").put("pp_v", OneSDKHandler.getInstance().getPpVersion());
                dialog.dismiss();
                callBack.finish();
            }
        });
        dialog.findViewById(R.id.bnt_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit reports "0" but never calls callBack.finish, so the caller waiting on the
                // agreement does not go on.
                dialog.dismiss();
                PlatformCallback.getInstance().protocolResult("0");
            }
        });
        dialog.show();
    }

    /**
     * A tappable policy name (0 license, 1 policy, 2 children's policy) opening its url in
     * WebviewActivity; a tap does nothing while the url is empty.
     */
    private void addPolicyLink(final Activity activity, LinearLayout content, String name, final int which) {
        TextView link = new TextView(activity);
        link.setText(name);
        // An opaque blue ARGB colour, underlined on the next line so the text reads as a link.
        link.setTextColor(0xFF0069FF);
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // setPadding takes pixels, so the 12 px spacing varies with screen density.
        link.setPadding(0, 12, 0, 12);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameParams gameData = PlatformData.getInstance().getGameData();
                // which 0 opens the license url, 1 the policy url and any other value the child
                // url, each read from the session data at tap time.
                String url = which == 0 ? gameData.getLicense_url()
                        : which == 1 ? gameData.getPolicy_url() : gameData.getChild_url();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Bundle bundle = new Bundle();
                // WebviewActivity gets the address under the "url" extra.
                bundle.putString("url", url);
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        content.addView(link);
    }

    /**
     * A platform answer as JSON text {"code":..,"msg":..}, for results and reports.
     */
    protected String getCallBackMsg(int code, String msg) {
        // For example, getCallBackMsg(0, "ok") gives JSON text with code 0 and msg "ok".
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        return json.toJSONString();
    }

    public void otherFunction(String funcName, String params) {
        // An unknown function only logs a warning; nothing is reported back.
        LogUtils.w("platform has no function " + funcName);
    }

    public String syncOtherFunction(String funcName, String params) {
        LogUtils.w("platform has no function " + funcName);
        // Callers get empty text when the platform has no such function.
        return "";
    }

    /**
     * 2 means the platform does the real-name check itself.
     */
    public int getRealNameType() {
        // The default 0 leaves the real-name check to others.
        return 0;
    }

    public void queryRealNameState(PlatformListener.QueryCertifyListener listener) {
        // The default answers onFailed at once on the calling thread.
        listener.onFailed("platform does not support real name query");
    }

    public void setRealNameState(String name, String idCard, PlatformListener.ICertifyResultListener listener) {
        // name and idCard are ignored, and onFailed is called at once.
        listener.onFailed("platform does not support real name certify");
    }

    public String queryLastRealNameState() {
        // Empty text when the platform keeps no last real-name state.
        return "";
    }

    //region LifeCircle
    public void onStart() {
    }

    /**
     * The Activity lifecycle hooks below are empty by default; a platform overrides those its own
     * SDK needs.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void dispatchTouchEvent(MotionEvent ev) {
    }

    public void onDestroy() {
    }
    //endregion
}
