/*
 * Builds the name and ID-card form in code and sends the input through
 * PlatformModule.setRealNameState. The confirm listener is added after show, which replaces the
 * builder's auto-dismiss, so the dialog closes only on success or when the user leaves it.
 * Platform callbacks are moved onto the UI thread before touching views or calling dialogResult.
 * Exactly one of onBack or onCertifySuccess ends the dialog.
 */
package com.talrovio.onesdk.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrovio.android.framework.view.toast.ToastUtils;
import com.talrovio.onesdk.R;
import com.talrovio.onesdk.platform.PlatformListener;
import com.talrovio.onesdk.platform.PlatformModule;

/**
 * Real-name form: name and id card, sent through the platform. It stays open after a failed
 * certification; closing it (button or back key) answers onBack.
 */
public class CertifyDialog {

    public interface DialogResult {
        void onBack();

        void onCertifySuccess(String msg);

        void onCertifyFailed(String msg);
    }

    /**
     * @param bundle "result": the real-name query answer that led here
     */
    public static void showDialog(final Activity activity, Bundle bundle, final DialogResult dialogResult) {
        // 20 dp in pixels; for example, density 3 gives padding 60 with a top of 30.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding / 2, padding, 0);

        TextView tip = new TextView(activity);
        tip.setText(R.string.certify_tip);
        layout.addView(tip);

        final EditText nameEdit = new EditText(activity);
        nameEdit.setSingleLine(true);
        nameEdit.setHint(R.string.certify_name_tip);
        layout.addView(nameEdit);

        final EditText idEdit = new EditText(activity);
        idEdit.setSingleLine(true);
        idEdit.setHint(R.string.certify_id_tip);
        layout.addView(idEdit);

        // The null positive listener is only a placeholder; the button's real listener is set
        // after show.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.certify_title)
                .setView(layout)
                .setPositiveButton(R.string.certify_btn, null)
                .setNegativeButton(R.string.exit_certify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The negative button dismisses the dialog and then reports onBack.
                        dialogResult.onBack();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Runs on the back key or another cancel; dismiss() does not trigger it, so
                    // success never reports onBack.
                    @Override
                    public void onCancel(DialogInterface d) {
                        dialogResult.onBack();
                    }
                })
                .create();
        dialog.show();
        // Set after show so a refused or failed submit keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so a name of only spaces counts as empty.
                String name = nameEdit.getText().toString().trim();
                String idCard = idEdit.getText().toString().trim();
                // The name is checked before the ID card, so only the first empty field is
                // reported.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(activity.getString(R.string.certify_name_tip));
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.show(activity.getString(R.string.certify_id_tip));
                    return;
                }
                // The answer can arrive on another thread, so both branches below post to the UI
                // thread.
                PlatformModule.getInstance().setRealNameState(name, idCard, new PlatformListener.ICertifyResultListener() {
                    @Override
                    public void onSuccess(int code, final String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(activity.getString(R.string.certify_success));
                                dialog.dismiss();
                                dialogResult.onCertifySuccess(msg);
                            }
                        });
                    }

                    @Override
                    public void onFailed(final String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog stays open with its text kept, so the user can
                                // correct it and try again.
                                ToastUtils.show(msg);
                                dialogResult.onCertifyFailed(msg);
                            }
                        });
                    }
                });
            }
        });
    }
}
