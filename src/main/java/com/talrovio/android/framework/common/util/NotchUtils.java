package com.talrovio.android.framework.common.util;

import android.content.res.Resources;

import com.talrovio.android.framework.os;

public class NotchUtils {

    /**
     * The system's status_bar_height in pixels, 0 when the system has none.
     */
    public static int getStatusBarHeight() {
        Resources res = os.Ext.app().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
