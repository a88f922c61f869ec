package com.drarazo.weimi.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over datas. Subclasses give getView, usually binding rows through a
 * WMItemViewHolder kept in the row's tag.
 */
public abstract class WMAdapter<D> extends BaseAdapter implements Filterable {

	protected List<D> datas = new ArrayList<D>();
	protected WMItemViewHolder mViewHolder;

	/**
	 * The full list that getFilter filters; filter results are shown without replacing it.
	 */
	private List<D> filterDatas = new ArrayList<D>();

	/**
	 * Caller-defined tag, such as the search text that the rows highlight.
	 */
	private Object token;

	public WMAdapter(List<D> datas) {
		super();
		if (datas != null)
			this.datas = datas;
		filterDatas.addAll(this.datas);
	}

	public abstract class WMItemViewHolder {

		public View convertView;
		protected int position;
		protected D data;

		protected WMItemViewHolder(View itemView) {
			this.convertView = itemView;
		}

		public void init(int position, D d) {
			this.position = position;
			this.data = d;
		}

		/**
		 * For rows that read their item from datas themselves.
		 */
		public void init(int position, ViewGroup parent) {
			this.position = position;
		}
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

	public List<D> getDatas() {
		return datas;
	}

	public void refresh(List<D> datas) {
		refresh(datas, false);
	}

	/**
	 * With filter false the list becomes the new full list; with true it is a filter result and
	 * the full list stays as it was.
	 */
	public void refresh(List<D> datas, boolean filter) {
		this.datas = datas == null ? new ArrayList<D>() : datas;
		if (!filter) {
			filterDatas = new ArrayList<D>(this.datas);
		}
		notifyDataSetChanged();
	}

	public void appends(List<D> datas) {
		this.datas.addAll(datas);
		filterDatas.addAll(datas);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		filterDatas.remove(datas.remove(position));
		notifyDataSetChanged();
	}

	public Object getToken() {
		return token;
	}

	public void setToken(Object token) {
		this.token = token;
	}

	/**
	 * Keeps the items whose text contains the query, ignoring case; an empty query shows them all.
	 */
	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				List<D> values = new ArrayList<D>();
				String key = prefix == null ? "" : prefix.toString().toLowerCase();
				for (D d : new ArrayList<D>(filterDatas)) {
					if (key.length() == 0 || String.valueOf(d).toLowerCase().contains(key))
						values.add(d);
				}
				FilterResults results = new FilterResults();
				results.values = values;
				results.count = values.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				refresh((List<D>) results.values, true);
			}
		};
	}
}
