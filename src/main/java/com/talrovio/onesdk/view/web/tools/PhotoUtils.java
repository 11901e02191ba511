package com.talrovio.onesdk.view.web.tools;

import android.app.Activity;
import android.content.Intent;

public class PhotoUtils {

    /**
     * Lets the user pick an image; the answer comes to activity.onActivityResult with requestCode.
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
