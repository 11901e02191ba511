/*
 * Builds the dialog content in code: a vertical column with a right-aligned close image above QQ
 * and WX images loaded from assets. Sizes are written in units of a 600-wide design and converted
 * by getPX, so the constructor must set mLayoutWidth before init runs. The views exist once
 * construction ends, and the owner then attaches click listeners through the three setters. Touch
 * listeners only swap each button between its two pictures.
 */
package com.talrovio.platform.yyb.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class YybLayout extends LinearLayout {

	private ImageView mCloseView;
	private ImageView mQQView;
	private ImageView mWXiew;
	/**
	 * Scale base for getPX; it is zero until the constructor sets it, and every getPX result would
	 * then be zero.
	 */
	private int mLayoutWidth;

	public YybLayout(Context context) {
		super(context);
		mLayoutWidth = YybTools.getLayoutWidth(context);
		init(context);
		// A 600 by 500 design size scaled by getPX, e.g. a width of 900 gives 900 by 750 pixels.
		setLayoutParams(new LayoutParams(getPX(600), getPX(500)));
		setBackgroundColor(0xFFCCCCCC);
		setOrientation(VERTICAL);
	}

	private void init(final Context context, String... extData) {
		LinearLayout itemVLayout = new LinearLayout(context);
		itemVLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		itemVLayout.setOrientation(VERTICAL);
		itemVLayout.setGravity(Gravity.CENTER);
		int pading = getPX(30);
		// The bottom gets the full scaled 30 units and the other sides a fifth of it; with width
		// 900 that is 9, 9, 9 and 45 pixels.
		itemVLayout.setPadding(pading / 5, pading / 5, pading / 5, pading);

		mQQView = createBtnView(context, "q_login01.png");
		mWXiew = createBtnView(context, "wx_login01.png");

		mQQView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The 02 picture is shown on down and the 01 picture is restored on up. Returning
				// false leaves the event unconsumed, so the click listener still fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mQQView.setImageDrawable(YybTools.getDrawable(context, "mloginbtn/q_login02.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mQQView.setImageDrawable(YybTools.getDrawable(context, "mloginbtn/q_login01.png"));
				}
				return false;
			}
		});

		mWXiew.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mWXiew.setImageDrawable(YybTools.getDrawable(context, "mloginbtn/wx_login02.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mWXiew.setImageDrawable(YybTools.getDrawable(context, "mloginbtn/wx_login01.png"));
				}
				return false;
			}
		});

		itemVLayout.addView(createCloseView(context));
		itemVLayout.addView(mQQView);
		itemVLayout.addView(mWXiew);
		addView(itemVLayout);
	}

	private RelativeLayout createCloseView(Context context) {
		ImageView imageView = new ImageView(context);
		RelativeLayout container = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins(0, 0, 0, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		imageView.setImageDrawable(YybTools.getDrawable(context, "mloginbtn/ico_close.png"));
		imageView.setScaleType(ImageView.ScaleType.FIT_END);
		imageView.setLayoutParams(layoutParams);
		// Kept so setCloseListener can reach the image inside its wrapping container.
		mCloseView = imageView;
		int pading = getPX(30);
		imageView.setPadding(pading, pading / 5, pading / 5, pading);
		container.addView(imageView, layoutParams);
		return container;
	}

	private ImageView createBtnView(Context context, String imgPath) {
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(YybTools.getDrawable(context, "mloginbtn/" + imgPath));
		imageView.setBackgroundColor(0x00FFFFFF);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		int pading = getPX(30);
		imageView.setPadding(pading, pading / 5, pading / 5, pading);
		imageView.setLayoutParams(layoutParams);
		return imageView;
	}

	public void setCloseListener(OnClickListener closeListener) {
		// init has already created the image during construction, so by the time a caller can
		// reach this, the listener is attached.
		if (mCloseView != null) {
			mCloseView.setOnClickListener(closeListener);
		}
	}

	public void setQQEnterListener(OnClickListener qqListener) {
		if (mQQView != null) {
			mQQView.setOnClickListener(qqListener);
		}
	}

	public void setWXEnterListener(OnClickListener wxListener) {
		if (mWXiew != null) {
			mWXiew.setOnClickListener(wxListener);
		}
	}

	/**
	 * Integer math multiplies before dividing to keep precision: width 900 and 30 units give
	 * 900*30/600 = 45.
	 */
	private int getPX(int proPx) {
		return mLayoutWidth * proPx / 600;
	}
}
