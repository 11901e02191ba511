/*
 * Holds small helpers: map lookup with a fallback, storing the expired setting, reading the app
 * label, and building a URL query string. Only getAppName, setExpired and assembleParams need the
 * lazily created singleton; getOrDefault is static.
 */
package com.talrovio.onesdk.utils;

import android.content.Context;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class CommonUtils {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CommonUtils mInstance;

    private CommonUtils() {
    }

    public static CommonUtils getInstance() {
        if (mInstance == null) {
            synchronized (CommonUtils.class) {
                if (mInstance == null) {
                    mInstance = new CommonUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * The value under key, or defaultValue when it is absent or null.
     */
    public static Object getOrDefault(Map<String, ?> map, String key, Object defaultValue) {
        // A null map throws a NullPointerException. A key mapped to null is treated the same as a
        // missing key.
        Object value = map.get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Keeps the config answer's "expired" with the other privacy settings in "ONESDK_EXPIRED".
     */
    public void setExpired(int expired) {
        SPUtils.getInstance("ONESDK_EXPIRED").put("expired", expired);
    }

    public String getAppName(Context context) {
        // Uses the application label as resolved by the package manager.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * "k1=v1&k2=v2", values URL-encoded (UTF-8); a null value is sent empty.
     */
    public String assembleParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // A null value becomes "" here. For example, {a="x y", b=null} gives "a=x+y&b=", with
            // pairs in the map's iteration order.
            String value = StringUtil.toString(entry.getValue());
            try {
                // UTF-8 is always supported, so the catch should not run. If it did, the raw value
                // would be appended.
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(e.toString());
            }
            // Only values are encoded. A key containing & or = would split the query.
            sb.append(entry.getKey()).append("=").append(value);
        }
        return sb.toString();
    }
}
