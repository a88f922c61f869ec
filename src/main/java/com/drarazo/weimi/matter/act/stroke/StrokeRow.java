/*
 * Drag-list view for a day header; bulider fills the label and, for any item that is not a header,
 * returns a StrokeRowChild for that row instead of itself. The browser flag is passed through to
 * those child rows.
 */
package com.drarazo.weimi.matter.act.stroke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarazo.weimi.misc.FontManager;
import com.calrelor.sptas.R;

import org.bu.android.widget.dragexplist.BuDragListAdapter;
import org.bu.android.widget.dragexplist.BuDragView;

/*
 * 分组行
 * */
@SuppressLint("ViewConstructor")
public class StrokeRow extends BuDragView {

	private TextView group_text;
	private boolean isBrowser = false;
	
	public StrokeRow(Context context,boolean isBrowser) {
		super(context);
		this.isBrowser = isBrowser;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View child = LayoutInflater.from(getContext()).inflate(R.layout.wm_matter_huaxu_stroke_group, null);
		setContentView(child);
		// Swiping is switched off through the overridden isSwipeEnabled, which always returns
		// false.
		setSwipeEnabled(isSwipeEnabled());
		group_text = (TextView) child.findViewById(R.id.group_text);
	}
	
	@Override
	public boolean isSwipeEnabled() {
		return false;
	}
	
	public BuDragView  bulider(StrokeInfo g,int position,BuDragListAdapter.OnDragListAdapterListener<StrokeInfo> _listener) {
		FontManager.setTypeface(group_text);
		group_text.setText(g.getText());		
		// The header layout is inflated even when a child view is returned and this view is
		// discarded.
		return !g.isGroup()? new StrokeRowChild(getContext(),isBrowser).bulider(position,g, _listener):this;
	}
	
}
