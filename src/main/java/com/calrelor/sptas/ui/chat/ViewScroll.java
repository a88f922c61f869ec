package com.calrelor.sptas.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.drarazo.weimi.widget.WeiMiActionBar;

/**
 * Shows a picture at full size; a drag moves it within its bounds and a tap hides or shows the
 * action bar.
 */
public class ViewScroll extends ImageView {

	private final WeiMiActionBar actionBar;
	private final Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private float lastX, lastY, downX, downY;
	private float offsetX = 0, offsetY = 0;

	public ViewScroll(Context context, Bitmap bitmap, WeiMiActionBar actionBar) {
		super(context);
		this.bitmap = bitmap;
		this.actionBar = actionBar;
		setScaleType(ScaleType.MATRIX);
		setImageBitmap(bitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = downX = event.getX();
			lastY = downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			moveBy(event.getX() - lastX, event.getY() - lastY);
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10 && actionBar != null) {
				actionBar.setVisibility(actionBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * A picture smaller than the view in a direction does not move that way.
	 */
	private void moveBy(float dx, float dy) {
		if (bitmap == null)
			return;
		float minX = Math.min(0, getWidth() - bitmap.getWidth());
		float minY = Math.min(0, getHeight() - bitmap.getHeight());
		offsetX = Math.max(minX, Math.min(0, offsetX + dx));
		offsetY = Math.max(minY, Math.min(0, offsetY + dy));
		matrix.setTranslate(offsetX, offsetY);
		setImageMatrix(matrix);
	}
}
