/*
 * Turns a list of PersonInfo into cells showing avatar and display name. The adapter starts with
 * an empty list. getView reuses each row's ChildViewHolder through the view tag and rebinds it to
 * the person at that position.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.db.ContactDisplayNameHolder;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.calrelor.sptas.R;

import java.util.ArrayList;

/**
 * 最近联系人中一个事情的参与人格子：头像与名字。
 */
public interface RecentlyChildAdapterMaster {

	class RecentlyChildAdapter extends WMAdapter<PersonInfo> {

		private Context mContext;
		private ContactDisplayNameHolder displayNameHolder;
		/**
		 * Session id passed to UserAvatarHolder for every avatar load in this adapter.
		 */
		private String session = "";

		public RecentlyChildAdapter(Context context, ContactDisplayNameHolder displayNameHolder, String session) {
			super(new ArrayList<PersonInfo>());
			this.mContext = context;
			this.displayNameHolder = displayNameHolder;
			this.session = session;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				// Inflating with a null parent drops the root element's layout parameters, which
				// is what the suppressed InflateParams warning is about.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.wm_matter_invite_item, null);
				holder = new ChildViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			// datas is the WMAdapter's current list, indexed directly by the adapter position.
			holder.init(position, datas.get(position));
			return convertView;
		}

		class ChildViewHolder extends WMAdapter<PersonInfo>.WMItemViewHolder {
			private ImageView avatar_iv;
			private TextView nickname_tv;

			protected ChildViewHolder(View convertView) {
				super(convertView);
				avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
				nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
			}

			@Override
			public void init(int position, PersonInfo personInfo) {
				// 先还原默认头像，避免复用的格子显示上一个人的头像
				avatar_iv.setImageResource(R.drawable.ic_default_photo);
				UserAvatarHolder.getInstance().displayImage4Mid(personInfo.getId(), avatar_iv, session);
				// ContactDisplayNameHolder resolves the name from the display name and id and
				// writes it into the text view itself.
				displayNameHolder.displayName(personInfo.getDisplayName(), personInfo.getId(), nickname_tv);
			}
		}
	}
}
