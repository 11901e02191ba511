/*
 * Builds a vertical layout with a 48 dp title bar above a frame that stacks the WebView under a
 * failure panel, all configured from the Builder's fields. One flag, mIsFailed, ties the parts
 * together: a main-frame load error sets it and shows the panel, onPageFinished brings the panel
 * back in line with it, and both the reload button and show() clear it before loading again.
 * Title, file-chooser, back and reload events go out to optional listeners. Those listeners get
 * the WebView, and for titles also the flag and the title view, so the caller decides what to
 * show.
 */
package com.talrovio.onesdk.view.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.R;

/**
 * A web page with a title bar (back button and page title) and a reload view shown when the page
 * fails to load. Made by its Builder; the page's JS object is reachable as window.onesdk.
 */
@SuppressLint("ViewConstructor")
public class CustomerWebView extends LinearLayout {

    /**
     * Called from the reload button after the flag is cleared and the panel hidden, but before
     * WebView.reload(), so the listener runs before the new load starts.
     */
    public interface onReloadListener {
        void reloadListener(WebView webview);
    }

    /**
     * Setting this listener also makes the WebView treat file-chooser requests as handled, so the
     * listener is expected to answer filePathCallback, as WebView requires after true is returned.
     */
    public interface onWebChromeClientListener {
        /**
         * Gets the title together with the current failure flag and the title view, so the
         * listener sets the text itself; nothing in this class ever writes mTopTitle's text.
         */
        void onReceivedTitle(WebView view, String title, boolean isFailed, TextView mTopTitle);

        void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                               WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * Called on back-button taps with the WebView; with no listener set, a tap does nothing at
     * all.
     */
    public interface onBackListener {
        void backListener(WebView webView);
    }

    /**
     * Kept as the same Builder object, and listeners and mUrl are read from it at event or show()
     * time, so setter calls made after createWebView still take effect.
     */
    private final Builder mBuilder;
    private WebView mWebView;
    private TextView mTopTitle;
    private LinearLayout mFailedView;
    /**
     * True from a main-frame error until show() or the reload button clears it; onPageFinished,
     * which fires after the error, leaves it set, so the panel stays up.
     */
    private boolean mIsFailed;

    private CustomerWebView(Context context, Builder builder) {
        super(context);
        mBuilder = builder;
        setOrientation(VERTICAL);
        initTitleBar(context);
        initContent(context);
    }

    /**
     * Converts dp to pixels by truncating: at density 2.625, dp(48) is 126 px, and any fraction is
     * cut rather than rounded.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Title bar: light by default, dark for theme type 1; hidden when the title type isn't 0.
     */
    private void initTitleBar(Context context) {
        boolean dark = mBuilder.mThemeType == 1;
        int textColor = dark ? Color.WHITE : Color.parseColor("#333333");
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(dark ? Color.parseColor("#333333") : Color.WHITE);
        // A title type other than 0 removes the whole bar with GONE, and the weighted content area
        // then takes its 48 dp as well.
        titleBar.setVisibility(mBuilder.mTitleType == 0 ? VISIBLE : GONE);

        TextView back = new TextView(context);
        back.setId(R.id.iv_back);
        back.setText("<");
        back.setTextSize(20);
        back.setTextColor(textColor);
        back.setGravity(Gravity.CENTER);
        // INVISIBLE rather than GONE keeps the 48 dp slot, so the title stays centred between it
        // and the right spacer even without a back button.
        back.setVisibility(mBuilder.mBackType == 1 ? VISIBLE : INVISIBLE);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuilder.mBackListener != null) {
                    // mWebView is read at tap time; it is set by then because the constructor runs
                    // initContent right after this method.
                    mBuilder.mBackListener.backListener(mWebView);
                }
            }
        });
        titleBar.addView(back, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));

        mTopTitle = new TextView(context);
        mTopTitle.setTextSize(17);
        mTopTitle.setTextColor(textColor);
        mTopTitle.setGravity(Gravity.CENTER);
        mTopTitle.setSingleLine(true);
        // Width 0 with weight 1 gives the title all the space left between the two 48 dp sides.
        titleBar.addView(mTopTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // keeps the title centred
        titleBar.addView(new View(context), new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));

        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initContent(Context context) {
        FrameLayout content = new FrameLayout(context);

        mWebView = new WebView(context);
        mWebView.setId(R.id.bcore_webAv_wv);
        // JavaScript has to be on for the interface to be callable, and the interface is
        // registered before any load, so the first page already sees it.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (mBuilder.mJsObj != null) {
            mWebView.addJavascriptInterface(mBuilder.mJsObj, "onesdk");
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // At the end of every load the panel follows the flag: it stays visible after a
                // failed load and hides after a clean one.
                mFailedView.setVisibility(mIsFailed ? VISIBLE : GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame errors count; a failed image or script on a working page leaves
                // the page shown.
                if (request.isForMainFrame()) {
                    LogUtils.w("web load failed: " + error.getDescription());
                    mIsFailed = true;
                    mFailedView.setVisibility(VISIBLE);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mBuilder.mChromeClientListener != null) {
                    mBuilder.mChromeClientListener.onReceivedTitle(view, title, mIsFailed, mTopTitle);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if (mBuilder.mChromeClientListener != null) {
                    mBuilder.mChromeClientListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                    // Returning true tells WebView the listener owns the request; without a
                    // listener, false lets WebView fall back to its default handling.
                    return true;
                }
                return false;
            }
        });
        content.addView(mWebView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Added after the WebView in the same FrameLayout, so it draws on top; its white
        // background covers the error page while it is visible.
        mFailedView = new LinearLayout(context);
        mFailedView.setOrientation(VERTICAL);
        mFailedView.setGravity(Gravity.CENTER);
        mFailedView.setBackgroundColor(Color.WHITE);
        mFailedView.setVisibility(GONE);
        TextView failedText = new TextView(context);
        failedText.setText(R.string.network_week_try_again);
        failedText.setTextColor(Color.parseColor("#333333"));
        mFailedView.addView(failedText);
        Button reload = new Button(context);
        reload.setText(R.string.reload);
        reload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so the coming onPageFinished hides the panel, unless a new error
                // sets the flag again.
                mIsFailed = false;
                mFailedView.setVisibility(GONE);
                if (mBuilder.mReloadListener != null) {
                    mBuilder.mReloadListener.reloadListener(mWebView);
                }
                mWebView.reload();
            }
        });
        mFailedView.addView(reload);
        content.addView(mFailedView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Height 0 with weight 1 gives the frame whatever the title bar leaves, or the whole
        // height when the bar is GONE.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Loads the builder's url.
     */
    public void show() {
        // Cleared before loading so an earlier failure does not keep the panel up after this load
        // finishes.
        mIsFailed = false;
        mWebView.loadUrl(mBuilder.mUrl);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Restarts the WebView's JS timers (paused pages ask for it).
     */
    public void setTimerWorking() {
        // WebView.resumeTimers acts on every WebView in the process, not only this one.
        mWebView.resumeTimers();
    }

    /**
     * Each createWebView call builds a new view that shares this builder, so later setter calls
     * reach all of them.
     */
    public static class Builder {
        private final Context mContext;
        private String mUrl;
        private Object mJsObj;
        private int mThemeType;
        private int mTitleType;
        /**
         * Defaults: theme 0 (light), title 0 (bar shown) and back 1 (button shown).
         */
        private int mBackType = 1;
        private onReloadListener mReloadListener;
        private onWebChromeClientListener mChromeClientListener;
        private onBackListener mBackListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        /**
         * The object the page reaches as window.onesdk.
         */
        public Builder JSWebObj(Object jsObj) {
            mJsObj = jsObj;
            return this;
        }

        /**
         * 1 dark title bar, otherwise light.
         */
        public Builder themeViewType(int type) {
            mThemeType = type;
            return this;
        }

        /**
         * 0 shows the title bar, other values hide it.
         */
        public Builder titleViewType(int type) {
            mTitleType = type;
            return this;
        }

        /**
         * 1 shows the back button, other values hide it.
         */
        public Builder backViewType(int type) {
            mBackType = type;
            return this;
        }

        public Builder reloadListener(onReloadListener listener) {
            mReloadListener = listener;
            return this;
        }

        public Builder WebChromeClientListener(onWebChromeClientListener listener) {
            mChromeClientListener = listener;
            return this;
        }

        public Builder backListener(onBackListener listener) {
            mBackListener = listener;
            return this;
        }

        public CustomerWebView createWebView() {
            return new CustomerWebView(mContext, this);
        }
    }
}
