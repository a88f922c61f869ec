/*
 * Positions index straight into datas, and each item's id is its position. A null list given to
 * the constructor or to refresh is replaced by an empty one, and refresh keeps the caller's list
 * itself.
 */
package org.bu.android.app;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over datas, holding its owner (usually a Context) as mActivity. Subclasses give
 * getView.
 */
public abstract class BuAdapter<T, D> extends BaseAdapter {

	protected T mActivity;
	protected List<D> datas = new ArrayList<D>();

	public BuAdapter(T t, List<D> datas) {
		super();
		this.mActivity = t;
		if (datas != null)
			this.datas = datas;
	}

	public void refresh(List<D> datas) {
		this.datas = datas == null ? new ArrayList<D>() : datas;
		notifyDataSetChanged();
	}

	public List<D> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public D getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
