/*
 * Shared constants and static helpers for editing a matter: an enum recording where an edit
 * started, string keys for passing edit data, and helpers that build a participant display line,
 * turn persons into a JSON array string and produce creator details. The creator helpers read
 * either the application's current user or the friends store; they share no other state.
 */
package com.drarazo.weimi.matter;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.UserInfo;

import java.util.List;

public interface EditMatterCommonMaster {

	String TAG = EditMatterCommonMaster.class.getName();

	/**
	 * Each constant carries a fixed index, from 0 for NULL to 3 for CONTACT_DETAIL.
	 */
	enum MatterEditComeFrom {
		NULL(0), NEW_CREATE(1), TIME_LINE(2), CONTACT_DETAIL(3);
		
		public int index = 0;
		
		private MatterEditComeFrom(int index){
			this.index = index;
		}

	}
	
	interface EventEditConfig {

		String TIME_LINE_JSON = "timeLine_json";
		String TIME_LINE_IS_MUTIL = "timeLine_is_mutil";
		String TIME_LINE_SEND = "timeLine_send";
		String TIME_LINE_NAME = "timeLine_name";
		String TIME_LINE_UID = "timeLine_uid";
		String TIME_LINE_BODY = "timeLine_body";
		String TIME_LINE_POSTION = "timeLine_postion";
		String TIME_LINE_ID = "timeLine_id";

	}
	
	public interface Key {

		public static final String MATTER_TMPL_INFO = "MATTER_TMPL_INFO";
		public static final String MATTER_INFO = "MATTER_INFO";
		public static final String IS_SHOW_KEYBORAD = "IS_SHOW_KEYBORAD";
		public static final String IS_EDIT = "ID_EDIT";
		public static final String TIME_STAMP = "TIME_STAMP";
	}	

	
	static class EditMatterCommonLogic {
		
		/**
		 * Appends each nickname except entries that match the current user by phone or by id, and
		 * adds a space after every entry but the last, including skipped entries; for [A, current
		 * user, B] the result is "A  B" with two spaces.
		 */
		public static String getDispalyText(List<PersonInfo> infos,
				UserInfo currentUser) {
			StringBuilder sb = new StringBuilder("");
			for (int j = 0, size = infos.size(); j < size; j++) {
				PersonInfo info = infos.get(j);
				if (!info.getNumber().equals(currentUser.getPhone()) && !info.getId().equals(currentUser.getId())) {
					sb.append(info.getNickName());
				}
				if (j < size - 1) {
					sb.append(" ");
				}
			}

			return sb.toString();
		}
		
		public static String getPersonJsonArrays(List<PersonInfo> infos){
			return PersonInfo.getPersonJsonArrays(infos);
		}
		
		/**
		 * The cuid argument is not used; without a current user an empty CreatorInfo is returned.
		 */
		public static CreatorInfo getCreator(String cuid) {
			UserInfo userInfo = WeiMiApplication.getCurrentUserInfo();
			if(userInfo != null){
				return userInfo.creatorCreatInfo();
			}else{
				return new CreatorInfo();
			}	
		}		
		
		public static PersonInfo getCreatorSendInfo(String cuid) {
			PersonInfo sendInfo = new PersonInfo();
			// Looks up cuid under its own uid; with no match the blank PersonInfo made above is
			// returned.
			FriendsInfo info = FriendsInfoHolder.queryByUid(cuid, cuid);
			if(info != null){
				sendInfo = info.creator();
			}
			return sendInfo;
		}
		
	}
	
}
