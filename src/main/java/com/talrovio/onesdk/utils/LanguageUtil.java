package com.talrovio.onesdk.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;

import java.util.Locale;

/**
 * The SDK's language: the one last set through changeLocalLanguage, else the device's.
 */
public class LanguageUtil {

    private static final String SP_NAME = "ONESDK_LANGUAGE";
    private static final String KEY_LANGUAGE = "language";

    private static volatile LanguageUtil mInstance;

    private LanguageUtil() {
    }

    public static LanguageUtil getInstance() {
        if (mInstance == null) {
            synchronized (LanguageUtil.class) {
                if (mInstance == null) {
                    mInstance = new LanguageUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * The saved language tag, or the device's (e.g. "zh-CN") when none is saved.
     */
    public String getLanguage() {
        String saved = SPUtils.getInstance(SP_NAME).getString(KEY_LANGUAGE, "");
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /**
     * Saves a given language and applies the saved one to the activity's resources. Null keeps the
     * saved language, or the device's when none was saved (then nothing changes).
     */
    public void changeLocalLanguage(Activity activity, String language) {
        if (!TextUtils.isEmpty(language)) {
            SPUtils.getInstance(SP_NAME).put(KEY_LANGUAGE, language);
        }
        String saved = SPUtils.getInstance(SP_NAME).getString(KEY_LANGUAGE, "");
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        LogUtils.d("changeLocalLanguage: " + saved);
        Locale locale = Locale.forLanguageTag(saved.replace('_', '-'));
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
