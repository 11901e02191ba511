/*
 * Hosts one full-screen web page whose URL, title bar, theme, back-button style and orientation
 * come from the launching intent's extras. onCreate builds a CustomerWebView through its builder,
 * wires callbacks for reload, page title, file choosing and back presses, then shows it. A
 * Handler, also given to the JS bridge object, accepts messages to load a URL, start the web
 * view's timer or close the screen, and its pending work is cleared on reload and destroy. Image
 * picks started from a page's file input come back through onActivityResult to the stored upload
 * callback. Each pause schedules a check that closes this screen when YFRootActivity is on top of
 * a running task.
 */
package com.talrovio.onesdk.view.web.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.NotchUtils;
import com.talrovio.onesdk.activity.BaseActivity;
import com.talrovio.onesdk.utils.KeyBoardUtils;
import com.talrovio.onesdk.view.web.forjs.JSWebObject;
import com.talrovio.onesdk.view.web.tools.PhotoUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class WebviewActivity extends BaseActivity {
    private WebView mWebView;
    private int mThemeColor;
    private int mTitleBar;
    private String mUrl;
    private boolean mIsShowTitle;
    private int mIsShowBack;
    private MyHandler mHandler;
    private int backViewType = 1;
    private CustomerWebView mCustomerWebView;
    /**
     * Request code that ties the picker opened in onShowFileChooser to the result handled in
     * onActivityResult.
     */
    private final static int PHOTO_REQUEST = 100;//拍照
    /**
     * Pending file-input callback: set when the page opens a chooser and cleared after one answer,
     * so a result with nothing pending is ignored.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mData = getIntent().getExtras();
        mThemeColor = mData.getInt("theme_color");
        mTitleBar = mData.getInt("title_bar");
        mUrl = mData.getString("url");
        mIsShowTitle = mData.getBoolean("is_show_title", true);
        mIsShowBack = mData.getInt("is_show_back", 1);
        // Defaults to 1, which means portrait; any other value, e.g. 0, selects sensor-driven
        // landscape.
        int isVertical = mData.getInt("screen_ori",1);
        if(1 == isVertical){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }else{
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Created before the builder because the JS bridge object and the reload callback below
        // post to it or clear it.
        mHandler = new MyHandler(this);
        //Web通用布局
        CustomerWebView.Builder mWebBuilder = new CustomerWebView.Builder(this).url(mUrl)
                .JSWebObj(new JSWebObject(mHandler)) // 添加JS交互
                .themeViewType(mThemeColor)
                .titleViewType(mTitleBar)
                .backViewType(mIsShowBack) // 加载网页返回按钮的样式
                .reloadListener(new CustomerWebView.onReloadListener() {
                    @Override
                    public void reloadListener(WebView webview) {
                        // Drops queued messages and runnables, such as a pending URL load or the
                        // pause check, so nothing from before the reload acts on the reloaded
                        // page.
                        removeAllMsg();
                    }
                })
                .WebChromeClientListener(new CustomerWebView.onWebChromeClientListener() {
                    @Override
                    public void onReceivedTitle(WebView view, String title, boolean isFailed,
                                                TextView mTopTitle) {
                        // The title is shown only when loading did not fail, display is enabled,
                        // and the title neither starts with "http" nor contains "game_id";
                        // otherwise the bar keeps its current text.
                        if (mTopTitle != null && !isFailed && !title.startsWith("http")
                                && !title.contains("game_id") && mIsShowTitle) {
                            mTopTitle.setText(title);
                        }
                    }

                    @Override
                    public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                        // Kept until onActivityResult answers it with the picked image or null.
                        mUploadCallbackAboveL = filePathCallback;
                        PhotoUtils.openPic(WebviewActivity.this, PHOTO_REQUEST);
                    }
                })
                .backListener(new CustomerWebView.onBackListener() {
                    @Override
                    public void backListener(WebView webView) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finishActivity();
                        }
                    }
                });
        mCustomerWebView = mWebBuilder.createWebView();
        setContentView(mCustomerWebView);
        mCustomerWebView.show();
        mWebView = mCustomerWebView.getWebView();
        // Paired with setDestroy in onDestroy.
        KeyBoardUtils.getInstance(this).init();
        LogUtils.d("NotchUtils.getStatusBarHeight()" + NotchUtils.getStatusBarHeight());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first and closes the activity only on the first page; the key
        // is always consumed, while other keys return false without reaching super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finishActivity();
            }
            return true;
        }else{
            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST) {
            if (null == mUploadCallbackAboveL) {
                return;
            }
            // A cancelled pick or a missing intent yields null, which is still passed on so the
            // page's file input gets an answer instead of waiting.
            String dataString = data == null || resultCode != RESULT_OK ? null : data.getDataString();
            if (dataString != null) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{Uri.parse(dataString)});
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            // Cleared so a later result with the same request code cannot answer the same callback
            // twice.
            mUploadCallbackAboveL = null;
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    private void removeAllMsg() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    @Override
    protected void onDestroy() {
        // This also removes the delayed runnable posted by onPause, so it cannot run after the
        // activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCustomerWebView != null) {
            mCustomerWebView = null;
        }
        KeyBoardUtils.getInstance(this).setDestroy();
        super.onDestroy();
    }
    private class MyHandler extends Handler {
        private final WeakReference<WebviewActivity> mActivity;

        public MyHandler(WebviewActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            WebviewActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // what 0 carries the URL in obj; the page is scrolled to the top before the
                    // new URL loads.
                    case 0:
                        String url = (String) msg.obj;
                        if (mWebView != null) {
                            mWebView.scrollTo(0, 0);
                            mWebView.loadUrl(url);
                        }
                        break;
                    // what 1 starts the CustomerWebView timer; what 2 closes the activity, and any
                    // other code is ignored.
                    case 1:
                        mCustomerWebView.setTimerWorking();
                        break;
                    case 2:
                        activity.finishActivity();
                        break;

                }
            }
        }
    }
    @Override
    protected void onPause(){
        super.onPause();
        if (mHandler != null) {
            // 100 ms after each pause, checks whether YFRootActivity tops any running task and
            // finishes this screen if so; the check runs on the handler's looper and again through
            // runOnUiThread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isLuaActivityTop(WebviewActivity.this)){
                                LogUtils.d("YFRootActivity finish");
                                finish();
                            }
                        }
                    });
                }
            }, 100);
        }
    }
    /**
     * Scans up to 100 running tasks and returns true as soon as one has a top activity with
     * exactly the class name below; any exception, e.g. from a missing service, is printed and
     * treated as false.
     */
    public static boolean isLuaActivityTop(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                if (taskInfo.topActivity.getClassName()
                        .equals("com.talrovio.lovesdk.view.YFRootActivity")) {
                    LogUtils.d("YFRootActivity");
                    return true;
                }
            }
            LogUtils.d("YFRootActivity  false");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
