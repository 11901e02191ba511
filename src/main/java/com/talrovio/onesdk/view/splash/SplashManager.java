/*
 * Shows a splash overlay when the app starts. The Builder stores the activity and needTiming, then
 * build shows the splash at once. The splash is a white full-screen layer with the app name, added
 * over the activity's content. A caller holding the returned manager ends it with closeSplash,
 * which removes the layer, resets the type to TYPE_NONE and calls the listener. destory cancels
 * pending delayed closes and releases the activity and listener.
 */
package com.talrovio.onesdk.view.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.utils.CommonUtils;

/**
 * The launch splash. It shows only while a splash setting is cached (ConfigHandler
 * setCacheSplashInfo, from an earlier config answer); otherwise there is no splash view.
 * Type 1 (opened without needTiming) and type 2 (with it) both wait for closeSplash.
 */
public class SplashManager {

    /**
     * Values returned by getSplashType: TYPE_NONE when no splash is showing, otherwise the type
     * set by show.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WAIT = 1;
    public static final int TYPE_TIMING = 2;

    public interface OnSplashFinishListener {
        void finish();
    }

    private Activity mActivity;
    private OnSplashFinishListener mListener;
    private View mSplashView;
    private int mSplashType = TYPE_NONE;
    /**
     * Bound to the main looper, so a delayed close runs on the UI thread and can remove views
     * safely.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SplashManager(Activity activity, OnSplashFinishListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public static class Builder {
        private Activity mActivity;
        private boolean mNeedTiming;

        public Builder withActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setNeedTiming(boolean needTiming) {
            mNeedTiming = needTiming;
            return this;
        }

        /**
         * Builds and shows the splash. With needTiming and nothing to show, the listener is called
         * at once.
         */
        public SplashManager setSplashFinishListener(OnSplashFinishListener listener) {
            // withActivity must be called first. A null activity fails once there is a splash to
            // draw.
            SplashManager splashManager = new SplashManager(mActivity, listener);
            splashManager.show(mNeedTiming);
            return splashManager;
        }
    }

    private void show(boolean needTiming) {
        String splashInfo = ConfigHandler.getInstance().getCacheSplashInfo();
        if (TextUtils.isEmpty(splashInfo)) {
            LogUtils.d("no splash to show");
            // Without needTiming the listener is not called here, so callers should check
            // isNullSplashView and continue themselves.
            if (needTiming && mListener != null) {
                mListener.finish();
            }
            return;
        }
        FrameLayout layout = new FrameLayout(mActivity);
        layout.setBackgroundColor(Color.WHITE);
        // Keeps touches from reaching the game below.
        layout.setClickable(true);
        TextView name = new TextView(mActivity);
        name.setText(CommonUtils.getInstance().getAppName(mActivity));
        name.setTextColor(Color.BLACK);
        name.setTextSize(24);
        layout.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // addContentView stacks the layer on top of the existing content instead of replacing it.
        mActivity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mSplashView = layout;
        LogUtils.d("show splash, needTiming " + needTiming);
        mSplashType = needTiming ? TYPE_TIMING : TYPE_WAIT;
    }

    public boolean isNullSplashView() {
        return mSplashView == null;
    }

    /**
     * Replaces the listener given to the Builder. Only the latest listener is called on close.
     */
    public void setOnSplashListener(OnSplashFinishListener listener) {
        mListener = listener;
    }

    public int getSplashType() {
        return mSplashType;
    }

    /**
     * Removes the splash after delayTime ms (at once for 0 or less), then calls the finish
     * listener. Does nothing when no splash is shown.
     */
    public void closeSplash(int delayTime) {
        // For example, closeSplash(1500) posts a task that calls closeSplash(0) after 1.5 s.
        if (delayTime > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeSplash(0);
                }
            }, delayTime);
            return;
        }
        // A second close, or a close when no splash is shown, returns here, so the listener runs
        // at most once per splash.
        if (mSplashView == null) {
            return;
        }
        removeView();
        mSplashType = TYPE_NONE;
        LogUtils.d("splash closed");
        if (mListener != null) {
            mListener.finish();
        }
    }

    private void removeView() {
        // The parent check covers a view that was never attached or was already removed.
        if (mSplashView != null && mSplashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mSplashView.getParent()).removeView(mSplashView);
        }
        mSplashView = null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destory() {
        // Removing pending posts stops a delayed close from calling the listener after destory.
        mHandler.removeCallbacksAndMessages(null);
        removeView();
        mSplashType = TYPE_NONE;
        mListener = null;
        mActivity = null;
    }
}
