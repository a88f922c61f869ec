/*
 * Adapter that turns each person into a centered wheel text row of fixed height and fills the
 * row's text through a display-name holder tied to the current user's id. A row is reused whenever
 * the wheel passes back a convert view.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.ContactDisplayNameHolder;

import java.util.List;

import org.bu.android.app.BuAdapter;
import org.bu.android.widget.ztime.ZoomWheelGallery;
import org.bu.android.widget.ztime.ZoomWheelTextView;
import org.bu.android.widget.ztime.ZoomWheelUtils;

public class WeiMiMatterAccountZoomAdapter extends BuAdapter<Context, PersonInfo> {

	/**
	 * Row height, given as 40 dp and converted to pixels once in the constructor.
	 */
	private int mHeight = 40;
	private ContactDisplayNameHolder displayNameHolder;

	public WeiMiMatterAccountZoomAdapter(Context context, List<PersonInfo> datas) {
		super(context, datas);
		mHeight = ZoomWheelUtils.dipToPx(mActivity, mHeight);
		this.datas=datas;
		String cuid = WeiMiApplication.getCurrentUserInfo().getId();
		displayNameHolder = new ContactDisplayNameHolder(1, cuid);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZoomWheelTextView item = null;
		// A new row gets match-parent width (-1), the fixed height, text size 10 and centered
		// text; a reused row keeps those settings and is only cast.
		if (convertView == null) {
			convertView = new ZoomWheelTextView(mActivity);
			convertView.setLayoutParams(new ZoomWheelGallery.LayoutParams(-1, mHeight));
			item = (ZoomWheelTextView) convertView;
			item.setTextSize(10);
			item.setGravity(Gravity.CENTER);
		}
		if (item == null) {
			item = (ZoomWheelTextView) convertView;
		}
		PersonInfo personInfo = datas.get(position);
		displayNameHolder.displayName(
				personInfo.getDisplayName(), personInfo.getId(),
				item);
		return convertView;
	}

}
