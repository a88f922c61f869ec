/*
 * Shows PersonInfo entries as avatar items. getView inflates wm_checked_contact_item only for a
 * row that is not being reused, stores a ViewHolder in the row's tag and binds it again for each
 * position. Binding loads the person's mid-size avatar by id using a session id read once in the
 * constructor.
 */
package org.bu.android.widget;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.calrelor.sptas.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BuLabelExtrasArrowAdapter extends WMAdapter<PersonInfo> {
	class ViewHolder extends WMAdapter<PersonInfo>.WMItemViewHolder {
		ImageView avatar_iv;
		TextView name_tv;

		protected ViewHolder(View convertView) {
			super(convertView);
			avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
			name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		}

		@Override
		public void init(final int position, final PersonInfo d) {
			super.init(position, d);
			name_tv.setText(d.getDisplayName());
			// The name is written and then hidden, so only the avatar is visible.
			name_tv.setVisibility(View.GONE);
			UserAvatarHolder.getInstance().displayImage4Mid(d.getId(),
					avatar_iv, session);

			// Each bind sets a click listener that does nothing, which replaces any listener set
			// on the row earlier.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	private String session = "";
	private LayoutInflater mInflater;

	public BuLabelExtrasArrowAdapter(LayoutInflater mInflater) {
		super(new ArrayList<PersonInfo>());
		// Read once at construction, so a session id that changes later is not seen by this
		// adapter.
		session = WeiMiApplication.getSessionId();
		this.mInflater = mInflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflating with a null parent gives the row no layout params from the list; the
			// class-level SuppressLint("InflateParams") silences the lint warning this causes.
			convertView = mInflater.inflate(R.layout.wm_checked_contact_item,
					null);
			// mViewHolder is inherited and overwritten on every call; the row's tag is what keeps
			// each row's own holder.
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// position is used directly as an index into datas, so it must be less than the list's
		// size.
		PersonInfo d = datas.get(position);
		mViewHolder.init(position, d);

		return convertView;
	}

}
