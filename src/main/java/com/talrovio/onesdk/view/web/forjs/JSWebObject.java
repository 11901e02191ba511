package com.talrovio.onesdk.view.web.forjs;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

/**
 * The page's calls to native code (window.onesdk.xxx()), handed to the page's handler as
 * messages: 0 load url (obj the url), 1 timers working, 2 close.
 */
public class JSWebObject {

    private final Handler mHandler;

    public JSWebObject(Handler handler) {
        mHandler = handler;
    }

    @JavascriptInterface
    public void loadUrl(String url) {
        Message msg = mHandler.obtainMessage(0, url);
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void setTimerWorking() {
        mHandler.sendEmptyMessage(1);
    }

    @JavascriptInterface
    public void close() {
        mHandler.sendEmptyMessage(2);
    }
}
