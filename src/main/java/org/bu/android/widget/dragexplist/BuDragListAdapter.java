package org.bu.android.widget.dragexplist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Grouped rows shown as one flat list for BuDragListView: datas maps each group to its rows, and
 * childs is the flat list the subclass builds from it in resetData.
 */
public abstract class BuDragListAdapter<T> extends BaseAdapter {

	public interface OnDragListAdapterListener<T> {
		/**
		 * Called with the number of groups each time the data is set.
		 */
		void notifyDataSetChanged(int groups);

		void onChildRowClick(T t, int position, boolean isBrowser);

		void onChildRowLongClick(T t, boolean isBrowser);

		View.OnClickListener getOnClearListener(T t, int position);
	}

	protected Context mContext;
	protected List<T> childs = new ArrayList<T>();
	protected LinkedHashMap<T, List<T>> datas = new LinkedHashMap<T, List<T>>();
	private OnDragListAdapterListener<T> listener;

	public BuDragListAdapter(Context context, LinkedHashMap<T, List<T>> datas, OnDragListAdapterListener<T> listener) {
		this.mContext = context;
		this.listener = listener;
		setDatas(datas);
	}

	public abstract View getView(int position, OnDragListAdapterListener<T> listener);

	/**
	 * Moves the row at from to to, as BuDragListView reports a drop.
	 */
	public abstract void drop(int from, int to);

	/**
	 * Takes childs, changed in place, as the new row order.
	 */
	protected abstract void drop(List<T> childs);

	/**
	 * Sets datas and rebuilds childs from it.
	 */
	protected abstract void resetData(LinkedHashMap<T, List<T>> datas);

	/**
	 * True lets the list animate a dropped row into its place.
	 */
	public boolean isCanAnimation() {
		return false;
	}

	/**
	 * Replaces the data without notifying the list; refresh also notifies.
	 */
	public void setDatas(LinkedHashMap<T, List<T>> datas) {
		resetData(datas);
		if (listener != null) {
			listener.notifyDataSetChanged(datas.size());
		}
	}

	public void refresh(LinkedHashMap<T, List<T>> datas) {
		setDatas(datas);
		notifyDataSetChanged();
	}

	/**
	 * Puts t at the flat position and gives back the flat list for update.
	 */
	public List<T> getUpdate(int position, T t) {
		childs.set(position, t);
		return childs;
	}

	public void update(List<T> childs) {
		drop(childs);
	}

	public void remove(int position) {
		childs.remove(position);
		drop(childs);
	}

	public LinkedHashMap<T, List<T>> getDatas() {
		return datas;
	}

	public Set<T> getGroups() {
		return datas.keySet();
	}

	public List<T> getChilds(T group) {
		return datas.get(group);
	}

	public int getGroupSize() {
		return datas.size();
	}

	@Override
	public int getCount() {
		return childs.size();
	}

	@Override
	public T getItem(int position) {
		return position >= 0 && position < childs.size() ? childs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position, listener);
	}
}
