/*
 * Static helpers that build request payloads for login, payment checks and platform currency
 * queries, and that load bitmaps from assets. The builders swap most null strings for "" so their
 * keys stay present. They print or log JSON errors and still return whatever was built.
 * queryPlatformParams returns Base64 text, payQuiryParam returns plain JSON text, and
 * assemblePayPlatformData wraps a params string together with a config id in a two-entry map.
 */
package com.talrovio.platform.yyb;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.crypt.EncryptUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginBase {

    /**
     * Builds the login object; e.g. (null, 2, "u1") gives access_token "", open_id "u1" and a
     * numeric type of 2.
     */
    public static JSONObject loginParamMobile(String accessToken, int type, String openId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", accessToken == null ? "" : accessToken);
            jsonObject.put("open_id", openId == null ? "" : openId);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    static public String payQuiryParam(String orderId, String zoneId, String paymentSdkId,
                                       String orderAmount, String openid, int loginFrom,int isSandBox) {

        // loginFrom is stored under "isQQ" and isSandBox under "isSandbox", both as numbers; the
        // caller gets the toString() text, not the object.
        JSONObject payplatformobj = new JSONObject();
        try {
            payplatformobj.put("paymentSdkId", paymentSdkId == null ? "" : paymentSdkId);
            payplatformobj.put("orderId", orderId == null ? "" : orderId);
            payplatformobj.put("orderAmount", orderAmount == null ? "" : orderAmount);
            payplatformobj.put("zoneId", zoneId == null ? "" : zoneId);
            payplatformobj.put("openId", openid == null ? "" : openid);
            payplatformobj.put("isQQ", loginFrom);
            payplatformobj.put("isSandbox",isSandBox);
        } catch (JSONException e) {
            LogUtils.w("payPlatformParamJSONException = " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return payplatformobj.toString();
    }

    /**
     * 查询所有平台币信息的参数
     *
     * @return Base64 编码后的参数
     */
    static public String queryPlatformParams(String openId, String openKey, String pf, String pfKey, String zoneId,
                                             int payType, boolean is_query, int point_rate) {
        // Unlike the other strings, zoneId is put as given, and a null value makes JSONObject drop
        // the zone_id key rather than store ""; is_query is stored as a JSON boolean and
        // point_rate as a number.
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("open_id", openId == null ? "" : openId);
            obj.put("open_key", openKey == null ? "" : openKey);
            obj.put("pf", pf == null ? "" : pf);
            obj.put("pf_Key", pfKey == null ? "" : pfKey);
            obj.put("zone_id", zoneId);
            obj.put("type", payType);
            obj.put("is_query", is_query);
            obj.put("point_rate", point_rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("quiryPlatformParamsobj:" + obj.toString());
        // The log line shows the plain JSON before encoding.
        return EncryptUtils.toBase64fromString(obj.toString());
    }

    /**
     * 封装请求参数
     *
     * @param appid
     * @param params
     * @return
     */
    static public Map<String, String> assemblePayPlatformData(String appid, String params) {
        // The keys are fixed: osdk_conf_id carries appid and params carries the given string; null
        // arguments are stored as null values.
        Map<String, String> signParams = new HashMap<String, String>();

        try {
            signParams.put("osdk_conf_id", appid);
            signParams.put("params", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signParams;
    }

    /**
     * Returns null when the asset cannot be opened or when its bytes do not decode as an image.
     */
    public static Bitmap getImageFromAssetsFile(Activity act, String fileName) {

        Bitmap image = null;
        AssetManager am = act.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }
}
