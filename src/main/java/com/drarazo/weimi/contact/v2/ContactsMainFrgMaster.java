/*
 * Nests the view holder and logic classes used by the main contacts fragment inside its master
 * interface. The logic subclass keeps the parent's constructor and overrides only showListTopView,
 * which appends alert-type ContactInfo rows built from string resources and from per-user flags
 * that CustomerParamHolder reads under mActivity.cuid.
 */
package com.drarazo.weimi.contact.v2;

import android.view.View;

import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.calrelor.sptas.R;

import java.util.List;

public interface ContactsMainFrgMaster extends ContactsFrgMaster {

	/**
	 * Adds nothing to ContactsFrgViewHolder beyond its constructor.
	 */
	class ContactsMainFrgViewHoler extends ContactsFrgViewHolder {

		public ContactsMainFrgViewHoler(View t) {
			super(t);
		}

	}

	class ContactsMainFrgLogic extends ContactsFrgLogic {

		public ContactsMainFrgLogic(WeiMiFragment t, View convertView, ContactsFrgFilter contactsFrgFilter,
				V2ContactsFrgListener _listener) {
			super(t, convertView, contactsFrgFilter, _listener);
		}

		/**
		 * Appends the alert rows in a fixed order: the new-friend bar always, then one of two
		 * phone-book bars, then the acquaintance posts. Existing entries in the list stay ahead of
		 * them.
		 */
		@Override
		public void showListTopView(List<ContactInfo> friendsInfos) {
			// The new-friend row takes its unread mark from the parent logic's unRead().
			ContactInfo friendInfo = new ContactInfo();
			friendInfo.setFrid(PersonManager.TipId.NEW_FRIEND_BAR.name);
			friendInfo.setType(PersonManager.IPerson.DataType.ALERT);
			friendInfo.setNoteName("新的熟人");
			friendInfo.setTag(mActivity.getString(R.string.prompt_to_identification));
			friendInfo.setAvatarRes(R.drawable.v2_contact_newadd);
			friendInfo.setCuid(mActivity.cuid);
			friendInfo.setUnRead(unRead());
			friendsInfos.add(friendInfo);

			// When automatic phone-number upload is off for this user, the not-loaded tip row is
			// shown; otherwise the regular phone-book row is shown, and both use the same avatar.
			boolean isShow = !CustomerParamHolder.isAutoPhoneNumbers(mActivity.cuid);
			if (isShow) {
				// A new instance is needed for each row because the previous one is already in the
				// list, and setting fields on it again would overwrite that row.
				friendInfo = new ContactInfo();
				friendInfo.setFrid(PersonManager.TipId.NON_UPLOAD_PHONEBK_BAR.name);
				friendInfo.setType(PersonManager.IPerson.DataType.ALERT);
				friendInfo.setNoteName(mActivity.getString(R.string.not_load_phone_book_tip));
				friendInfo.setTag(mActivity.getString(R.string.prompt_to_identification));
				friendInfo.setAvatarRes(R.drawable.v2_contact_nobook);
				friendInfo.setCuid(mActivity.cuid);
				friendsInfos.add(friendInfo);
			} else {
				friendInfo = new ContactInfo();
				friendInfo.setFrid(PersonManager.TipId.PHONEBK_BAR.name);
				friendInfo.setType(PersonManager.IPerson.DataType.ALERT);
				friendInfo.setNoteName("通讯录");
				friendInfo.setTag(mActivity.getString(R.string.prompt_to_identification));
				friendInfo.setAvatarRes(R.drawable.v2_contact_nobook);
				friendInfo.setCuid(mActivity.cuid);
				friendsInfos.add(friendInfo);
			}

			// The acquaintance posts row, marked while new posts or comments wait.
			friendInfo = new ContactInfo();
			friendInfo.setFrid(PersonManager.TipId.ACQ_ACTS.name);
			friendInfo.setType(PersonManager.IPerson.DataType.ALERT);
			friendInfo.setNoteName("熟人动态");
			friendInfo.setTag(mActivity.getString(R.string.prompt_to_identification));
			friendInfo.setAvatarRes(R.drawable.v2_acq_acts_loc);
			friendInfo.setCuid(mActivity.cuid);
			// The count becomes a flag, so 0 gives no unread mark and 3 gives one.
			friendInfo.setUnRead(CustomerParamHolder.hasNewAcqActOrCmts(mActivity.cuid) > 0);
			friendsInfos.add(friendInfo);
		}

	}

}
