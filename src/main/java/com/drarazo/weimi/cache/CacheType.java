/*
 * Lists the kinds of cached pending work, and valueBy turns a stored integer back into a kind.
 * Because the mapping compares against each constant's ordinal, a stored number means whatever
 * constant sits at that position in the declaration. Adding, removing or reordering constants
 * therefore changes how numbers saved earlier are read back, so new kinds are safest appended at
 * the end.
 */
package com.drarazo.weimi.cache;

public enum CacheType {
	NULL, TIME_LINE, // 时间轴
	WEIBO, MULTIPLE_PACKET, WEI_ZEI, PROCESS_ADD_FRINDS, REQUEST_ADD_FRIENDS, // 请求加为好友
	GET_FILE, PUT_FILE, RECIVED_TEMP_MESSAGE, SEND_MATTER_BROAD_CAST,MATTER_NOTEPAD_SEND_BROAD_CAST,MATTER_TITBITS_SEND_BROAD_CAST,
	DELETE_MATTER,MATTER_COMMENTS_SEND_BROAD_CAST,MATTER_HAS_NEW_COMMENTS,MATTER_COMMENTS_HTTP_CREATE,
	ACQ_ACT_SEND_BROAD_CAST,ACQ_CMT_SEND_BROAD_CAST,ACQ_ACT_CMTS_HTTP_CREATE,
	ACQ_DELETE_ACT_HTTP,ACQ_DELETE_CMT_HTTP,SINGLE_UDP_PACK,PUT_CONTACTS,MATTER_INVIT_EXT,MATTER_NOTI_MSG,
	HUAXU_DELETE_HTTP,
	SCHEDULE_DELETE_HTTP;

	/**
	 * Every one of the 28 constants has a branch, so an input from 0 to 27 returns the constant at
	 * that position, the same as values()[typeValue]. For example, 8 gives PUT_FILE and 22 gives
	 * SINGLE_UDP_PACK.
	 */
	public static CacheType valueBy(int typeValue) {
		// Any number that matches no ordinal, such as -1 or 28, falls through every branch and
		// returns NULL instead of throwing.
		CacheType cacheType = NULL;
		if (typeValue == NULL.ordinal()) {
			cacheType = NULL;
		} else if (typeValue == TIME_LINE.ordinal()) {
			cacheType = TIME_LINE;
		} else if (typeValue == WEIBO.ordinal()) {
			cacheType = WEIBO;
		} else if (typeValue == MULTIPLE_PACKET.ordinal()) {
			cacheType = MULTIPLE_PACKET;
		} else if (typeValue == WEI_ZEI.ordinal()) {
			cacheType = WEI_ZEI;
		} else if (typeValue == PROCESS_ADD_FRINDS.ordinal()) {
			cacheType = PROCESS_ADD_FRINDS;
		} else if (typeValue == REQUEST_ADD_FRIENDS.ordinal()) {
			cacheType = REQUEST_ADD_FRIENDS;
		} else if (typeValue == GET_FILE.ordinal()) {
			cacheType = GET_FILE;
		} else if (typeValue == PUT_FILE.ordinal()) {
			cacheType = PUT_FILE;
		} else if (typeValue == RECIVED_TEMP_MESSAGE.ordinal()) {
			cacheType = RECIVED_TEMP_MESSAGE;
		} else if (typeValue == SEND_MATTER_BROAD_CAST.ordinal()) {
			cacheType = SEND_MATTER_BROAD_CAST;
		} else if (typeValue == MATTER_NOTEPAD_SEND_BROAD_CAST.ordinal()) {
			cacheType = MATTER_NOTEPAD_SEND_BROAD_CAST;
		} else if (typeValue == MATTER_TITBITS_SEND_BROAD_CAST.ordinal()) {
			cacheType = MATTER_TITBITS_SEND_BROAD_CAST;
		} else if (typeValue == DELETE_MATTER.ordinal()) {
			cacheType = DELETE_MATTER;
		} else if (typeValue == MATTER_COMMENTS_SEND_BROAD_CAST.ordinal()) {
			cacheType = MATTER_COMMENTS_SEND_BROAD_CAST;
		} else if (typeValue == MATTER_COMMENTS_HTTP_CREATE.ordinal()) {
			// These two branches are checked in a different order from the declaration, which has
			// no effect because each ordinal is distinct.
			cacheType = MATTER_COMMENTS_HTTP_CREATE;
		} else if (typeValue == MATTER_HAS_NEW_COMMENTS.ordinal()) {
			cacheType = MATTER_HAS_NEW_COMMENTS;
		}

		else if (typeValue == ACQ_ACT_CMTS_HTTP_CREATE.ordinal()) {
			cacheType = ACQ_ACT_CMTS_HTTP_CREATE;
		} else if (typeValue == ACQ_ACT_SEND_BROAD_CAST.ordinal()) {
			cacheType = ACQ_ACT_SEND_BROAD_CAST;
		} else if (typeValue == ACQ_CMT_SEND_BROAD_CAST.ordinal()) {
			cacheType = ACQ_CMT_SEND_BROAD_CAST;
		} else if (typeValue == ACQ_DELETE_ACT_HTTP.ordinal()) {
			cacheType = ACQ_DELETE_ACT_HTTP;
		}  else if (typeValue == ACQ_DELETE_CMT_HTTP.ordinal()) {
			cacheType = ACQ_DELETE_CMT_HTTP;
		}
		else if (typeValue == SINGLE_UDP_PACK.ordinal()) {
			cacheType = SINGLE_UDP_PACK;
		}
		else if (typeValue == PUT_CONTACTS.ordinal()) {
			cacheType = PUT_CONTACTS;
		}
		else if (typeValue == MATTER_INVIT_EXT.ordinal()) {
			cacheType = MATTER_INVIT_EXT;
		}
		else if (typeValue == MATTER_NOTI_MSG.ordinal()) {
			cacheType = MATTER_NOTI_MSG;
		}
		else if (typeValue == HUAXU_DELETE_HTTP.ordinal()) {
			cacheType = HUAXU_DELETE_HTTP;
		}
		else if (typeValue == SCHEDULE_DELETE_HTTP.ordinal()) {
			cacheType = SCHEDULE_DELETE_HTTP;
		}
		return cacheType;
	}
}
