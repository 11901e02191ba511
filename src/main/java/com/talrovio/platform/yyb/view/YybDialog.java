/*
 * Shows a centred dialog whose content is a YybLayout and forwards its taps to one YybListener.
 * The listener is read only when an event fires, so it may be set before or after showing. Close
 * taps and back-key cancels both report onCancel and dismiss, while QQ and WX taps only notify and
 * leave the dialog open.
 */
package com.talrovio.platform.yyb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class YybDialog extends AlertDialog {
	private YybListener mListener;

	public YybDialog(Context context) {
		super(context);
	}

	/**
	 * Replaces the whole content view; onCreate later installs its own YybLayout, so a view set
	 * before showing is replaced then.
	 */
	public void setView(View view) {
		setContentView(view);
	}

	public void setYybListener(YybListener listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YybLayout rootView = new YybLayout(getContext());
		setContentView(rootView);
		this.setCancelable(true);
		// Outside taps are ignored, but the back key still cancels and reaches mCancelListener.
		this.setCanceledOnTouchOutside(false);
		// Uses the same cached width that YybLayout scales against; height follows the content.
		getWindow().setLayout(YybTools.getLayoutWidth(getContext()), LinearLayout.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);
		this.setOnCancelListener(mCancelListener);
		rootView.setCloseListener(mCloseListener);
		rootView.setQQEnterListener(mQQEnterListener);
		rootView.setWXEnterListener(mWXEnterListener);
	}

	private View.OnClickListener mCloseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onCancel();
			}
			YybDialog.this.dismiss();
		}
	};
	private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (mListener != null) {
				mListener.onCancel();
			}
			YybDialog.this.dismiss();
		}
	};
	private View.OnClickListener mQQEnterListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onQQEnter();
			}
		}
	};
	private View.OnClickListener mWXEnterListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onWXEnter();
			}
		}
	};

	public interface YybListener {
		void onCancel();

		void onQQEnter();

		void onWXEnter();
	}
}
