package com.talrovio.onesdk.platform.internal.utils;

import android.util.Log;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.platform.PlatformModule;
import com.talrovio.onesdk.utils.BcoreData;

/**
 * Runs a call on the platform implementation, guarded against a missing platform and errors.
 */
public class PlatformClass {

    /**
     * Receives the exception a call threw, instead of the default report.
     */
    public interface ImplErrornable {
        void run(Exception e);
    }

    public static void funcHandler(Object platform, Runnable ifNull, Runnable run) {
        funcHandler(platform, ifNull, run, null, true);
    }

    public static void funcHandler(Object platform, Runnable ifNull, Runnable run, boolean onUiThread) {
        funcHandler(platform, ifNull, run, null, onUiThread);
    }

    public static void funcHandler(Object platform, Runnable ifNull, Runnable run, ImplErrornable errornable) {
        funcHandler(platform, ifNull, run, errornable, true);
    }

    /**
     * @param platform   the platform implementation; when null, run is skipped and ifNull (if any)
     *                   runs instead
     * @param onUiThread true runs on the current activity's UI thread, false runs here
     */
    public static void funcHandler(Object platform, Runnable ifNull, final Runnable run,
                                   final ImplErrornable errornable, boolean onUiThread) {
        if (null == platform) {
            LogUtils.w("platform impl is null, can not do this interface");
            if (ifNull != null) {
                ifNull.run();
            }
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    run.run();
                } catch (Exception e) {
                    if (errornable != null) {
                        errornable.run(e);
                    } else {
                        LogUtils.e("platform call failed: " + Log.getStackTraceString(e));
                        BcoreData.eventReport(2, "platform call failed", 2053, Log.getStackTraceString(e));
                    }
                }
            }
        };
        if (onUiThread) {
            PlatformModule.getInstance().getActivity().runOnUiThread(task);
        } else {
            task.run();
        }
    }
}
