/*
 * Stores per-user settings, unread counters, sync timestamps and yes/no flags as strings in a
 * private SharedPreferences file whose name is Prefix plus the user id, so each cuid gets its own
 * file. Reads go through getParamValue or the same file opened directly, and a missing key comes
 * back as an empty string. Every write goes through saveOrUpdate, which replaces the value under
 * the key and commits it. Counters are parsed back to int with a fallback of zero. Flags are
 * compared against Value.PARAM_YES or PARAM_NO, and a few methods use the current user's id
 * instead of a cuid argument.
 */
package com.drarazo.weimi.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.drarazo.weimi.boot.WeiMiApplication;

import org.bu.android.misc.StringUtils;

/**
 * User-related attribute save, read
 * 
 * 
 */
public class CustomerParamHolder {

	/**
	 * Parses the stored string to an int. A missing key reads as an empty string, which
	 * Integer.valueOf rejects, so the catch leaves size at 0, and any non-numeric text gives 0 the
	 * same way.
	 */
	public static int hasNewTitbits(final String cuid){
		final String value=getParamValue(Key.HAS_NEW_TITBIS,cuid);
		int size=0;
		try {
			size=Integer.valueOf(value);
		} catch (Exception e) {
		} 
		return size;
	}
	
	/**
	 * Adds number to the stored count and writes it back as a string: with "3" stored, number 2
	 * stores "5" and number -1 stores "2". A number of 0 is the reset signal and stores "0"
	 * whatever was there before.
	 */
	public static void updateHasNewTitbits(int number,final String cuid){
		int size=hasNewTitbits(cuid) + number;
		if(number==0){
			size=0;
		}
		saveOrUpdate(Key.HAS_NEW_TITBIS, size + "", cuid);
	}
	
	
	/**
	 * Same parse-with-zero-fallback as hasNewTitbits, applied to the matter letter counter.
	 */
	public static int hasMatterLetter(final String cuid){
		final String value=getParamValue(Key.HAS_NEW_MATTER_LETTER,cuid);
		int size=0;
		try {
			size=Integer.valueOf(value);
		} catch (Exception e) {
		} 
		return size;
	}
	
	/**
	 * Same add-or-reset rule as updateHasNewTitbits, where 0 clears the counter and any other
	 * number is added.
	 */
	public static void updateMatterLetter(int number,final String cuid){
		int size=hasMatterLetter(cuid) + number;
		if(number==0){
			size=0;
		}
		saveOrUpdate(Key.HAS_NEW_MATTER_LETTER, size + "", cuid);
	}
	 
	/**
	 * Same parse-with-zero-fallback as hasNewTitbits, applied to the comments counter.
	 */
	public static int hasNewMatterComments(final String cuid){
		final String value=getParamValue(Key.HAS_NEW_COMMENTS,cuid);
		int size=0;
		try {
			size=Integer.valueOf(value);
		} catch (Exception e) {
		}
		return size;
	}
	
	/**
	 * Same add-or-reset rule as updateHasNewTitbits, applied to the comments counter.
	 */
	public static void updateHasNewMatterComments(int number,final String cuid){
		int size=hasNewMatterComments(cuid) +  number;
		if(number==0){
			size=0;
		}
		saveOrUpdate(Key.HAS_NEW_COMMENTS, size + "", cuid);
	}
	
	/**
	 * Sums the titbits and comments counters read from one opened preferences file. Each is parsed
	 * in its own try, so one unreadable value counts as 0 without dropping the other; for example,
	 * "2" and "" give 2.
	 */
	public static int hasNewTitbitsOrCommonts(final String cuid){
		final SharedPreferences preferences = WeiMiApplication.getApplication().getSharedPreferences(Prefix.SHARED_PREFERENCE_NAME_PREFIX + cuid, Context.MODE_PRIVATE);
		String titbitsValue=preferences.getString(Key.HAS_NEW_TITBIS, "");
		int sizeOfTitbits=0;
		try {
			sizeOfTitbits=Integer.valueOf(titbitsValue);
		} catch (Exception e) {
		}
		String commentsValue=preferences.getString(Key.HAS_NEW_COMMENTS, "");
		int sizeOfCommnts=0;
		try {
			sizeOfCommnts=Integer.valueOf(commentsValue);
		} catch (Exception e) {
		}
		return sizeOfTitbits + sizeOfCommnts;
	}
	
	
	public static int hasNewAcqActs(final String cuid){
		final String value=getParamValue(Key.HAS_NEW_ACQ_ACTS,cuid);
		int size=0;
		try {
			size=Integer.valueOf(value);
		} catch (Exception e) {
		} 
		return size;
	}
	
	/**
	 * Same add-or-reset rule as updateHasNewTitbits, applied to the acq acts counter.
	 */
	public static void updateHasAcqActs(int number,final String cuid){
		int size=hasNewAcqActs(cuid) + number;
		if(number==0){
			size=0;
		}
		saveOrUpdate(Key.HAS_NEW_ACQ_ACTS, size + "", cuid);
	}
	
	 
	public static int hasNewAcqCmts(final String cuid){
		final String value=getParamValue(Key.HAS_NEW_ACQ_CMTS,cuid);
		int size=0;
		try {
			size=Integer.valueOf(value);
		} catch (Exception e) {
		}
		return size;
	}
	
	/**
	 * Same add-or-reset rule as updateHasNewTitbits, applied to the acq comments counter.
	 */
	public static void updateHasNewAcqCmts(int number,final String cuid){
		int size=hasNewAcqCmts(cuid) +  number;
		if(number==0){
			size=0;
		}
		saveOrUpdate(Key.HAS_NEW_ACQ_CMTS, size + "", cuid);
	}
	
	/**
	 * Same summing as hasNewTitbitsOrCommonts, but over the acq acts and acq comments counters;
	 * the local names titbits and comments are reused for them.
	 */
	public static int hasNewAcqActOrCmts(final String cuid){
		final SharedPreferences preferences = WeiMiApplication.getApplication().getSharedPreferences(Prefix.SHARED_PREFERENCE_NAME_PREFIX + cuid, Context.MODE_PRIVATE);
		String titbitsValue=preferences.getString(Key.HAS_NEW_ACQ_ACTS, "");
		int sizeOfTitbits=0;
		try {
			sizeOfTitbits=Integer.valueOf(titbitsValue);
		} catch (Exception e) {
		}
		String commentsValue=preferences.getString(Key.HAS_NEW_ACQ_CMTS, "");
		int sizeOfCommnts=0;
		try {
			sizeOfCommnts=Integer.valueOf(commentsValue);
		} catch (Exception e) {
		}
		return sizeOfTitbits + sizeOfCommnts;
	}
	
	
	/**
	 * getParamValue already turns a missing key into an empty string. The isEmpty check also maps
	 * any value that StringUtils.isEmpty treats as empty to "", so callers get "" rather than
	 * another blank form.
	 */
	public static String getMatterDynamicSynchrosTime(final String cuid){
		String value=getParamValue(Key.MATTER_DYNAMIC_SYNCHRONOUS_TIME,cuid);
		if(StringUtils.isEmpty(value)){
			value="";
		}
		return value;
	}
	
	/**
	 * Stores the timestamp string as given, and the getter returns it unchanged, so callers decide
	 * its format.
	 */
	public static void saveMatterDynamicSynchrosTime(final String synchrousTime,final String cuid){
		saveOrUpdate(Key.MATTER_DYNAMIC_SYNCHRONOUS_TIME, synchrousTime, cuid);
	}
	
	/**
	 * Same empty-to-"" normalisation as getMatterDynamicSynchrosTime, under the matter list key.
	 */
	public static String getMatterListSynchronousTime(final String cuid){
		String value=getParamValue(Key.MATTER_LIST_SYNCHRONOUS_TIME,cuid);
		if(StringUtils.isEmpty(value)){
			value="";
		}
		return value;
	}
	public static void saveMatterListSynchronousTime(final String synchrousTime,final String cuid){
		saveOrUpdate(Key.MATTER_LIST_SYNCHRONOUS_TIME, synchrousTime, cuid);
	}
	
	
	public static String getAcqActsSynchronousTime(final String cuid){
		String value=getParamValue(Key.ACQ_ACTS_SYNCHRONOUS_TIME,cuid);
		if(StringUtils.isEmpty(value)){
			value="";
		}
		return value;
	}
	public static void saveAcqActsSynchronousTime(final String synchrousTime,final String cuid){
		saveOrUpdate(Key.ACQ_ACTS_SYNCHRONOUS_TIME, synchrousTime, cuid);
	}
	 
	public static void saveMatterFavourListSynchronousTime(final String synchrousTime,final String cuid){
		saveOrUpdate(Key.MATTER_FAVOUR_LIST_SYNCHRONOUS_TIME, synchrousTime, cuid);
	}
	public static String getMatterFavourListSynchronousTime(final String cuid){
		String value=getParamValue(Key.MATTER_FAVOUR_LIST_SYNCHRONOUS_TIME,cuid);
		if(StringUtils.isEmpty(value)){
			value="";
		}
		return value;
	}
	
	
	public static String getMatterAloneListSynchronousTime(final String cuid){
		String value=getParamValue(Key.MATTER_ALONE_LIST_SYNCHRONOUS_TIME,cuid);
		if(StringUtils.isEmpty(value)){
			value="";
		}
		return value;
	}
	public static void saveMatterAloneListSynchronousTime(final String synchrousTime,final String cuid){
		saveOrUpdate(Key.MATTER_ALONE_LIST_SYNCHRONOUS_TIME, synchrousTime, cuid);
	}
	
	 
	/**
	 * Uses the logged-in user's id from WeiMiApplication rather than a cuid argument, so it reads
	 * the same per-user file that saveFixedPhoneCode writes.
	 */
	public static String getFixedPhoneCode() {
		return getParamValue(Key.CURRENT_FIXED_PHONE_AREA,WeiMiApplication.getCurrentUserInfo().getId());
	}
	
	/**
	 * True only when the stored flag, once trimmed, equals PARAM_YES ("1"). A missing key, "0" or
	 * any other text gives false.
	 */
	public static boolean isCurrentNumberInvalid(final String cuid) {
		String number=getParamValue(Key.CURRENT_NUMBER_INVALID, cuid);
		return (!StringUtils.isEmpty(number) && Value.PARAM_YES.equals(number.trim()));
	}
	
	/**
	 * Returns true when the CURRENT_EMAIL_INVALID flag trims to "1", which is the same test
	 * isCurrentNumberInvalid applies to its own key.
	 */
	public static boolean isCurrentEmailValid(final String cuid) {
		String number=getParamValue(Key.CURRENT_EMAIL_INVALID, cuid);
		return (!StringUtils.isEmpty(number) && Value.PARAM_YES.equals(number.trim()));
	}
	
	public static boolean isAutoPhoneNumbers(final String cuid){
		String autoPhones=getParamValue(Key.AUTO_UP_LOAD_PHBK_FLAG, cuid);
		return (!StringUtils.isEmpty(autoPhones) && Value.PARAM_YES.equals(autoPhones.trim()));
	}
	
	public static boolean isPhoneBkTipClick(final String cuid){
		String flag=getParamValue(Key.PHONE_BK_SELECT_TIP_CLICK, cuid);
		return (!StringUtils.isEmpty(flag) && Value.PARAM_YES.equals(flag.trim()));
	}
	
	public static boolean isNewFridReqClick(final String cuid){
		String flag=getParamValue(Key.NEW_FRIND_REQ_FLAG_CLICK, cuid);
		return (!StringUtils.isEmpty(flag) && Value.PARAM_YES.equals(flag.trim()));
	}
	
	/**
	 * Writing PARAM_NO makes isNewFridReqClick return false, and saveNewFridReqRead writes
	 * PARAM_YES to make it true.
	 */
	public static void saveNewFridReqUnRead(final String cuid) {
		saveOrUpdate(Key.NEW_FRIND_REQ_FLAG_CLICK, Value.PARAM_NO, cuid);
	}
	
	public static void saveNewFridReqRead(final String cuid) {
		saveOrUpdate(Key.NEW_FRIND_REQ_FLAG_CLICK, Value.PARAM_YES, cuid);
	}
	
	/**
	 * The default is inverted here: a missing or empty flag, or "0", means the guide still needs
	 * showing. Only a stored value other than "0" turns it off.
	 */
	public static boolean isNeedShowTheMatterDetailHuaXuGuid(final String cuid){
		String flag=getParamValue(Key.SHOWED_MATTER_DETAIL_HUAXU_SEND_GUID, cuid);
		return (StringUtils.isEmpty(flag) || Value.PARAM_NO.equals(flag.trim()));
	}
	
	/**
	 * Stores value verbatim. isAutoPhoneNumbers treats it as on only when it trims to "1", so
	 * callers should pass Value.PARAM_YES or PARAM_NO.
	 */
	public static void setAutoPhoneNumbers(final String cuid, final String value) {
		saveOrUpdate(Key.AUTO_UP_LOAD_PHBK_FLAG, value, cuid);
	}
	
	public static void saveFixedPhoneCode(final String fixedAreaCode) {
		saveOrUpdate(Key.CURRENT_FIXED_PHONE_AREA,fixedAreaCode,WeiMiApplication.getCurrentUserInfo().getId());
	}
	
	/**
	 * Compares without trimming and uses the current user's file, so only an exact "1" enables
	 * sound; a missing key gives false.
	 */
	public static boolean isPlaySound(){
		String playSounder=getParamValue(Key.NOTICE_PLAYER_SOUNDER,WeiMiApplication.getCurrentUserInfo().getId());
		return Value.PARAM_YES.equals(playSounder);
	}
	
	public static boolean isAlertNaviRst(final String cuid) {
		String flag=getParamValue(Key.IMMEDIATELY_ALERT_NAVI_RST, cuid);
		return (!StringUtils.isEmpty(flag) && Value.PARAM_YES.equals(flag.trim()));
	}
	
	public static boolean isCheckedMarkerInfo(final String cuid) {
		String flag=getParamValue(Key.CHECKED_MARKER_INFO, cuid);
		return (!StringUtils.isEmpty(flag) && Value.PARAM_YES.equals(flag.trim()));
	}
	
	public static void  saveCheckedMarkerInfo(final String cuid){
		saveOrUpdate(Key.CHECKED_MARKER_INFO, Value.PARAM_YES, cuid);
	}
	
	/**
	 * Opens the file directly rather than through getParamValue, with the same result: an empty
	 * string when no timestamp has been saved.
	 */
	public static String getUpdateFriendTimestamp(final String cuid) {
		final SharedPreferences preferences = WeiMiApplication.getApplication().getSharedPreferences(Prefix.SHARED_PREFERENCE_NAME_PREFIX + cuid, Context.MODE_PRIVATE);
		return preferences.getString(Key.FRIEND_INFO_UPDATE_STAMP, "");
	}
	
	public static void saveFriendTimestamp(final String friendTimestamp,final String cuid){
		saveOrUpdate(Key.FRIEND_INFO_UPDATE_STAMP, friendTimestamp, cuid);
	}
	
	
	public static String getOfflineMsgsTimestamp(final String cuid) {
		final SharedPreferences preferences = WeiMiApplication.getApplication().getSharedPreferences(Prefix.SHARED_PREFERENCE_NAME_PREFIX + cuid, Context.MODE_PRIVATE);
		return preferences.getString(Key.FETCH_OFFLINE_MSGS_STAMP, "");
	}
	
	public static void saveOfflineMsgsTimestamp(final String offlineMsgsTimestamp,final String cuid){
		saveOrUpdate(Key.FETCH_OFFLINE_MSGS_STAMP, offlineMsgsTimestamp, cuid);
	}

	/**
	 * Exact match with "1", with no trim, read from the current user's file rather than a cuid
	 * argument.
	 */
	public static boolean isNotWorkSendSms4Msg(){
		String flag=getParamValue(Key.NOT_WORK_SEND_SMS_4_MSG,WeiMiApplication.getCurrentUserInfo().getId());
		return (Value.PARAM_YES.equals(flag));
	}
	
	/**
	 * Opens the per-user file on every call and writes one string with commit(), which writes
	 * synchronously before returning; its boolean result is ignored. Any existing value under the
	 * key is replaced, so save and update are the same operation.
	 */
	public static void saveOrUpdate(final String key, final String value,final String cuid) {
		final SharedPreferences preferences = WeiMiApplication.getApplication().getSharedPreferences(Prefix.SHARED_PREFERENCE_NAME_PREFIX + cuid, Context.MODE_PRIVATE);
	    final Editor edit = preferences.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	/**
	 * Marks a matter as deleted by storing its id as both key and value in the user's preference
	 * file. Matter ids therefore share the key space with the Key constants and count toward the
	 * entry total in isNeedUpdate.
	 */
	public static void deleteHelpMatter(final String matterId,final String cuid) { 
		saveOrUpdate(matterId, matterId,cuid);
	}
	
	/**
	 * A matter counts as deleted when any non-empty value is stored under its id.
	 */
	public static boolean isDeletedHelpMatter(final String matterId,final String cuid) {
		String matId=getParamValue(matterId,cuid);
		return !StringUtils.isEmpty(matId);
	}
	
	/**
	 * Central read: opens the user's file and returns the stored string, or "" when the key is
	 * absent. Every write in this class uses putString, so getString matches the stored type.
	 */
	public static String getParamValue(final String key,final String cuid) {
		final SharedPreferences preferences = WeiMiApplication.getApplication().getSharedPreferences(Prefix.SHARED_PREFERENCE_NAME_PREFIX + cuid, Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}
	
	
	/**
	 * Counts every entry in the file, including deleted-matter ids, and returns true when there
	 * are fewer than PRAMAS_COUNTER (4). For example, a file with three keys, or a new empty file,
	 * gives true. The argument forms the file name suffix exactly as cuid does elsewhere.
	 */
	public static boolean isNeedUpdate(final String currentUserPhone){ 
		final SharedPreferences preferences = WeiMiApplication.getApplication().getSharedPreferences(Prefix.SHARED_PREFERENCE_NAME_PREFIX + currentUserPhone, Context.MODE_PRIVATE);
		return preferences.getAll().size() < Key.PRAMAS_COUNTER;
	}
	
	/**
	 * These strings are the names written into the preferences file, so changing a value strands
	 * anything already saved under the old string.
	 */
	public interface Key{
 
		/**
		 * friend info update timestamp
		 */
		public static final String FRIEND_INFO_UPDATE_STAMP="friend_info_update_stamp";
		
		/**
		 * off-line message timestamp
		 */
		public static final String FETCH_OFFLINE_MSGS_STAMP="fetch_offline_msgs_stamp";
		
		/**
		 * 是否震动
		 */
		public static final String KEY_SHOCK = "key_shock";
		
		/**
		 * 是否播放铃声
		 */
		public static final String KEY_TONE = "key_tone";
		 

		/**
		 * my location address
		 */
		public static final String MY_LOCATION_ADDRESS="my_location_address";
		
		/**
		 * hide float bar flag
		 */
		public static final String HIDE_FLOAT_BAR="hide_float_bar";
		
		/**
		 * user forced exited flag
		 */
		public static final String USER_FORCED_EXITED="user_forced_exited";

		/**
		 * matter  Synchronous time
		 */
		public static final String MATTER_LIST_SYNCHRONOUS_TIME="matter_list_synchronous_time";
		
		/**
		 * acq acts  Synchronous time
		 */
		public static final String ACQ_ACTS_SYNCHRONOUS_TIME="acq_acts_synchronous_time";
		
		/**
		 * matter  Synchronous time
		 */
		public static final String MATTER_ALONE_LIST_SYNCHRONOUS_TIME="matter_alone_list_synchronous_time";
		
		/**
		 * matter  Synchronous time
		 */
		public static final String MATTER_FAVOUR_LIST_SYNCHRONOUS_TIME="matter_favour_list_synchronous_time";
		
		
		/**
		 * matter  Synchronous time
		 */
		public static final String MATTER_DYNAMIC_SYNCHRONOUS_TIME="matter_dynamic_list_synchronous_time";
		/**
		 * instant message to SMS
		 */
		public static final String NOT_WORK_SEND_SMS_4_MSG="NOT_WORK_SEND_SMS_4_MSG";
		
		/**
		 * play sound on notice
		 */
		public static final String NOTICE_PLAYER_SOUNDER="player_sounder";
		
		/**
		 * user inputed fixed phone call telephar code 
		 */
		public static final String CURRENT_FIXED_PHONE_AREA = "current_fixed_phone_area";
		
		/**
		 * current number invalid flag
		 */
		public static final String CURRENT_NUMBER_INVALID = "current_number_invalid";
		
		/**
		 * current email invalid flag
		 */
		public static final String CURRENT_EMAIL_INVALID = "current_email_invalid";
		
		/**
		 * auto upload phone book flag
		 */
		public static final String AUTO_UP_LOAD_PHBK_FLAG = "auto_upload_phone_book_flag";
		
		/**
		 * is click phone tip flag
		 */
		public static final String PHONE_BK_SELECT_TIP_CLICK = "PHONE_BK_SELECT_TIP_CLICK";
		
		/**
		 * new friend request click flag
		 */
		public static final String NEW_FRIND_REQ_FLAG_CLICK = "NEW_FRIND_REQ_FLAG_CLICK";
		
		/***
		 * huaxu send guide key
		 */
		public static final String SHOWED_MATTER_DETAIL_HUAXU_SEND_GUID = "need_showed_dialog_matter_detail";
		
		/**
		 * has new titbits
		 */
		public static final String HAS_NEW_TITBIS = "has_new_titbits";
		
		/**
		 * has new matter letter
		 */
		public static final String HAS_NEW_MATTER_LETTER = "has_new_matter_letter";

		/**
		 * has new comments
		 */
		public static final String HAS_NEW_COMMENTS = "has_new_comments";
		
		/**
		 * has new ACQ_ACTS
		 */
		public static final String HAS_NEW_ACQ_ACTS = "has_new_acq_acts";
		
		/**
		 * has new comments
		 */
		public static final String HAS_NEW_ACQ_CMTS = "has_new_acq_cmts";
		
		
		/**
		 *   navigation option when the other side is offline
		 */
		public static final String NAVI_OTHER_SIDE_OFFLINE_OPTION = "NAVI_OTHER_SIDE_OFFLINE_OPTION";
		
		/**
		 *  alert navigation result immediately
		 */
		public static final String IMMEDIATELY_ALERT_NAVI_RST = "IMMEDIATELY_ALERT_NAVI_RST";
		
		/**
		 *  whether marker info has been checked
		 */
		public static final String CHECKED_MARKER_INFO = "if_checked_marker_info";
		
		/**
		 * fewer stored params than this means an update is needed
		 */
		public static final int PRAMAS_COUNTER = 4;
	}
	
	/**
	 * The file name is this prefix plus the id. String concatenation turns a null id into
	 * "prefix_null", so every call with a null id shares one file.
	 */
	public interface Prefix {
		public static final String SHARED_PREFERENCE_NAME_PREFIX="prefix_";
	}
	
	/**
	 * Flags are stored as these one-character strings rather than booleans, so readers compare
	 * strings and writers must pass exactly these values.
	 */
	public interface Value {
		public static final String PARAM_YES = "1";
		
		public static final String PARAM_NO = "0";
		 
	}
	
	
}
