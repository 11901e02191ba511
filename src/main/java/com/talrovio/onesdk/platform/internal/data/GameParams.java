/*
 * Holds the game's role, login and real-name state as plain mutable fields. Each field is read and
 * written only through its own getter and setter, with no checks and no locking, so the last
 * setter call wins. Callers on different threads must order their own access. Until a value is
 * set, strings are null, switches are false and realNameLevel is 0.
 */
package com.talrovio.onesdk.platform.internal.data;

/**
 * Game data kept by PlatformData: the role and server of the last role/pay update, the login
 * answer (sdk user, token, switches), the policy urls and the real-name state.
 */
public class GameParams {

    //角色信息
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Stored apart from serverId. The two are set separately and nothing here keeps them in step.
     */
    private String spServerId;

    //登录信息
    private String sdkUuid;
    /**
     * Null until a login answer is stored. There is no reset method here, so the token stays until
     * a setter overwrites it.
     */
    private String userToken;
    private String uuid;//平台用户id
    /**
     * All four switches default to false, so before any login answer is stored every real-name and
     * addiction switch reads as off.
     */
    private boolean loginRealNameSwitch;
    private boolean payRealNameSwitch;
    private boolean loginAddictionSwitch;
    private boolean payAddictionSwitch;

    //协议地址
    private String license_url;
    /**
     * The policy urls are stored exactly as given, with no url or scheme check, and are null until
     * set.
     */
    private String policy_url;
    private String child_url;

    //实名信息
    private int realNameLevel;
    /**
     * realName is the current state; loginMustRealName and payMustRealName are separate flags, and
     * setting one never changes another.
     */
    private boolean realName;
    private boolean loginMustRealName;
    private boolean payMustRealName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getSpServerId() {
        return spServerId;
    }

    public void setSpServerId(String spServerId) {
        this.spServerId = spServerId;
    }

    public String getSdkUuid() {
        return sdkUuid;
    }

    public void setSdkUuid(String sdkUuid) {
        this.sdkUuid = sdkUuid;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isLoginRealNameSwitch() {
        return loginRealNameSwitch;
    }

    public void setLoginRealNameSwitch(boolean loginRealNameSwitch) {
        this.loginRealNameSwitch = loginRealNameSwitch;
    }

    public boolean isPayRealNameSwitch() {
        return payRealNameSwitch;
    }

    public void setPayRealNameSwitch(boolean payRealNameSwitch) {
        this.payRealNameSwitch = payRealNameSwitch;
    }

    public boolean isLoginAddictionSwitch() {
        return loginAddictionSwitch;
    }

    public void setLoginAddictionSwitch(boolean loginAddictionSwitch) {
        this.loginAddictionSwitch = loginAddictionSwitch;
    }

    public boolean isPayAddictionSwitch() {
        return payAddictionSwitch;
    }

    public void setPayAddictionSwitch(boolean payAddictionSwitch) {
        this.payAddictionSwitch = payAddictionSwitch;
    }

    public String getLicense_url() {
        return license_url;
    }

    public void setLicense_url(String license_url) {
        this.license_url = license_url;
    }

    public String getPolicy_url() {
        return policy_url;
    }

    public void setPolicy_url(String policy_url) {
        this.policy_url = policy_url;
    }

    public String getChild_url() {
        return child_url;
    }

    public void setChild_url(String child_url) {
        this.child_url = child_url;
    }

    /**
     * The value is stored without any range check.
     */
    public void setRealNameLevel(int realNameLevel) {
        this.realNameLevel = realNameLevel;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public void setLoginMustRealName(boolean loginMustRealName) {
        this.loginMustRealName = loginMustRealName;
    }

    public boolean isPayMustRealName() {
        return payMustRealName;
    }

    public void setPayMustRealName(boolean payMustRealName) {
        this.payMustRealName = payMustRealName;
    }
}
