/*
 * Lays adapter views out as wrapped rows: each row is a horizontal LinearLayout filled left to
 * right until the next view's measured width plus a 10px margin would pass the screen width. The
 * layout is rebuilt from scratch whenever the adapter reports a change, through a DataSetObserver
 * registered in setAdapter. The context must be an Activity, since the screen width is read from
 * its window manager.
 */
package org.bu.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 自己封装的GridView是为了里面的view能够根据长度铺满屏幕.
 * 
 */
public class BuSearchTipsGridView extends LinearLayout {
	private BaseAdapter adapter;
	private Context context;
	private DataSetObserver observer;

	public BuSearchTipsGridView(Context context) {
		super(context);
		this.context = context;
		setOrientation(VERTICAL);
	}

	public BuSearchTipsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
	}

	/**
	 * 为GridView加载适配器 并注册数据改变监听 当adapter内容有所改变的时候改变GridView绘制的方式.
	 */
	public void setAdapter(BaseAdapter adapter) {
		// Detaches the observer from the previous adapter so that adapter no longer rebuilds this
		// view.
		if (this.adapter != null && observer != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		observer = new DataSetObserver() {

			@Override
			public void onChanged() {
				super.onChanged();
				initViews();
			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();
				initViews();

			}

		};
		adapter.registerDataSetObserver(observer);
		// Fires the new observer at once, so initViews builds the rows without waiting for a data
		// change.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 使用适配器来填充空间.
	 */
	@SuppressLint("InflateParams")
	private void initViews() {
		removeAllViews();
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		int count = 0;
		LinearLayout layout = null;
		LinearLayout.LayoutParams layoutLp = null;
		LinearLayout.LayoutParams tvlp = null;
		boolean newLine = true;
		int maxWidth = getScreenWidth();
		int size = adapter.getCount();
		for (int i = 0; i < size; i++) {
			if (newLine) {
				layout = new LinearLayout(context);
				layout.setOrientation(HORIZONTAL);
				layoutLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutLp.topMargin = 10;
				layoutLp.bottomMargin = 3;
			}
			View view = adapter.getView(i, null, this);
			tvlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tvlp.leftMargin = 10;

			count = count + getViewWidth(view) + 10;
			// 一行中的第一个view即使超出屏幕宽度也放在该行，避免无限换行
			if (count > maxWidth && !newLine) {
				// Example with width 720 and views of 300, 300 and 200: count reaches 310, 620,
				// then 830, so the row of two is added, i is stepped back and the third view
				// starts a new row with count 210; getView is then called again for that index.
				newLine = true;
				count = 0;
				addView(layout,layoutLp);
				i--;;
			} else {
				newLine = false;
				layout.addView(view,tvlp);
			}
		}
		addView(layout,layoutLp);
	}

	/**
	 * 获得屏幕宽度.
	 */
	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 返回View的宽度.
	 */
	private int getViewWidth(View view) {
		// UNSPECIFIED specs let the view report its natural width, unbounded by any parent.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}

}
