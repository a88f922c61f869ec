/*
 * Turns a list of MatterInfo records into search result rows, each showing the record's date tag,
 * its start time as hours and minutes, its content with the search token highlighted, and its
 * address when it has one. Each row is inflated once and then reused, and a ViewHolder kept in the
 * row's tag caches its four text views. getView passes each position to the holder's init, which
 * reads the inherited datas list and the adapter's token. The adapter starts with an empty list.
 */
package com.drarazo.weimi.matter.search;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.matter.MatterInfo;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public class MatterSearchAdapter extends WMAdapter<MatterInfo> implements
		ListAdapter {

	private android.content.Context mContext;

	/**
	 * One formatter instance is shared by every row this adapter binds.
	 */
	private SimpleDateFormat sdf = Timer.getSDFHHmm();

	public MatterSearchAdapter(android.content.Context t) {
		// The list starts empty, so no rows show until data is supplied through the parent class.
		super(new ArrayList<MatterInfo>());
		this.mContext = new WeakReference<android.content.Context>(t).get();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no row can be recycled, so the layout is inflated without
		// attaching (the parent list attaches it) and a new holder is stored in the tag. Otherwise
		// the stored holder is reused and no views are looked up again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_matter_search_list_item, parent, false);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.init(position, parent);
		return convertView;
	}

	private class ViewHolder extends WMItemViewHolder {
		private TextView tv_title;
		private TextView tv_happend_time;
		private TextView tv_happend_date;
		private TextView location_tv;

		ViewHolder(View convertView) {
			super(convertView);
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_happend_time = (TextView) convertView.findViewById(R.id.tv_happend_time);
			tv_happend_date = (TextView) convertView.findViewById(R.id.tv_happend_date);
			location_tv = (TextView) convertView.findViewById(R.id.location_tv);
		}

		@Override
		public void init(int position, ViewGroup parent) {
			MatterInfo matterInfo = datas.get(position);
			tv_happend_date.setText(matterInfo.getTag(false));
			tv_happend_time.setText(sdf.format(matterInfo.getStartTime()));
			tv_title.setText(tokenMatter(matterInfo));
			// The row is hidden first because a recycled row may still show a previous item's
			// address; it becomes visible again only when the address is non-empty.
			location_tv.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(matterInfo.getAddress())) {
				location_tv.setText(matterInfo.getAddress());
				location_tv.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * The warning is suppressed for the single-argument Html.fromHtml call.
		 */
		@SuppressWarnings("deprecation")
		private Spanned tokenMatter(MatterInfo matterInfo) {
			// Literal, case-sensitive match of every occurrence of the token. Plain text is
			// HTML-escaped and each match is wrapped in a font tag so it shows in red.
			return Html.fromHtml(com.drarazo.weimi.matter.MatterSearchAdapter.markToken(matterInfo.getContent(),
					MatterSearchAdapter.this.getToken().toString()));
		}
	}
}
