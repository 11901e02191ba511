/*
 * Shows a WebView in a full-screen, untitled Dialog. setArguments must come before show, because
 * showDialog reads "url" from the arguments. When the dialog is dismissed, the WebView is
 * destroyed and its reference cleared, so a later onBackPressed falls through to closing the
 * dialog.
 */
package com.talrovio.onesdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrovio.android.framework.common.util.LogUtils;

/**
 * The account transfer H5 page (arguments "url") in a full-screen dialog. Back goes back in the
 * page history first, then closes the dialog.
 */
public class AccountTransDialog {

    private Bundle mArguments;
    private Dialog mDialog;
    private WebView mWebView;

    public void setArguments(Bundle arguments) {
        mArguments = arguments;
    }

    /**
     * Opens the dialog passed in, not this one. tag is only logged.
     */
    public void show(Activity activity, AccountTransDialog dialog, String tag) {
        LogUtils.d("show " + tag);
        dialog.showDialog(activity);
    }

    private void showDialog(Activity activity) {
        // Throws a NullPointerException if setArguments was not called. A missing "url" key gives
        // null.
        String url = mArguments.getString("url");
        LogUtils.d("AccountTransDialog url: " + url);
        mWebView = new WebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        mWebView.setWebViewClient(new WebViewClient());

        mDialog = new Dialog(activity) {
            @Override
            public void onBackPressed() {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        };
        // This must come before setContentView, or Android throws an error.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mWebView != null) {
                    // Destroying here frees the page on any dismissal. Setting the reference to
                    // null makes the back-key check fall through.
                    mWebView.destroy();
                    mWebView = null;
                }
            }
        });
        mDialog.show();
        // The size is set after show, so the window fills the screen.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.loadUrl(url);
    }
}
