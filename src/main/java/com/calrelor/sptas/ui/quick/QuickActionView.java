package com.calrelor.sptas.ui.quick;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * Popup of quick actions (a grid of QuickActionAdapter items) shown over the view that was long
 * pressed. A tap on item which calls the OnClickListener with this popup as the dialog, so the
 * listener can dismiss it.
 */
public class QuickActionView extends PopupWindow implements DialogInterface {

	private final View anchor;
	private final GridView gridView;
	private DialogInterface.OnClickListener onClickListener;
	private int numColumns;

	public QuickActionView(View anchor) {
		super(anchor.getContext());
		this.anchor = anchor;
		gridView = new GridView(anchor.getContext());
		gridView.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
		gridView.setGravity(Gravity.CENTER);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onClickListener != null)
					onClickListener.onClick(QuickActionView.this, position);
				else
					dismiss();
			}
		});
		setContentView(gridView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		gridView.setAdapter(adapter);
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		gridView.setNumColumns(numColumns);
	}

	public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * One column per item, at most the columns set, above the anchor (below it near the top of
	 * the screen).
	 */
	public void show() {
		ListAdapter adapter = gridView.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int columns = numColumns > 0 ? Math.min(numColumns, Math.max(count, 1)) : Math.max(count, 1);
		gridView.setNumColumns(columns);
		gridView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int height = gridView.getMeasuredHeight();
		int y = location[1] - height > 0 ? location[1] - height : location[1] + anchor.getHeight();
		showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
	}

	@Override
	public void cancel() {
		dismiss();
	}
}
