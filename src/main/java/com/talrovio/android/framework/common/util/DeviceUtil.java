package com.talrovio.android.framework.common.util;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.Currency;
import java.util.Locale;

public class DeviceUtil {

    private static volatile String sUserAgent;

    /**
     * The WebView's user agent, read once and kept (the HTTP client sends it); the JVM's
     * http.agent when WebView can't answer.
     */
    public static String getUA(Context context) {
        if (sUserAgent == null) {
            try {
                sUserAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                LogUtils.w("getUA: " + e);
                sUserAgent = System.getProperty("http.agent");
            }
        }
        return sUserAgent;
    }

    /**
     * Currency code of the default locale, "" when the locale has no country.
     */
    public static String getCurrency() {
        try {
            return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
