package com.talrovio.onesdk.activity;

import android.app.Activity;

/**
 * Base of the SDK's own activities.
 */
public class BaseActivity extends Activity {

    /**
     * Closes this page.
     */
    public void finishActivity() {
        finish();
    }
}
