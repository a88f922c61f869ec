/*
 * An ArrayAdapter of strings whose rows are inflated from a selected-item layout, with each row's
 * text view bound to the string at that position. It also stores a selected id, starting at 1,
 * which callers can read and change; getView does not use it.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrelor.sptas.R;

import java.util.List;

public class WeiMiSelectedAdapter extends ArrayAdapter<String> {
	private LayoutInflater mLayoutInflater;
	private Context context;
	private int selecedId = 1;

	public WeiMiSelectedAdapter(Context context, List<String> options) {
		// getView inflates its own row layout, so the -1 resource id is not used for these rows.
		super(context, -1, options);
		this.context = context;
		mLayoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is offered; otherwise a new one is inflated.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.bu_list_selected_item, null);
		}
		// recycled views must be rebound to the current item
		TextView optionItem = (TextView) convertView.findViewById(R.id.selected_text_tv);
		optionItem.setText(getItem(position));
		return convertView;
	}

	public int getSelecedId() {
		return selecedId;
	}

	public void setSelecedId(int selecedId) {
		this.selecedId = selecedId;
	}

}
