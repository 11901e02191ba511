/*
 * Shows short toasts from any thread by posting to a main-looper handler, with the application
 * from os.Ext as context.
 */
package com.talrovio.android.framework.view.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talrovio.android.framework.os;

public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Shows a short toast; callable from any thread.
     */
    public static void show(final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Needs os.Ext.init to have run first, or the context is null.
                Toast.makeText(os.Ext.app(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
