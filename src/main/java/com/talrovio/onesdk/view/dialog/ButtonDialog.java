/*
 * Shows a non-cancelable AlertDialog with confirm and cancel buttons, each of which runs its
 * listener.
 */
package com.talrovio.onesdk.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talrovio.onesdk.R;

/**
 * A question with confirm and cancel buttons. It can't be dismissed otherwise, so one of the
 * listeners always answers.
 */
public class ButtonDialog {

    public interface onDefineListener {
        void onClick();
    }

    public interface onCancelListener {
        void onClick();
    }

    /**
     * Both listeners are called without a null check, so a null listener throws when its button is
     * tapped.
     */
    public static void show(Activity activity, String title, String message,
                            final onDefineListener defineListener, final onCancelListener cancelListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The AlertDialog closes itself after the button is handled, so the
                        // listener does not need to dismiss it.
                        defineListener.onClick();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelListener.onClick();
                    }
                })
                .show();
    }
}
