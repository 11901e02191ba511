package com.talrovio.onesdk.platform.internal;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.platform.internal.data.GameParams;
import com.talrovio.onesdk.utils.StringUtil;

import java.util.Map;

/**
 * Holds the game data of this session: role info from the game's calls, login data from the
 * verify answer and the policy urls from the config answer.
 */
public class PlatformData {

    private static volatile PlatformData mInstance;
    private GameParams mGameParams = new GameParams();

    private PlatformData() {
    }

    public static PlatformData getInstance() {
        if (mInstance == null) {
            synchronized (PlatformData.class) {
                if (mInstance == null) {
                    mInstance = new PlatformData();
                }
            }
        }
        return mInstance;
    }

    public GameParams getGameData() {
        return mGameParams;
    }

    /**
     * Only keys present in params change the stored role, so pay params keep the role of the
     * last enterGame/createRole/updateRole.
     */
    public void updateRoleData(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        if (params.containsKey("role_id")) {
            mGameParams.setRoleId(StringUtil.toString(params.get("role_id")));
        }
        if (params.containsKey("role_name")) {
            mGameParams.setRoleName(StringUtil.toString(params.get("role_name")));
        }
        if (params.containsKey("server_id")) {
            mGameParams.setServerId(StringUtil.toString(params.get("server_id")));
        }
        if (params.containsKey("server_name")) {
            mGameParams.setServerName(StringUtil.toString(params.get("server_name")));
        }
        if (params.containsKey("sp_server_id")) {
            mGameParams.setSpServerId(StringUtil.toString(params.get("sp_server_id")));
        }
    }

    /**
     * @param data the login verify answer as JSON text: {code, msg, data:{sdk_uuid, token, uuid,
     *             login_real_name_switch, pay_real_name_switch, login_addiction_switch,
     *             pay_addiction_switch}}
     */
    public void updateLoginData(String data) {
        JSONObject json = JsonUtils.parseObject(data);
        JSONObject loginData = json == null ? null : json.getJSONObject("data");
        if (loginData == null) {
            LogUtils.w("login data is empty");
            return;
        }
        mGameParams.setSdkUuid(loginData.getString("sdk_uuid"));
        mGameParams.setUserToken(loginData.getString("token"));
        mGameParams.setUuid(loginData.getString("uuid"));
        mGameParams.setLoginRealNameSwitch(loginData.getBooleanValue("login_real_name_switch"));
        mGameParams.setPayRealNameSwitch(loginData.getBooleanValue("pay_real_name_switch"));
        mGameParams.setLoginAddictionSwitch(loginData.getBooleanValue("login_addiction_switch"));
        mGameParams.setPayAddictionSwitch(loginData.getBooleanValue("pay_addiction_switch"));
        //迁移码请求使用
        SPUtils.getInstance("verifyToken").put("token", StringUtil.toString(loginData.getString("token")));
    }

    /**
     * Drops the user's data on logout. The policy urls belong to the game and stay.
     */
    public void clear() {
        GameParams params = new GameParams();
        params.setLicense_url(mGameParams.getLicense_url());
        params.setPolicy_url(mGameParams.getPolicy_url());
        params.setChild_url(mGameParams.getChild_url());
        mGameParams = params;
    }
}
