package org.bu.android.widget.ztime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.calrelor.sptas.R;

/**
 * The zoom picker wheel: a ZoomWheelGallery with lines above and below the selected row.
 */
public class ZoomWheelView extends ZoomWheelGallery {

	private Drawable line;

	public ZoomWheelView(Context context) {
		this(context, null);
	}

	public ZoomWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		line = getResources().getDrawable(R.drawable.v2_zoom_line);
	}

	/**
	 * True lets the rows wrap from the last back to the first.
	 */
	public void setScrollCycle(boolean scrollCycle) {
		this.scrollCycle = scrollCycle;
		requestLayout();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int center = getHeight() / 2;
		int half = getItemHeight() / 2;
		int thick = Math.max(1, ZoomWheelUtils.dipToPx(getContext(), 1));
		line.setBounds(0, center - half - thick, getWidth(), center - half);
		line.draw(canvas);
		line.setBounds(0, center + half, getWidth(), center + half + thick);
		line.draw(canvas);
	}
}
