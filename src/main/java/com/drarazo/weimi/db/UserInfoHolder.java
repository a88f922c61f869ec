/*
 * Persists the current user's profile in user_info_tab through UserInfoProvider's content URI and
 * reads it back. saveOrUpdate merges fields from a server JSON object into a UserInfo and then
 * calls save. save clears the table before inserting, so afterwards the table holds just that
 * user's row. getLastUserInfo reads the first row back and decodes the password. logout records a
 * flag in SystemParamHolder and empties the table. The public methods are static synchronized, so
 * within this process they do not interleave with each other.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;

import org.bu.android.misc.Encryptstr;
import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoHolder {
	
	public interface Table {
		static final String TABLE_NAME = "user_info_tab";
		/**
		 * getLastUserInfo uses this projection. Neither realName nor sign has a column, so both
		 * are lost after a save and reload.
		 */
		final static String[] COLUMNS = new String[] {"user_id", "info_number", "info_pwd" ,
			"info_number_loc" , "info_sex", "info_nav_modify" , "i_head_icon",
			"i_nickName", "i_age","i_brith_day","i_city_str","i_email"};
		
		static final String USER_ID = "user_id";// UID
		static final String PHONE = "info_number";// 唯米注册账号
		static final String PASSWORD = "info_pwd";// 密码
		static final String VALNOTOR_NO = "info_number_loc";// 唯米帐号
		static final String SEX = "info_sex";
		static final String NVMDFG = "info_nav_modify";
		static final String HEAD_ICON = "i_head_icon";
		
		static final String NIKE_NAME = "i_nickName";
		static final String AGE = "i_age";
		static final String BRITH_DAY = "i_brith_day";
		static final String CITY_STR = "i_city_str";
		static final String EMAIL = "i_email";
		
	}
	
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(Table.TABLE_NAME);
		// Columns are read by name, so their order here need not match COLUMNS. SQLite does not
		// enforce varchar lengths, so the text "false" fits in the varchar(2) nav column. The int
		// sex value is stored in a varchar column and read back with getInt.
		createSQL.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");

		createSQL.append(Table.PHONE);
		createSQL.append(" varchar(20) , ");
		
		createSQL.append(Table.USER_ID);
		createSQL.append(" varchar(50),");
		
		createSQL.append(Table.PASSWORD);
		createSQL.append(" varchar(50),");
		
		createSQL.append(Table.HEAD_ICON);
		createSQL.append(" varchar(50),");
		
		createSQL.append(Table.VALNOTOR_NO);
		createSQL.append(" varchar(20),");

		createSQL.append(Table.NIKE_NAME);
		createSQL.append(" varchar(20),");
		
		createSQL.append(Table.AGE);
		createSQL.append(" varchar(5),");
		
		createSQL.append(Table.BRITH_DAY);
		createSQL.append(" varchar(20),");

		
		createSQL.append(Table.CITY_STR);
		createSQL.append(" varchar(30),");
		

		createSQL.append(Table.EMAIL);
		createSQL.append(" varchar(30),");
		

		createSQL.append(Table.SEX);
		createSQL.append(" varchar(3),");
		
		
		
		
		createSQL.append(Table.NVMDFG);
		createSQL.append(" varchar(2)");
		
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}
	
	public synchronized static void logout(){
		// The flag is written before the rows are deleted, and it is stored as the text "true".
		SystemParamHolder.saveOrUpdate("logut_outed", String.valueOf(true));
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(UserInfoProvider.CONTENT_URI, null, null);
	}
	
	/**
	 * getInstance creates this on the first call. The class has no instance fields, so the
	 * instance carries no state.
	 */
	private static UserInfoHolder instance = null;
	
	public static UserInfoHolder getInstance() {
        if (instance == null) {
        	instance = new UserInfoHolder();
        }
        return instance;
    }
	
	private UserInfoHolder() { }

	/**
	 * Only keys present in the JSON overwrite fields; absent keys keep the values userInfo already
	 * had. SEX is read with getInt, so a non-numeric value throws JSONException. RMKNM is stored
	 * as the head icon. The whole object is then saved, replacing the previous row.
	 */
	public synchronized static UserInfo saveOrUpdate(JSONObject friend , UserInfo userInfo) throws JSONException{

		if (friend.has("UID")) {
			userInfo.setId(valueOf(friend,"UID"));
		}
		
		if (friend.has("CITY")) {
			userInfo.setCity(valueOf(friend,"CITY"));
		}

		if (friend.has("BIRTH")) {
			userInfo.setBrithDay(valueOf(friend,"BIRTH"));
		}
		
		if (friend.has("SEX")) {
			userInfo.setSex(friend.getInt("SEX"));
		}
		
		if (friend.has("NVNU")) {
			userInfo.setValnotorNo(valueOf(friend,"NVNU"));
		}
		

		if (friend.has("NICK")) {
			userInfo.setNickName(valueOf(friend,"NICK"));
		}
		
		if (friend.has("PHNUM")) {
			userInfo.setPhone(valueOf(friend,"PHNUM"));
		}
		
		if (friend.has("EMAIL")) {
			userInfo.setEmail(valueOf(friend,"EMAIL"));
		}
	
		if (friend.has("RMKNM")) {
			userInfo.setHeadIcon(valueOf(friend,"RMKNM"));
		}
		
		if (friend.has("AGE")) {
			userInfo.setAge(valueOf(friend,"AGE"));
		}
		
		save(userInfo);
		
		return userInfo;
	}
	
	private synchronized static String valueOf(JSONObject friend , String key) throws JSONException{
		String rs = friend.getString(key);
		// org.json's getString returns the text "null" for a JSON null. For example, {"CITY":null}
		// yields "null" here, which this step turns into "".
		if("null".equals(rs)){
			rs = "";
		}
		if(StringUtils.isEmpty(rs)){
			rs = "";
		}
		return rs;
	}
	
	
	public synchronized static void save(UserInfo userInfo){
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		// The delete runs before the null check, so save(null) just empties the table.
		contentResolver.delete(UserInfoProvider.CONTENT_URI, null, null);
		if (userInfo != null) {
			// The password is stored encrypted; getLastUserInfo reverses this with
			// Encryptstr.decode.
			String password = Encryptstr.encrypt(userInfo.getPassword());

			contentResolver.delete(UserInfoProvider.CONTENT_URI, null, null);

			ContentValues values = new ContentValues();
			values.put(Table.USER_ID, userInfo.getId());
			values.put(Table.PHONE, userInfo.getPhone());
			values.put(Table.PASSWORD, password);
			values.put(Table.VALNOTOR_NO, userInfo.getValnotorNo());
			values.put(Table.SEX, userInfo.getSex());
			// Stored as "true" or "false" and parsed back with Boolean.valueOf.
			values.put(Table.NVMDFG, String.valueOf(userInfo.isNaviChanged()));
			values.put(Table.NIKE_NAME, userInfo.getNickName());
			values.put(Table.AGE, userInfo.getAge());
			values.put(Table.BRITH_DAY, userInfo.getBrithDay());
			values.put(Table.CITY_STR, userInfo.getCity());
			values.put(Table.EMAIL, userInfo.getEmail());
			values.put(Table.HEAD_ICON, userInfo.getHeadIcon());
			contentResolver.insert(UserInfoProvider.CONTENT_URI, values);
			// The account number is also recorded under the key last_user_lh_id in
			// SystemParamHolder.
			SystemParamHolder.saveOrUpdate("last_user_lh_id", userInfo.getValnotorNo());
		}
	}
	
	public synchronized static String getLastUserNaviNumber() {
		return SystemParamHolder.getLastLHID();
	}

	/**
	 * Returns null when the cursor is null or has no rows, and reads only the first row. The
	 * cursor is closed in both cases.
	 */
	public synchronized static UserInfo getLastUserInfo() {
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		Cursor cursor = contentResolver.query(UserInfoProvider.CONTENT_URI, Table.COLUMNS, null, null, null);
		UserInfo userInfo = null;
		if (cursor != null && cursor.moveToFirst()) {
			userInfo = new UserInfo();
			userInfo.setPassword(Encryptstr.decode(cursor.getString(cursor
					.getColumnIndex(Table.PASSWORD))));
			userInfo.setId(cursor.getString(cursor
					.getColumnIndex(Table.USER_ID)));
			userInfo.setPhone(cursor.getString(cursor
					.getColumnIndex(Table.PHONE)));
			userInfo.setValnotorNo(cursor.getString(cursor
					.getColumnIndex(Table.VALNOTOR_NO)));

			userInfo.setNickName(cursor.getString(cursor
					.getColumnIndex(Table.NIKE_NAME)));
			userInfo.setAge(cursor.getString(cursor
					.getColumnIndex(Table.AGE)));
			userInfo.setBrithDay(cursor.getString(cursor
					.getColumnIndex(Table.BRITH_DAY)));
			userInfo.setCity(cursor.getString(cursor
					.getColumnIndex(Table.CITY_STR)));
			userInfo.setEmail(cursor.getString(cursor
					.getColumnIndex(Table.EMAIL)));
			userInfo.setHeadIcon(cursor.getString(cursor
					.getColumnIndex(Table.HEAD_ICON)));
			userInfo.setSex(cursor.getInt(cursor
					.getColumnIndex(Table.SEX)));
			userInfo.setNaviChanged(Boolean.valueOf(cursor.getString(cursor
					.getColumnIndex(Table.NVMDFG))));
		}
		if (cursor != null) {
			cursor.close();
		}
		return userInfo;
	}

}
