/*
 * Renders a view as an image inside text by wrapping it in a FrameLayout. Each getDrawable call
 * measures that frame and lays it out at its natural size, then copies the frame's drawing cache
 * into a BitmapDrawable.
 */
package com.calrelor.sptas.ui.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.FrameLayout;

public class ChatDrawableSpan extends DynamicDrawableSpan {

	private final Context mContext;
	private final Resources mResource;
	private final FrameLayout mFrame;
	/**
	 * UNSPECIFIED lets the wrapped view choose its own size; in this mode the size of 0 is
	 * ignored.
	 */
	private final static int MESEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(
			0, View.MeasureSpec.UNSPECIFIED);

	public ChatDrawableSpan(Context context, View button) {
		mContext = context;
		mResource = mContext.getResources();
		mFrame = new FrameLayout(context);
		mFrame.addView(button);
		/** 让layout可以获取到cache */
		mFrame.setDrawingCacheEnabled(true);
	}

	public void setOnclick(View.OnClickListener l) {
		mFrame.setOnClickListener(l);
	}

	@SuppressWarnings("deprecation")
	@Override
	public Drawable getDrawable() {
		mFrame.measure(MESEASURE_SPEC, MESEASURE_SPEC);
		final int measuredWidth = mFrame.getMeasuredWidth();
		final int measuredHeight = mFrame.getMeasuredHeight();
		mFrame.layout(0, 0, measuredWidth, measuredHeight);
		final Bitmap bitmap = mFrame.getDrawingCache();
		BitmapDrawable bd = new BitmapDrawable(mResource, bitmap);
		final int width = bd.getIntrinsicWidth();
		final int height = bd.getIntrinsicHeight();
		// The bounds equal the bitmap's intrinsic size, so the span takes up exactly the area the
		// view measured.
		bd.setBounds(0, 0, width, height);
		return bd;
	}
}
