/*
 * Drives the certify dialog directly. queryRealNameResultHandler, given a user who isn't
 * real-named although login requires it, returns false and shows the dialog. Its positive button
 * refuses an empty name and then an empty id, with a toast each and no listener call. With both
 * fields filled, the submit goes to the platform, which answers through onCertifyFailed and leaves
 * the dialog open. setRealNameResult then gives the game a setRealName result with code 200.
 */
package com.obrifen;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obrifen.host.Screen;
import com.talrovio.onesdk.platform.PlatformCallback;
import com.talrovio.onesdk.view.dialog.CertifyDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The certify dialog refuses empty fields and submits through setRealNameState. */
public class RealNameTest extends AppTestCase {

    @Test
    public void notRealNamedShowsCertifyDialogThatRefusesEmptyFieldsAndSubmits() throws Exception {
        start();
        // Records every listener call in order. The test can then check that none came during the
        // refusals and exactly one came after.
        final List<String> answers = new ArrayList<>();
        CertifyDialog.DialogResult listener = new CertifyDialog.DialogResult() {
            @Override
            public void onBack() {
                answers.add("back");
            }

            @Override
            public void onCertifySuccess(String msg) {
                answers.add("success " + msg);
            }

            @Override
            public void onCertifyFailed(String msg) {
                answers.add("failed " + msg);
            }
        };
        // The handler answers false for this user, and the dialog is found after the wait.
        assertFalse(PlatformCallback.getInstance().queryRealNameResultHandler("{\"is_real_name\":false,\"level\":0,"
                + "\"login_must_real_name\":true,\"pay_must_real_name\":false}", listener));
        pass(200);
        AlertDialog dialog = (AlertDialog) Screen.dialog();
        // Collects the dialog's text fields in view order. The first is the name and the second
        // the id, as the toasts below show.
        List<EditText> fields = new ArrayList<>();
        for (View v : Screen.views(dialog.getWindow().getDecorView())) {
            if (v instanceof EditText) {
                fields.add((EditText) v);
            }
        }
        Button submit = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        submit.performClick();
        pass(200);
        // With the name empty, the name tip is the latest toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.certify_name_tip), ShadowToast.getTextOfLatestToast());
        fields.get(0).setText("Zhang San");
        submit.performClick();
        pass(200);
        // With the name set but the id still empty, the id tip replaces it.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.certify_id_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());

        fields.get(1).setText("110101199003074514");
        submit.performClick();
        pass(300);
        // Exactly one answer: the platform's refusal, passed to onCertifyFailed with its message.
        assertEquals(Collections.singletonList("failed platform does not support real name certify"), answers);
        assertTrue("stays open after a failure", dialog.isShowing());

        // a platform's real-name result reaches the game
        PlatformCallback.getInstance().setRealNameResult("{\"level\":2,\"is_real_name\":true}", 200);
        pass(200);
        assertEquals(200, result("platform_sdk", "setRealName").getIntValue("code"));
    }
}
