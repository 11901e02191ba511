/*
 * Shared helpers for the dialog views: a cached layout width and image loading from assets.
 */
package com.talrovio.platform.yyb.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class YybTools {
	private static int sLayoutWidth;

	public static int getLayoutWidth(Context context) {
		// Computed once per process as five sixths of the shorter screen side, so rotation does
		// not change it; 1080 by 1920 gives 900.
		if (sLayoutWidth <= 0) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			sLayoutWidth = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 6;
		}
		return sLayoutWidth;
	}

	public static Drawable getDrawable(Context context, String picName) {
		// On IOException this prints the error and returns null.
		try (InputStream in = context.getAssets().open(picName)) {
			return Drawable.createFromResourceStream(context.getResources(), null, in, picName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
