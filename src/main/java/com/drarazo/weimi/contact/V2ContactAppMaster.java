/*
 * Chooses which contact actions a contact screen offers and renders them as icon-and-name rows.
 * CdRedirect names the kind of screen, and valueBy turns a stored ordinal back into one.
 * ContactAppInfoBuilder maps each kind to a fixed, ordered list of ContactAppInfo entries.
 * ContactAppInfoAdatepter binds such a list to recycled rows of bu_contact_app_item.
 */
package com.drarazo.weimi.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

public interface V2ContactAppMaster {

	enum CdRedirect {

		NULL(""),
		DETAIL("联系人详情"),// 详情
		SIGLE("单项好友"), // 单项
		FIXED_PHONE("固话详情"),// 固话
		INVATION("邀请参与"),// 邀请参与
		ADD_FRIEND("好友申请");// 申请好友

		private String name = "";

		private CdRedirect(String _name) {
			name = _name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Matches the ordinal against each constant in turn. For example, 3 gives FIXED_PHONE,
		 * while any unmatched value such as -1 or 6 falls back to NULL instead of throwing.
		 */
		public static CdRedirect valueBy(int order) {
			CdRedirect rst = NULL;

			if (order == CdRedirect.NULL.ordinal()) {
				rst = CdRedirect.NULL;
			} else if (order == CdRedirect.DETAIL.ordinal()) {
				rst = CdRedirect.DETAIL;
			} else if (order == CdRedirect.SIGLE.ordinal()) {
				rst = CdRedirect.SIGLE;
			} else if (order == CdRedirect.FIXED_PHONE.ordinal()) {
				rst = CdRedirect.FIXED_PHONE;
			} else if (order == CdRedirect.INVATION.ordinal()) {
				rst = CdRedirect.INVATION;
			} else if (order == CdRedirect.ADD_FRIEND.ordinal()) {
				rst = CdRedirect.ADD_FRIEND;
			}

			return rst;
		}
	}

	static class ContactAppInfoBuilder {

		/**
		 * These instances are shared, so the same object appears in several of the lists built
		 * below.
		 */
		static final ContactAppInfo CALL_APP_INFO = new ContactAppInfo(
				R.drawable.menu_item_call, ContactAppType.CALL);
		static final ContactAppInfo LOCTION_APP_INFO = new ContactAppInfo(
				R.drawable.menu_item_location, ContactAppType.NAVI);
		static final ContactAppInfo MATTER_APP_INFO = new ContactAppInfo(
				R.drawable.menu_item_event, ContactAppType.EVENT);
		static final ContactAppInfo TIP_APP_INFO = new ContactAppInfo(
				R.drawable.menu_item_call_tip, ContactAppType.CALL_TIP);
		
		static final ContactAppInfo INVITE_APP_INFO = new ContactAppInfo(
				R.drawable.menu_item_invate, ContactAppType.INVATION);
		
		static final ContactAppInfo ADDFRID_APP_INFO = new ContactAppInfo(
				R.drawable.menu_item_add_contact, ContactAppType.ADD_CONTACT);

		/**
		 * Comparing ordinals gives the same result as comparing the constants. A NULL redirect
		 * returns an empty list, and a null redirect throws. hasInPhoneBk matters only for
		 * FIXED_PHONE.
		 */
		public static List<ContactAppInfo> initInfos(boolean hasInPhoneBk, CdRedirect redirect) {

			List<ContactAppInfo> rst = new ArrayList<ContactAppInfo>();

			if (CdRedirect.DETAIL.ordinal() == redirect.ordinal()) {
				rst = initInfos4Detail();
			} else if (CdRedirect.SIGLE.ordinal() == redirect.ordinal()) {
				rst = initInfos4Single();
			} else if (CdRedirect.FIXED_PHONE.ordinal() == redirect.ordinal()) {
				rst = initInfos4FixedPhone(hasInPhoneBk);
			} else if (CdRedirect.INVATION.ordinal() == redirect.ordinal()) {
				rst = initInfos4Recommend();
			} else if (CdRedirect.ADD_FRIEND.ordinal() == redirect.ordinal()) {
				rst = initInfos4AddFriend();
			}

			return rst;
		}

		private static List<ContactAppInfo> initInfos4Detail() {

			List<ContactAppInfo> infos = new ArrayList<ContactAppInfo>();

			// The chat entry is created anew on each call rather than kept as a shared constant.
			ContactAppInfo appInfo = new ContactAppInfo(
					R.drawable.menu_item_message, ContactAppType.CHAT);

			infos.add(appInfo);
			infos.add(LOCTION_APP_INFO);
			infos.add(MATTER_APP_INFO);
			infos.add(TIP_APP_INFO);

			return infos;
		}

		private static List<ContactAppInfo> initInfos4Single() {

			List<ContactAppInfo> infos = new ArrayList<ContactAppInfo>();

			infos.add(LOCTION_APP_INFO);
			infos.add(MATTER_APP_INFO);
			infos.add(TIP_APP_INFO);
			infos.add(ADDFRID_APP_INFO);

			return infos;
		}

		private static List<ContactAppInfo> initInfos4FixedPhone(boolean hasInPhoneBk) {

			List<ContactAppInfo> infos = new ArrayList<ContactAppInfo>();

			// The call entry is added first and only when the number is in the phone book, so this
			// list has 4 entries or 3.
			if (hasInPhoneBk) {
				infos.add(CALL_APP_INFO);
			}
			infos.add(LOCTION_APP_INFO);
			infos.add(MATTER_APP_INFO);
			infos.add(TIP_APP_INFO);

			return infos;
		}

		private static List<ContactAppInfo> initInfos4AddFriend() {

			List<ContactAppInfo> infos = new ArrayList<ContactAppInfo>();

			infos.add(LOCTION_APP_INFO);
			infos.add(MATTER_APP_INFO);
			infos.add(ADDFRID_APP_INFO);

			return infos;
		}
		
		private static List<ContactAppInfo> initInfos4Recommend() {

			List<ContactAppInfo> infos = new ArrayList<ContactAppInfo>();

			infos.add(LOCTION_APP_INFO);
			infos.add(MATTER_APP_INFO);
			infos.add(TIP_APP_INFO);
			infos.add(INVITE_APP_INFO);

			return infos;
		}
	}

	static class ContactAppInfoAdatepter extends BaseAdapter {

		private List<ContactAppInfo> contactAppInfos;

		/**
		 * Reassigned on every getView call and read only within that call.
		 */
		private ViewHolder holder = null;

		private LayoutInflater inflater;

		public ContactAppInfoAdatepter(LayoutInflater inflater,
				List<ContactAppInfo> contactAppInfos) {
			this.contactAppInfos = contactAppInfos;
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return contactAppInfos.size();
		}

		@Override
		public ContactAppInfo getItem(int position) {
			return contactAppInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ContactAppInfo appInfo = contactAppInfos.get(position);

			// A new row is inflated and its views are cached in the tag; a recycled row gets its
			// cached holder back, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bu_contact_app_item,
						null);

				holder = new ViewHolder();

				holder.app_icon = (ImageView) convertView
						.findViewById(R.id.app_icon);

				holder.app_des = (TextView) convertView
						.findViewById(R.id.app_des);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Icon and name are set on every call, because a recycled row still shows the values
			// of the item it held before.
			holder.app_icon.setImageResource(appInfo.getIcon());
			holder.app_des.setText(appInfo.getName());

			return convertView;
		}

		class ViewHolder {
			TextView app_des;
			ImageView app_icon;
		}
	}
}
