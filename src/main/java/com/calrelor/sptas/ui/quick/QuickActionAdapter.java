/*
 * Supplies rows for a list of QuickActionItem entries. Each row is inflated from the layout with
 * an icon or the one without, chosen by the item's noIcon flag, and always gets the item's title.
 */
package com.calrelor.sptas.ui.quick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * QuickAction 管理适配器
 * 
 *
 */
public class QuickActionAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<QuickActionItem> quickActionItems = new ArrayList<QuickActionItem>();

	public QuickActionAdapter(Context context) {
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Unlike addQuickActionItem, this does not call notifyDataSetChanged, so a shown list changes
	 * only on a later add or an explicit notify.
	 */
	public void clearQuickActionItems() {
		quickActionItems.clear();
	}

	@Override
	public int getCount() {
		return quickActionItems.size();
	}

	public void addQuickActionItem(QuickActionItem quickActionItem) {
		quickActionItems.add(quickActionItem);
		notifyDataSetChanged();
	}

	@Override
	public QuickActionItem getItem(int postion) {
		return quickActionItems.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// The position doubles as the id, so ids follow list order.
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused. Both layouts need a
		// view with id title, and the icon layout also needs one with id image.
		QuickActionItem quickActionItem = getItem(position);

		if (quickActionItem.isNoIcon()) {
			convertView = mLayoutInflater.inflate(
					R.layout.bu_quick_action_item_no_icon, parent, false);
		} else {
			convertView = mLayoutInflater.inflate(R.layout.bu_quick_action_item, parent, false);
			ImageView image = (ImageView) convertView
					.findViewById(R.id.image);
			image.setImageDrawable(quickActionItem.getIcon());
		}

		TextView title = (TextView) convertView
				.findViewById(R.id.title);
		title.setText(quickActionItem.getTitle());
		return convertView;
	}
}
