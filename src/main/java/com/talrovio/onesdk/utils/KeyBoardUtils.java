/*
 * Resizes the activity's content view so it stays above the soft keyboard. After init, a
 * global-layout listener reads the window's visible frame on each layout pass and sets the content
 * child's height to that visible height. Keeping the previous height stops a resize from
 * triggering itself again. setDestroy removes the listener and clears the shared instance.
 */
package com.talrovio.onesdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps an activity's content above the soft keyboard: the content is resized to the visible
 * part of the window whenever that changes.
 */
public class KeyBoardUtils {

    private static volatile KeyBoardUtils mInstance;
    private final Activity mActivity;
    private View mChildOfContent;
    /**
     * Starts at 0, so the first positive visible height always applies a resize.
     */
    private int mUsableHeightPrevious;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    private KeyBoardUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * One instance per activity: asking with another activity replaces it.
     */
    public static KeyBoardUtils getInstance(Activity activity) {
        // Activities are compared by reference, so a recreated activity of the same class gets a
        // new instance.
        if (mInstance == null || mInstance.mActivity != activity) {
            synchronized (KeyBoardUtils.class) {
                if (mInstance == null || mInstance.mActivity != activity) {
                    mInstance = new KeyBoardUtils(activity);
                }
            }
        }
        return mInstance;
    }

    /**
     * The activity's content view must already have a child, because getChildAt(0) returns null
     * before setContentView.
     */
    public void init() {
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mChildOfContent.getWindowVisibleDisplayFrame(r);
                // For example, a visible frame from top 63 to bottom 1017 gives an usable height
                // of 954 px.
                int usableHeight = r.bottom - r.top;
                // requestLayout causes another global layout pass, and the equality check stops
                // that pass from resizing again.
                if (usableHeight > 0 && usableHeight != mUsableHeightPrevious) {
                    ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
                    params.height = usableHeight;
                    mChildOfContent.requestLayout();
                    mUsableHeightPrevious = usableHeight;
                }
            }
        };
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void setDestroy() {
        // This guard lets setDestroy run safely even if init was never called.
        if (mChildOfContent != null && mLayoutListener != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        mChildOfContent = null;
        mLayoutListener = null;
        // Clears the shared instance only if it is still this one, so destroying a replaced
        // instance leaves the newer one in place.
        if (mInstance == this) {
            mInstance = null;
        }
    }
}
