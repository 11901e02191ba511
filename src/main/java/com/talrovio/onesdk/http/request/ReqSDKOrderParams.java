/*
 * Carries the fields of a createOrder request to the host keyed os_url. The constructor fills
 * config id, device id, currency and a seconds timestamp. The caller sets order fields through the
 * accessors, then calls setDevice for the sdk JSON and region, and setSign for the signature.
 * setSign reads sdk_uuid, so it must follow setSdk_uuid. Several accessor pairs, such as
 * getProduct_id and getProductId, read and write the same field.
 */
package com.talrovio.onesdk.http.request;

import android.text.TextUtils;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.DeviceUtil;
import com.talrovio.android.framework.crypt.EncryptUtils;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.http.BaseParamsBuilder;
import com.talrovio.onesdk.utils.OsDeviceUtil;
import com.talrovio.onesdk.wrapper.ISetSign;

import java.util.Map;

@HttpRequest(path = "createOrder", host = "os_url", builder = BaseParamsBuilder.class)
public class ReqSDKOrderParams extends RequestParams implements ISetSign {

    /**
     * Either computed by setSign() or written directly by setSign(String); whichever runs last is
     * what the request holds.
     */
    private String sign;
    private String uuid;//其他渠道用户id
    private String server_id;//服务器id
    private String product_id;//商品id
    private String version;
    private String device_id;
    private String osdk_conf_id;
    private String region;
    private String sdk_uuid;//SDK用户id
    /**
     * Int fields such as v, amount and channel_id stay 0 unless a setter assigns them.
     */
    private int v;
    private int amount;
    private String product_name;//商品名称
    private String productDesc;//商品描述
    private String currency;//币种
    private String time;
    private String extra;//额外参数
    private String sdk;
    private String pointRate;//积分兑换比例
    private String role_id;
    private String custom_data;//扩展参数
    private int channel_id;//渠道号

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSdk_uuid() {
        return sdk_uuid;
    }

    public void setSdk_uuid(String sdk_uuid) {
        this.sdk_uuid = sdk_uuid;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getOsdk_conf_id() {
        return osdk_conf_id;
    }

    public void setOsdk_conf_id(String osdk_conf_id) {
        this.osdk_conf_id = osdk_conf_id;
    }

    public String getSign() {
        return sign;
    }

    /**
     * This overload of the ISetSign setSign() stores the given value as is, with no hashing.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Same field as getProduct_id/setProduct_id; a later call through either pair replaces the
     * earlier value.
     */
    public String getProductId() {
        return product_id;
    }

    public void setProductId(String productId) {
        this.product_id = productId;
    }

    public String getProductName() {
        return product_name;
    }

    public void setProductName(String productName) {
        this.product_name = productName;
    }

    public String getDeviceId() {
        return device_id;
    }

    public void setDeviceId(String deviceId) {
        this.device_id = deviceId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPointRate() {
        return pointRate;
    }

    public void setPointRate(String pointRate) {
        this.pointRate = pointRate;
    }

    public String getCustomData() {
        return custom_data;
    }

    public void setCustomData(String customData) {
        this.custom_data = customData;
    }

    public int getChannelId() {
        return channel_id;
    }

    public void setChannelId(int channelId) {
        this.channel_id = channelId;
    }

    /**
     * Derives device_id from the activity ModuleManager holds at construction time, so that
     * activity should be in place before an order is built.
     */
    public ReqSDKOrderParams() {
        osdk_conf_id = ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", String.valueOf(0));
        device_id = OsDeviceUtil.getDeviceId(ModuleManager.getInstance().getActivity());
        currency = DeviceUtil.getCurrency();
        // Whole seconds, e.g. 12345678 ms gives "12345"; setSign signs this same string.
        time = String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public void setSign() {
        String os_client_secret = ConfigHandler.getInstance().getConfigInfo("osdk_client_secret", "");
        // Signs sdk_uuid then time with the client secret; if sdk_uuid was never set, Java string
        // concatenation puts the text null into the signed input.
        sign = EncryptUtils.SHA256("sdk_uuid=" + sdk_uuid + "&time=" + time, os_client_secret);
    }

    /**
     * Unlike ReqConfigParams.setDevice, this takes no activity argument and uses the one
     * ModuleManager holds; it also sets region.
     */
    public void setDevice() {
        String data = OsDeviceUtil.getDeviceJsonInfo(ModuleManager.getInstance().getActivity());
        Map configMap = (Map) ModuleManager.getInstance().call("stat_sdk", "getNewBaseParams", null);
        JSONObject jsonObject = JsonUtils.parseObject(data);
        // Null from stat_sdk leaves only the device info; otherwise its entries overwrite
        // same-named device keys.
        if (configMap != null) {
            jsonObject.putAll(configMap);
        }
        sdk = jsonObject.toJSONString();
        String country = DeviceUtil.getCountry();
        // A null or empty country becomes "unknown", so region is never empty after this call.
        region = !TextUtils.isEmpty(country) ? country : "unknown";
    }
}
