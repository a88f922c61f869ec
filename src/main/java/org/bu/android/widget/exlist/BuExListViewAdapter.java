/*
 * Adapts a list of BuExModelInfo entries to BaseExpandableListAdapter. Each entry supplies its
 * group through getGroup and its children through size and get. The list is shared, not copied:
 * the constructor and refresh keep the caller's list, and appends and remove change it in place
 * before notifying the view.
 */
package org.bu.android.widget.exlist;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list adapter over BuExModelInfo groups. Subclasses give getGroupView and
 * getChildView.
 */
public abstract class BuExListViewAdapter<G, C> extends BaseExpandableListAdapter {

	protected Context mContext;
	protected List<BuExModelInfo<G, C>> datas = new ArrayList<BuExModelInfo<G, C>>();

	public BuExListViewAdapter(Context context, List<BuExModelInfo<G, C>> datas) {
		super();
		this.mContext = context;
		// A null list keeps the empty list made by the field initializer.
		if (datas != null)
			this.datas = datas;
	}

	public List<BuExModelInfo<G, C>> getDatas() {
		return datas;
	}

	public BuExModelInfo<G, C> getItem(int groupPosition) {
		return datas.get(groupPosition);
	}

	public void refresh(List<BuExModelInfo<G, C>> datas) {
		// A null list is replaced by a new empty list, so later appends have a list to add to.
		this.datas = datas == null ? new ArrayList<BuExModelInfo<G, C>>() : datas;
		notifyDataSetChanged();
	}

	public void appends(List<BuExModelInfo<G, C>> datas) {
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public void remove(int groupPosition) {
		datas.remove(groupPosition);
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return datas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return datas.get(groupPosition).size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return datas.get(groupPosition).getGroup();
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		return datas.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, so they change after remove, and hasStableIds is false. Child ids
		// repeat across groups.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
