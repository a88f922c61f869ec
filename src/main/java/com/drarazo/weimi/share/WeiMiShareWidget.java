/*
 * A four-column grid of share targets drawn from TargetAppInfo lists, one TextView each with the
 * icon above the description. The list starts with every target and is replaced by resetUI; the
 * adapter and the click handler both read the current list, so positions always match what is
 * shown. A tap hands the target at that position to the listener, if one is set.
 */
package com.drarazo.weimi.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.bu.android.widget.NoScrollGridView;

/**
 * Grid of share targets, each an icon over its name. It starts with every target; resetUI and
 * resetUINoHasTimeLine narrow the list. A tap reports the target to the listener.
 */
public class WeiMiShareWidget extends NoScrollGridView {

	public interface OnTargetSelectedListener {
		void onTargetSelected(TargetAppInfo targetAppInfo);
	}

	private OnTargetSelectedListener onTargetSelectedListener;
	/**
	 * Both flags true: every target, WeiMi and timeline ones included.
	 */
	private List<TargetAppInfo> targets = TargetAppInfo.getShareList(true, true);

	public WeiMiShareWidget(Context context) {
		super(context);
		init();
	}

	public WeiMiShareWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setNumColumns(4);
		// Field initializers run before the constructor body, so the adapter exists when init sets
		// it.
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the list at tap time, so it matches the latest resetUI.
				if (onTargetSelectedListener != null)
					onTargetSelectedListener.onTargetSelected(targets.get(position));
			}
		});
	}

	public void setOnTargetSelectedListener(OnTargetSelectedListener listener) {
		this.onTargetSelectedListener = listener;
	}

	/**
	 * isFriend adds WeiMi itself; isFile adds the timeline targets (moments, QZone).
	 */
	public void resetUI(boolean isFriend, boolean isFile) {
		targets = TargetAppInfo.getShareList(isFriend, isFile);
		// The adapter reads the field, so a change notice is enough to redraw.
		adapter.notifyDataSetChanged();
	}

	/**
	 * The targets without the timeline ones.
	 */
	public void resetUINoHasTimeLine(boolean isFriend) {
		resetUI(isFriend, false);
	}

	private final BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return targets.size();
		}

		@Override
		public TargetAppInfo getItem(int position) {
			return targets.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The target's id, so ids stay fixed when the list changes.
			return targets.get(position).getTargetAppDefine().id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a view from the grid; gravity and padding are set only when a new one is
			// made.
			TextView item = (TextView) convertView;
			if (item == null) {
				item = new TextView(getContext());
				item.setGravity(Gravity.CENTER);
				item.setPadding(0, 12, 0, 12);
			}
			TargetAppDefine target = targets.get(position).getTargetAppDefine();
			item.setText(target.des);
			// The icon goes on top of the text.
			item.setCompoundDrawablesWithIntrinsicBounds(0, target.icon, 0, 0);
			return item;
		}
	};
}
