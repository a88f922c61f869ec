/*
 * Builds one row of a drag-and-swipe list of stroke entries, reusing a single inflated layout per
 * instance. bulider fills the row from a StrokeInfo: an option entry becomes a fixed prompt row
 * with swiping off, while a normal entry shows its text, HH:mm time and numbered index and can be
 * swiped away unless the row is in browser mode. Clicks, long clicks and clear events go to the
 * adapter listener with the entry and its position.
 */
package com.drarazo.weimi.matter.act.stroke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.misc.FontManager;
import com.calrelor.sptas.R;

import org.bu.android.misc.Timer;
import org.bu.android.widget.dragexplist.BuDragListAdapter;
import org.bu.android.widget.dragexplist.BuDragView;

@SuppressLint("ViewConstructor")
public class StrokeRowChild extends BuDragView {

	private TextView child_index;
	private TextView child_text;
	private TextView child_time;
	private ImageView child_option;

	private boolean isOption = false;
	private boolean isBrowser = false;

	/**
	 * isBrowser is set after init(); init only inflates views, and the flag is read later in
	 * bulider and isSwipeEnabled.
	 */
	public StrokeRowChild(Context context, boolean _isBrowser) {
		super(context);
		init();
		isBrowser = _isBrowser;
	}

	@SuppressLint("InflateParams")
	private void init() {

		View child = LayoutInflater.from(getContext()).inflate(
				R.layout.wm_matter_huaxu_stroke_child, null);

		this.setContentView(child);

		child_option = (ImageView) child.findViewById(R.id.child_option);
		child_text = (TextView) child.findViewById(R.id.child_text);
		child_index = (TextView) child.findViewById(R.id.child_index);
		child_time = (TextView) child.findViewById(R.id.child_time);
	}

	public BuDragView bulider(final int position, final StrokeInfo info,
			final BuDragListAdapter.OnDragListAdapterListener<StrokeInfo> _listener) {
		// isOption is cached so isSwipeEnabled can answer without the StrokeInfo.
		isOption = (info.isOption());
		if (info.isOption()) {

			findViewById(R.id.child_rl).setBackgroundResource(
					R.drawable.roundlist_click);
			child_option.setVisibility(View.VISIBLE);
			child_index.setVisibility(View.INVISIBLE);
			child_text.setText("增加一个地点");
			child_time.setText("");
			setSwipeEnabled(false);
		} else {
			findViewById(R.id.child_rl).setBackgroundResource(
					R.drawable.roundlist_line);
			child_option.setVisibility(View.INVISIBLE);
			child_index.setVisibility(View.VISIBLE);
			child_text.setText(info.getText());
			child_time.setText(Timer.getSDFHHmm().format(info.getTime()));

			child_index.setText(info.getChildId() + "");
			FontManager.setTypeface(child_index);

			if (isBrowser) {
				setSwipeEnabled(false);
			} else {
				// isOption is always false in this branch, so a non-browser entry row is
				// swipeable.
				setSwipeEnabled(isOption ? false : true);
			}

			// Only entry rows register a clear callback, built by the adapter listener from the
			// entry and its position.
			this.addOnClearListener(_listener.getOnClearListener(info,
					position));
		}

		if (isBrowser) {
			this.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					_listener.onChildRowLongClick(info, isBrowser);
					return false;
				}
			});
		}

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_listener.onChildRowClick(info, position, isBrowser);
			}
		});
		
		return this;
	}

	@Override
	public boolean isSwipeEnabled() {
		return (isOption || isBrowser) ? false : true;
	}

}
