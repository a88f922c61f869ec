/*
 * Draws a vertical strip of index labels, each in an equal share of the view height, and turns
 * touches into the label under the finger. choose holds the touched row, which is drawn
 * highlighted, and is -1 when nothing is touched. setIndexItems resets it, and so does the end of
 * a touch. The listener hears each new row once as the finger slides across rows.
 */
package com.calrelor.sptas.ui.rapid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Index bar: the index items (such as A–Z) drawn one under another; touching or sliding over an
 * item reports it.
 */
public class RapidView extends View {

	public interface OnTouchIndexListener {
		public void onTouchIndexChanged(String indexLetter);
	}

	private List<String> indexItems = new ArrayList<String>();
	private OnTouchIndexListener listener;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RapidView(Context context) {
		super(context);
	}

	public RapidView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RapidView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIndexItems(List<String> indexItems) {
		this.indexItems = indexItems == null ? new ArrayList<String>() : indexItems;
		choose = -1;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchIndexListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = indexItems.size();
		if (size == 0)
			return;
		// The view height is split evenly: 26 items in 520 pixels gives rows of 20.
		float itemHeight = (float) getHeight() / size;
		// Text fills 80% of a row's height, but at most 60% of the view width.
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.6f));
		for (int i = 0; i < size; i++) {
			String text = indexItems.get(i);
			paint.setColor(i == choose ? Color.rgb(0x00, 0x9a, 0xff) : Color.DKGRAY);
			float x = (getWidth() - paint.measureText(text)) / 2;
			// The baseline is 80% of the way down each row.
			float y = itemHeight * i + itemHeight * 0.8f;
			canvas.drawText(text, x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int size = indexItems.size();
		if (size == 0)
			return false;
		// y 130 in a 520-pixel view with 26 items gives row 6; touches far enough outside the view
		// give rows out of range, which are ignored.
		int index = (int) (event.getY() / getHeight() * size);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		default:
			// The listener is called only when the row differs from the last one, so a slide fires
			// once per row.
			if (index >= 0 && index < size && index != choose) {
				choose = index;
				if (listener != null)
					listener.onTouchIndexChanged(indexItems.get(index));
				invalidate();
			}
			break;
		}
		return true;
	}
}
