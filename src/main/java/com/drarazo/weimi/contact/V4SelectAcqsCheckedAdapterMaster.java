/*
 * Keeps the chosen people for the bottom strip in a LinkedHashMap keyed by contact key, and copies
 * it into the adapter's list after every change, so the strip shows people in the order they were
 * checked. Changes arrive three ways: from the picker list through refresh(ContactInfo, boolean),
 * as a whole set through refresh(LinkedHashMap), or from a tap on a strip item. Each change ends
 * in refreshed(), which reports the new count. A tap also calls onDelete so the picker can uncheck
 * that person.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.calrelor.sptas.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择熟人页面底部“已选”横条：按 key 保存已勾选的人，点一项即取消勾选。
 */
public interface V4SelectAcqsCheckedAdapterMaster {

	/**
	 * 一个已勾选的人；index 为其在列表中的位置，来自调用方的为 -1。
	 */
	class CheckedInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private int index = -1;
		private PersonInfo personInfo;

		public CheckedInfo(int index, PersonInfo personInfo) {
			this.index = index;
			this.personInfo = personInfo;
		}

		public int getIndex() {
			return index;
		}

		public PersonInfo getPersonInfo() {
			return personInfo;
		}
	}

	abstract class V4CheckedAdapterListener {
		/** 已选人数变化后调用 */
		public abstract void onRefreshed(int count);

		/** 在已选横条上取消一个人后调用 */
		public abstract void onDelete(String key, PersonInfo personInfo);
	}

	class V4SelectAcqsCheckedAdapter extends WMAdapter<CheckedInfo> {

		private WeiMiActivity mActivity;
		private V4CheckedAdapterListener listener;
		private String cuid = "";
		private String session = "";
		/**
		 * The map's insertion order is the display and result order. List picks use
		 * ContactInfo.getKey() and tap removal uses PersonInfo.getKey(), so the two must agree for
		 * a tap to remove the entry.
		 */
		private LinkedHashMap<String, CheckedInfo> checkedInfos = new LinkedHashMap<String, CheckedInfo>();

		public V4SelectAcqsCheckedAdapter(WeiMiActivity activity, V4CheckedAdapterListener listener, String cuid) {
			super(new ArrayList<CheckedInfo>());
			this.mActivity = activity;
			this.listener = listener;
			this.cuid = cuid;
			// Read once at construction and used for every avatar load.
			this.session = WeiMiApplication.getSessionId();
		}

		/**
		 * 用给定的勾选集合替换当前集合。
		 */
		public void refresh(LinkedHashMap<String, CheckedInfo> infos) {
			// Copied, so later changes here leave the caller's map untouched; the copy keeps the
			// caller's order.
			checkedInfos = new LinkedHashMap<String, CheckedInfo>(infos);
			refreshed();
		}

		/**
		 * 勾选或取消一个联系人；自己不能被选。
		 */
		public void refresh(ContactInfo contactInfo, boolean isChecked) {
			String key = contactInfo.getKey();
			if (isChecked) {
				// Skips the current user (frid equal to cuid) and any key already present, so
				// checking again never duplicates or moves a person. The index is the map size
				// before insertion, e.g. 0 for the first pick and 1 for the second.
				if (!cuid.equals(contactInfo.getFrid()) && !checkedInfos.containsKey(key)) {
					checkedInfos.put(key, new CheckedInfo(checkedInfos.size(), contactInfo.convert()));
				}
			} else {
				// Unchecking a key that is absent changes nothing in the map, but the strip and
				// count are still refreshed.
				checkedInfos.remove(key);
			}
			refreshed();
		}

		public boolean isChecked(String key) {
			return checkedInfos.containsKey(key);
		}

		/**
		 * 已选的人，按勾选顺序。
		 */
		public List<PersonInfo> getData() {
			ArrayList<PersonInfo> personInfos = new ArrayList<PersonInfo>();
			for (CheckedInfo info : checkedInfos.values()) {
				personInfos.add(info.getPersonInfo());
			}
			return personInfos;
		}

		/**
		 * Rebuilds the adapter list from the map values, then reports the count; every change path
		 * ends here, so list, count and map stay in step.
		 */
		private void refreshed() {
			refresh(new ArrayList<CheckedInfo>(checkedInfos.values()));
			listener.onRefreshed(checkedInfos.size());
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckedViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.wm_checked_contact_item, null);
				holder = new CheckedViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CheckedViewHolder) convertView.getTag();
			}
			holder.init(position, datas.get(position));
			return convertView;
		}

		class CheckedViewHolder extends WMAdapter<CheckedInfo>.WMItemViewHolder {
			private ImageView avatar_iv;
			private TextView name_tv;

			protected CheckedViewHolder(View convertView) {
				super(convertView);
				avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
				name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			}

			@Override
			public void init(int position, final CheckedInfo checkedInfo) {
				final PersonInfo personInfo = checkedInfo.getPersonInfo();
				// The default avatar is reset before loading, so a recycled row does not show the
				// previous person's picture in the meantime.
				avatar_iv.setImageResource(R.drawable.ic_default_photo);
				UserAvatarHolder.getInstance().displayImage4Mid(personInfo.getId(), avatar_iv, session);
				name_tv.setText(personInfo.getDisplayName());
				// The click listener is replaced on every bind, so a recycled row removes the
				// person it currently shows, not the one it was first built for.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String key = personInfo.getKey();
						checkedInfos.remove(key);
						// The strip is refreshed before onDelete, so the listener already sees the
						// smaller map and count when it unchecks the person in the main list.
						refreshed();
						listener.onDelete(key, personInfo);
					}
				});
			}
		}
	}
}
