/*
 * Binds matter search results to list rows: each row shows the item's date tag, its start time
 * formatted with a formatter taken from Timer, its content with the search token highlighted, and
 * its address when it has one. getView reuses row views through a holder kept in the view tag, and
 * the holder's init fills the row from the item at that position. markToken builds the escaped,
 * highlighted HTML that tokenMatter passes to Html.fromHtml.
 */
package com.drarazo.weimi.matter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public class MatterSearchAdapter extends WMAdapter<MatterInfo> implements ListAdapter
{

	/**
	 * One formatter instance is shared by every row this adapter binds.
	 */
	private SimpleDateFormat sdf = Timer.getSDFHHmm();
	private Context mContext ;

	
	public MatterSearchAdapter(Context t)
	{
		super(new ArrayList<MatterInfo>());
		mContext = new WeakReference<Context>(t).get();
	}
	

 
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in its tag is reused, so findViewById runs once per row view.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_matter_search_list_item, parent, false);
			mViewHolder  = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.init(position, parent);

		return convertView;
	}

	final private class ViewHolder extends WMItemViewHolder
	{
  
		private TextView tv_title , tv_happend_time  ,  tv_happend_date ,  location_tv ;
 
		ViewHolder(View convertView)
		{
			super(convertView);
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_happend_time = (TextView) convertView.findViewById(R.id.tv_happend_time);  
			tv_happend_date = (TextView) convertView.findViewById(R.id.tv_happend_date);
			location_tv = (TextView) convertView.findViewById(R.id.location_tv);
		}

		@Override
		public void init(final int position, final ViewGroup parent)
		{

			final MatterInfo matterInfo = datas.get(position);

			tv_happend_date.setText(matterInfo.getTag( false ));
			tv_happend_time.setText(sdf.format(matterInfo.getStartTime() ));

			tv_title.setText(tokenMatter(matterInfo));

			//有地址时才显示位置
			location_tv.setVisibility(View.GONE);
			// The view is hidden first because a recycled row may still show the address of the
			// item it held before.
			if( ! StringUtils.isEmpty(matterInfo.getAddress()) ){
				location_tv.setText(matterInfo.getAddress());
				location_tv.setVisibility(View.VISIBLE);
			} 
		}
  
		private Spanned tokenMatter(final MatterInfo matterInfo){ 
			// Every occurrence of the token is marked. The content is escaped before it is parsed as
			// HTML, so it shows as plain text.
			return Html.fromHtml(markToken(matterInfo.getContent(), getToken().toString()));
		}
	}

	/**
	 * Escapes the content as HTML and wraps every literal, case-sensitive occurrence of the token
	 * in a red font tag. The matter search screens share it.
	 */
	public static String markToken(String content, String token){
		// Text before each match and the token itself are both HTML-escaped, so the only markup in
		// the result is the inserted font tags. Example: content "a<b a" with token "a" gives a
		// red-wrapped "a", then "&lt;b ", then another red-wrapped "a".
		StringBuilder sb = new StringBuilder();
		int from = 0, at;
		// The length check prevents an endless loop, since indexOf with an empty token matches at
		// from without moving forward; with an empty token the whole content is only escaped.
		while (token.length() > 0 && (at = content.indexOf(token, from)) >= 0) {
			sb.append(TextUtils.htmlEncode(content.substring(from, at)))
					.append("<font color=\"#ff0000\">").append(TextUtils.htmlEncode(token)).append("</font>");
			// Searching resumes after the end of the match, so matches never overlap: content
			// "aaa" with token "aa" marks the first two characters and leaves the last one plain.
			from = at + token.length();
		}
		// Appends the escaped tail after the last match, which is all of the content when nothing
		// matched.
		return sb.append(TextUtils.htmlEncode(content.substring(from))).toString();
	}

 
}
