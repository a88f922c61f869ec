package com.drarazo.weimi.misc;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives the time and number texts the app's thin font.
 */
public class FontManager {

	public static void setTypeface(TextView textView) {
		setTypeface(textView, Fonts.getHelveticaNeueLTPro_ThEx(textView.getContext()), Typeface.NORMAL);
	}

	/**
	 * A font that could not be loaded leaves the text view's own.
	 */
	public static void setTypeface(TextView textView, Typeface typeface, int style) {
		if (typeface != null) {
			textView.setTypeface(typeface, style);
		}
	}

	/**
	 * Sets the font on every text view below root.
	 */
	public static void changeFonts(ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);
			if (view instanceof TextView) {
				setTypeface((TextView) view);
			} else if (view instanceof ViewGroup) {
				changeFonts((ViewGroup) view);
			}
		}
	}

	public static class Fonts {

		private static Typeface helveticaNeueLTProThEx = null;

		/**
		 * Loaded once from assets/fonts; null when the asset cannot be read.
		 */
		public static synchronized Typeface getHelveticaNeueLTPro_ThEx(Context context) {
			if (helveticaNeueLTProThEx == null) {
				try {
					helveticaNeueLTProThEx = Typeface.createFromAsset(context.getAssets(),
							"fonts/HelveticaNeueLTPro-ThEx.ttf");
				} catch (Exception e) {
					return null;
				}
			}
			return helveticaNeueLTProThEx;
		}
	}
}
