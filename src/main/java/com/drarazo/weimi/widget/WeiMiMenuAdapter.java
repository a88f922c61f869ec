/*
 * Inflates wm_menu_item_txt for each row and writes the item's String.valueOf into item_txt. It
 * also sets a row click listener that passes the position and item to the OnWeiMiMenuItemListener
 * given at construction.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelor.sptas.R;

import java.util.List;

import org.bu.android.app.BuAdapter;

/**
 * Text rows for WeiMiMenu's list form; a tap reports the row's position and item.
 */
public class WeiMiMenuAdapter<T> extends BuAdapter<Context, T> {

	public interface OnWeiMiMenuItemListener<T> {
		void onItemClick(int position, T t);
	}

	private OnWeiMiMenuItemListener<T> onWeiMiMenuItemListener;

	public WeiMiMenuAdapter(Context context, List<T> datas, OnWeiMiMenuItemListener<T> onWeiMiMenuItemListener) {
		super(context, datas);
		this.onWeiMiMenuItemListener = onWeiMiMenuItemListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.wm_menu_item_txt, parent, false);
		}
		TextView item_txt = (TextView) convertView.findViewById(R.id.item_txt);
		// A null item shows as the text "null".
		item_txt.setText(String.valueOf(getItem(position)));
		// The listener is set again on every getView, so a recycled row reports its current
		// position, not the one it was first built for; a null listener makes taps do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onWeiMiMenuItemListener != null) {
					onWeiMiMenuItemListener.onItemClick(position, getItem(position));
				}
			}
		});
		return convertView;
	}
}
