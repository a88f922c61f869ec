/*
 * Maps friend records between the friends_info_tab table, server JSON and FriendsInfo objects.
 * Except creater, which is handed a database, every method works through the application's
 * ContentResolver at FriendsInfoProvider.CONTENT_URI. Rows are keyed by the pair userId plus
 * cur_phone (CUID), so one friend can be stored once per logged-in account. The query methods bind
 * that pair in a where clause, read the first usable row and close the cursor. The saveOrUpdate
 * overloads fill ContentValues and share one private upsert that updates by the pair and inserts
 * when nothing matched.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonManager;

import java.util.HashSet;
import java.util.Set;

import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsInfoHolder {

	/**
	 * Column-name constants used by the schema builder, the queries and FriendsInfoProvider, which
	 * implements this interface to use them unqualified.
	 */
	public interface Table {

		String TABLE_NAME = "friends_info_tab";

		// 城市
		String cityno = "cityno";

		// 个人生日
		String birthday = "birthday";

		// 性别
		String sex = "sex";

		// 导航号
		String navigationNumber = "navigationNumber";

		// 区域号码
		String areaCode = "areaCode";

		// 毕业学校
		String finishSchool = "finishSchool";

		// 邮编
		String postcode = "postcode";

		// 呢称
		String nickName = "nickName";

		// 手机号码
		String mobilePhoneNumber = "mobilePhoneNumber";

		// 其它联系人
		String otherContact = "otherContact";

		// 电子邮箱
		String email = "email";

		// 备注名称
		String rmkNm = "headImage";

		// 年龄
		String age = "age";

		// 微米号
		String userId = "userId";

		// 固话
		String fixPhoneNumber = "fixPhoneNumber";

		// 真实性名
		String realName = "realName";
		
		String rasoid = "rasoid";
		
		// relationKey
		String rk = "rk";
		
		//relation_type
		String rt = "rt";
		//relationFrom
		String rf = "rf";
		//个人签名
		String sign = "sign";
		//头像相对路径
		String headImagePath = "headImagePath";
		
		// 当前手机号码
		String CUID = "cur_phone";
		
		/**
		 * Projection for the full-row queries; cursorFriendsInfo looks up each of these 23 names,
		 * so a cursor lacking any of them cannot be converted. rmkNm's value is the string
		 * headImage, so the remark name is stored and read under a column called headImage.
		 */
		String[] CLOUMNS = {
				cityno, birthday, sex, navigationNumber, areaCode,
				finishSchool, postcode, nickName, mobilePhoneNumber, otherContact,
				email, rmkNm, age, userId, fixPhoneNumber,realName,rasoid,rf,rk,rt,sign,headImagePath,CUID
				};

	}

	// 表格结构
	public static void creater(SQLiteDatabase db) {

		// 表名
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		// Builds a single CREATE TABLE IF NOT EXISTS statement, so running it on a database that
		// already has the table changes nothing. _id is the autoincrement key, while lookups use
		// userId and cur_phone, which carry no unique constraint.
		createSQL.append(Table.TABLE_NAME);
		// 字段
		createSQL.append(" (");
		createSQL.append("_id");
		createSQL.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append(Table.cityno);
		// SQLite does not enforce varchar lengths, so values longer than these sizes are still
		// stored in full.
		createSQL.append(" varchar(10) , ");
		createSQL.append(Table.birthday);
		createSQL.append(" varchar(20) , ");
		createSQL.append(Table.sex);
		createSQL.append(" varchar(1) , ");
		createSQL.append(Table.navigationNumber);
		createSQL.append(" varchar(16) , ");
		createSQL.append(Table.areaCode);
		createSQL.append(" varchar(10) , ");
		createSQL.append(Table.finishSchool);
		createSQL.append(" varchar(30) , ");
		createSQL.append(Table.postcode);
		createSQL.append(" varchar(10) , ");
		createSQL.append(Table.nickName);
		createSQL.append(" varchar(20) , ");
		createSQL.append(Table.mobilePhoneNumber);
		createSQL.append(" varchar(50) , ");
		createSQL.append(Table.fixPhoneNumber);
		createSQL.append(" varchar(50) , ");
		createSQL.append(Table.otherContact);
		createSQL.append(" varchar(50) , ");
		createSQL.append(Table.email);
		createSQL.append(" varchar(50) , ");
		createSQL.append(Table.rmkNm);
		createSQL.append(" TEXT , ");
		createSQL.append(Table.age);
		createSQL.append(" varchar(3) , ");
		createSQL.append(Table.userId);
		createSQL.append(" varchar(34) , ");
		
		createSQL.append(Table.rasoid);
		createSQL.append(" varchar(10) , ");
		createSQL.append(Table.rf);
		createSQL.append(" varchar(2) , ");
		createSQL.append(Table.rk);
		createSQL.append(" varchar(2) , ");
		createSQL.append(Table.rt);
		createSQL.append(" varchar(2) , ");
		createSQL.append(Table.sign);
		// sign is the only column with a default, so a row inserted without it holds an empty
		// string instead of NULL.
		createSQL.append(" varchar(200)  DEFAULT '', ");
		createSQL.append(Table.headImagePath);
		createSQL.append(" TEXT , ");
		//登录自己的用户
		createSQL.append(Table.CUID);
		createSQL.append(" varchar(20) , ");
		
		// realName is appended last because it is the one column with no trailing comma before the
		// closing parenthesis; a column added after it needs a comma here.
		createSQL.append(Table.realName);
		createSQL.append(" varchar(20) ");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}

	/**
	 * 查找登录自己的信息
	 * */
	public static synchronized FriendsInfo querySelf(final String uid) {
		// Passes uid as both userId and cur_phone, so it finds the row an account keeps about
		// itself, or null if there is none.
		return FriendsInfoHolder.queryByUid(uid,uid);
	}

	/**
	 * 查找登录微米uid.
	 */
	public static synchronized FriendsInfo queryByUid(final String uid,final String cuid) {
		FriendsInfo friendsInfo = null;

		ContentResolver resolver = WeiMiApplication.getApplication()
				.getContentResolver();
		String where = Table.userId + "=?" + " and " + Table.CUID + "=? ";
		// Concatenating with "" turns a null uid or cuid into the text "null", which is then bound
		// as a literal value.
		String[] params = { uid + "",cuid+"" };
		Cursor cursor = resolver.query(FriendsInfoProvider.CONTENT_URI,
				Table.CLOUMNS, where, params, null);
		// Only the first matching row is converted; with no match the method returns null, and the
		// cursor is closed either way.
		if (cursor != null && cursor.moveToFirst())
			friendsInfo = cursorFriendsInfo(cursor);
		if (cursor != null)
			cursor.close();
		return friendsInfo;
	}

	/**
	 * 查找登录微米uid.
	 */
	public static synchronized FriendsInfo queryByUid(final String uid) {
		FriendsInfo friendsInfo = null;

		ContentResolver resolver = WeiMiApplication.getApplication()
				.getContentResolver();
		// Filters on userId alone, so when the same friend is stored under several accounts the
		// row returned is whichever the provider yields first.
		String where = Table.userId + "=? ";
		String[] params = { uid + "" };
		Cursor cursor = resolver.query(FriendsInfoProvider.CONTENT_URI,
				Table.CLOUMNS, where, params, null);
		if (cursor != null && cursor.moveToFirst())
			friendsInfo = cursorFriendsInfo(cursor);
		if (cursor != null)
			cursor.close();
		return friendsInfo;
	}

	/**
	 * 依据手机号码查找好友
	 * */
	public static synchronized FriendsInfo queryByPhone(final String number, final String cuid) {
		FriendsInfo friendsInfo = null;

		ContentResolver resolver = WeiMiApplication.getApplication()
				.getContentResolver();
		String where = Table.mobilePhoneNumber + "=? and "+Table.CUID+"=? ";
		String[] params = { number,cuid };
		Cursor cursor = resolver.query(FriendsInfoProvider.CONTENT_URI,
				Table.CLOUMNS, where, params, null);
		if (cursor != null && cursor.moveToFirst())
			do {
				friendsInfo = cursorFriendsInfo(cursor);
			} while (cursor.moveToNext() && friendsInfo==null);
		if (cursor != null)
			cursor.close();
		return friendsInfo;
	}
	/**
	 * 查找有关系好友的手机号码
	 * */
	public static synchronized Set<String> queryPhoneNumbers(final String cuid) {
		// The HashSet drops duplicates when one number appears on several related rows.
		Set<String>phones = new HashSet<String>();
		ContentResolver resolver = WeiMiApplication.getApplication()
				.getContentResolver();
		String where = Table.rt + " =? AND "+Table.CUID+"=? ";
		// The relation-type index is bound as text to match rt, which is stored as varchar.
		String[] params = { ""+PersonManager.IPerson.RelationType.HAS_RELATION.getIndex(),cuid+"" };
		Cursor cursor = resolver.query(FriendsInfoProvider.CONTENT_URI,
				new String[]{Table.mobilePhoneNumber}, where, params, null);
		if (cursor != null && cursor.moveToFirst())
			do {
				String phone = cursor.getString(cursor.getColumnIndex(Table.mobilePhoneNumber));
				// A row whose number is NULL adds null to the set, since HashSet accepts it.
				phones.add(phone);
			} while (cursor.moveToNext() );
		if (cursor != null)
			cursor.close();
		return phones;
	}
	/**
	 * 依据uid查找phone
	 * */
	public static synchronized String queryPhoneNumber(final String frid, final String currentPhone) {
		// Starts as the empty string, so a friend with no matching row yields "" rather than null.
		String phone="";

		ContentResolver resolver = WeiMiApplication.getApplication()
				.getContentResolver();
		String where = Table.userId + "=? and " + Table.CUID + "=? ";
		String[] params = { frid, currentPhone };
		Cursor cursor = resolver.query(FriendsInfoProvider.CONTENT_URI,
				new String[]{Table.mobilePhoneNumber}, where, params, null);
		if (cursor != null && cursor.moveToFirst())
			do {
				phone = cursor.getString(cursor.getColumnIndex(Table.mobilePhoneNumber));
			} while (cursor.moveToNext() && StringUtils.isEmpty(phone));
		if (cursor != null)
			cursor.close();
		return phone;
	}

	/**
	 * 依据手机uid.
	 */
	public static String queryUid(final String number,final String currentPhone) {
		// Unlike the lookups above, this one is not synchronized. It returns the userId stored for
		// a phone number under one account, or "" when no row matches.
		String uid = "";

		ContentResolver resolver = WeiMiApplication.getApplication()
				.getContentResolver();
		String whereid = Table.mobilePhoneNumber + "=? and "+ Table.CUID+"=? ";
		String[] params = { number,currentPhone };
		Cursor cursor = resolver.query(FriendsInfoProvider.CONTENT_URI,
				new String[]{Table.userId}, whereid, params, null);
		if (cursor != null && cursor.moveToFirst())
			do {
				uid = cursor.getString(cursor.getColumnIndex(Table.userId));
			} while (cursor.moveToNext() && StringUtils.isEmpty(uid));
		if (cursor != null)
			cursor.close();
		return uid;
	}

	/**
	 * Copies each column of the cursor's current row into a new FriendsInfo. The caller must
	 * already have positioned the cursor and projected all of CLOUMNS, because getColumnIndex
	 * returns -1 for an absent column and getString then fails. The cursor is neither moved nor
	 * closed here.
	 */
	public static FriendsInfo cursorFriendsInfo(final Cursor cursor) {
		FriendsInfo friendsInfo = new FriendsInfo();
		friendsInfo.setCity(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.cityno)));
		friendsInfo.setBirthday(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.birthday)));
		friendsInfo.setSex(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.sex)));
		friendsInfo.setNavigationNumber(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.navigationNumber)));
		friendsInfo.setAreaCode(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.areaCode)));
		friendsInfo
				.setFinishSchool(cursor.getString(cursor
						.getColumnIndex(FriendsInfoHolder.Table.finishSchool)));
		friendsInfo.setPostcode(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.postcode)));
		friendsInfo.setNickName(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.nickName)));
		friendsInfo.setMobilePhoneNumber(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.mobilePhoneNumber)));
		friendsInfo.setOtherContact(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.otherContact)));
		friendsInfo.setEmail(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.email)));
		friendsInfo.setRmkNm(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.rmkNm)));
		friendsInfo.setAge(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.age)));
		friendsInfo.setUserId(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.userId)));
		friendsInfo.setFixPhoneNumber(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.fixPhoneNumber)));
		friendsInfo.setRealName(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.realName)));
		friendsInfo.setRasoid(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.rasoid)));
		friendsInfo.setRf(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.rf)));
		friendsInfo.setRk(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.rk)));
		friendsInfo.setRt(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.rt)));
		friendsInfo.setSign(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.sign)));
		friendsInfo.setHeadImagePath(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.headImagePath)));
		friendsInfo.setCuid(cursor.getString(cursor
				.getColumnIndex(FriendsInfoHolder.Table.CUID)));
		return friendsInfo;
	}

	/**
	 * Reads rk for a friend whose rt is "1" under one account and maps it through
	 * Relation.valueBy; if no such row exists, the result stays RECOMEND.
	 */
	public static PersonManager.IPerson.Relation getRelation(String userId,final String cuid) {
		// Any id that StringUtils.isEmpty judges empty is bound as the empty string.
		userId = StringUtils.isEmpty(userId) ? "" : userId;
		PersonManager.IPerson.Relation relation = PersonManager.IPerson.Relation.RECOMEND;
		Context app = WeiMiApplication.getApplication();
		ContentResolver resolver = app.getContentResolver();
		String where = Table.userId + "=? and "+ Table.rt + "=? and "+ Table.CUID + "=? ";
		// rt is matched against the literal "1", not against a RelationType index as in
		// queryPhoneNumbers.
		String[] params = { userId  ,"1",cuid};
		Cursor cursor = resolver.query(FriendsInfoProvider.CONTENT_URI,new String[]{Table.rk},
				where, params, null);
		if (cursor != null && cursor.moveToFirst())
			relation = PersonManager.IPerson.Relation.valueBy(cursor.getInt(cursor.getColumnIndex(Table.rk)));
		if (null != cursor)
			cursor.close();
		return relation;
	}

	/**
	 * Applies a server record with upper-case keys (CITY, NICK, PHNUM …) to the row for uid under
	 * cuid. Only keys present in the JSON are put, so on update the absent fields keep their
	 * stored values; on insert they are NULL, or '' for sign.
	 */
	public static void saveOrUpdate(final JSONObject userinfo,final String uid,final String cuid) throws JSONException {
		ContentValues values = new ContentValues();

		if (userinfo.has("CITY")) {
			values.put(Table.cityno, valueOf(userinfo, "CITY"));
		}
		if (userinfo.has("BIRTH")) {
			values.put(Table.birthday, valueOf(userinfo, "BIRTH"));
		}
		if (userinfo.has("SEX")) {
			values.put(Table.sex, valueOf(userinfo, "SEX"));
		}
		if (userinfo.has("NVNU")) {
			values.put(Table.navigationNumber, valueOf(userinfo, "NVNU"));
		}
		if (userinfo.has("AREACODE")) {
			values.put(Table.areaCode, valueOf(userinfo, "AREACODE"));
		}

		if (userinfo.has("SCHOOL")) {
			values.put(Table.finishSchool, valueOf(userinfo, "SCHOOL"));
		}

		if (userinfo.has("POSTCODE")) {
			values.put(Table.postcode, valueOf(userinfo, "POSTCODE"));
		}

		if (userinfo.has("NICK")) {
			values.put(Table.nickName, valueOf(userinfo, "NICK"));
		}

		if (userinfo.has("PHNUM")) {
			values.put(Table.mobilePhoneNumber, valueOf(userinfo, "PHNUM"));
		}

		if (userinfo.has("CONTACT")) {
			values.put(Table.otherContact, valueOf(userinfo, "CONTACT"));
		}

		if (userinfo.has("EMAIL")) {
			values.put(Table.email, valueOf(userinfo, "EMAIL"));
		}

		if (userinfo.has("RMKNM")) {
			values.put(Table.rmkNm, valueOf(userinfo, "RMKNM"));
		}

		if (userinfo.has("AGE")) {
			values.put(Table.age, valueOf(userinfo, "AGE"));
		}


		if (userinfo.has("FIXPHONE")) {
			values.put(Table.fixPhoneNumber, valueOf(userinfo, "FIXPHONE"));
		}
		if (userinfo.has("RNAME")) {
			values.put(Table.realName, valueOf(userinfo, "RNAME"));
		}
		// CUID, userId and rk are always written, so every save through this overload resets rk to
		// MUTUAL's ordinal whatever was stored before; rt is never set here.
		values.put(Table.CUID, cuid);
		values.put(Table.userId, uid);
		values.put(Table.rk,PersonManager.IPerson.Relation.MUTUAL.ordinal());
		if (userinfo.has("RF")) {
			values.put(Table.rf, valueOf(userinfo, "RF"));
		}
		if (userinfo.has("RASOID")) {
			values.put(Table.rasoid, valueOf(userinfo, "RASOID"));
		}
		if (userinfo.has("SIGN")) {
			values.put(Table.sign, valueOf(userinfo, "SIGN"));
		}
		if (userinfo.has("HEADIMGPATH")) {
			values.put(Table.headImagePath, valueOf(userinfo, "HEADIMGPATH"));
		}
		saveOrupdate(values, uid,cuid);
	}
	
	/**
	 * Same upsert for a friend object with camelCase keys: the account comes from currentPhone,
	 * the friend id from the object's own userId.
	 */
	public static void saveOrUpdate(final JSONObject friend,final String currentPhone) throws JSONException {
		ContentValues values = new ContentValues();
		
		if (friend.has("city")) {
			values.put(Table.cityno, valueOf(friend, "city"));
		}
		if (friend.has("birthday")) {
			values.put(Table.birthday, valueOf(friend, "birthday"));
		}
		if (friend.has("sex")) {
			values.put(Table.sex, valueOf(friend, "sex"));
		}
		if (friend.has("navigationNumber")) {
			values.put(Table.navigationNumber, valueOf(friend, "navigationNumber"));
		}
		if (friend.has("areaCode")) {
			values.put(Table.areaCode, valueOf(friend, "areaCode"));
		}
		
		if (friend.has("finishSchool")) {
			values.put(Table.finishSchool, valueOf(friend, "finishSchool"));
		}
		
		if (friend.has("postcode")) {
			values.put(Table.postcode, valueOf(friend, "postcode"));
		}
		
		if (friend.has("nickName")) {
			values.put(Table.nickName, valueOf(friend, "nickName"));
		}
		
		if (friend.has("mobilePhoneNumber")) {
			values.put(Table.mobilePhoneNumber, valueOf(friend, "mobilePhoneNumber"));
		}
		
		if (friend.has("otherContact")) {
			values.put(Table.otherContact, valueOf(friend, "otherContact"));
		}
		
		if (friend.has("email")) {
			values.put(Table.email, valueOf(friend, "email"));
		}
		
		if (friend.has("rmkNm")) {
			values.put(Table.rmkNm, valueOf(friend, "rmkNm"));
		}
		
		if (friend.has("age")) {
			values.put(Table.age, valueOf(friend, "age"));
		}
		
		if (friend.has("userId")) {
			values.put(Table.userId, valueOf(friend, "userId"));
		}
		
		if (friend.has("fixPhoneNumber")) {
			values.put(Table.fixPhoneNumber, valueOf(friend, "fixPhoneNumber"));
		}
		
		if (friend.has("realName")) {
			values.put(Table.realName, valueOf(friend, "realName"));
		}
		values.put(Table.CUID, currentPhone);
		// rk falls back to MUTUAL's ordinal only when the JSON lacks it, so an rk supplied in the
		// object is kept.
		if (friend.has("rk")) {
			values.put(Table.rk, valueOf(friend, "rk"));
		}else{
			values.put(Table.rk, PersonManager.IPerson.Relation.MUTUAL.ordinal());
		}
		if (friend.has("rt")) {
			values.put(Table.rt, valueOf(friend, "rt"));
		}
		if (friend.has("rf")) {
			values.put(Table.rf, valueOf(friend, "rf"));
		}
		if (friend.has("rasoid")) {
			values.put(Table.rasoid, valueOf(friend, "rasoid"));
		}
		if (friend.has("sign")) {
			values.put(Table.sign, valueOf(friend, "sign"));
		}
		if (friend.has("headImagePath")) {
			values.put(Table.headImagePath, valueOf(friend, "headImagePath"));
		}
		// valueOf is called for userId even when that key is absent, which throws JSONException
		// before anything is written; an object without userId saves nothing.
		saveOrupdate(values, valueOf(friend, "userId"),currentPhone);
	}
	
	/**
	 * getString throws JSONException for a missing key, which is why the callers test has first.
	 * Non-string values are rendered as text, e.g. {"AGE":25} gives "25", and a value whose text
	 * is "null", as a JSON null renders, becomes "".
	 */
	public static String valueOf(final JSONObject json,final String key) throws JSONException {
		String rs = json.getString(key);
		if ("null".equals(rs)) {
			rs = "";
		}
		rs = StringUtils.isEmpty(rs) ? "" : rs;

		return rs;
	}

	/**
	 * Runs an UPDATE on rows matching userId and cur_phone and inserts the same values only when
	 * no row changed. If duplicates exist, every matching row is updated.
	 */
	private static void saveOrupdate(final ContentValues values,final String uid,final String currentPhone) {
		Context app = WeiMiApplication.getApplication();
		ContentResolver resolver = app.getContentResolver();
		String where = Table.userId + "=? and "+ Table.CUID + "=? ";
		String[] params = { uid ,currentPhone};

		int rows = resolver.update(FriendsInfoProvider.CONTENT_URI, values,
				where, params);
		// On the insert path the row is created from exactly these values, so callers must include
		// userId and cur_phone for later lookups to find it.
		if (rows <= 0) {
			resolver.insert(FriendsInfoProvider.CONTENT_URI, values);
		}
	}

	/**
	 * Puts every column, including nulls from getters that were never set, so unlike the JSON
	 * overloads an update here overwrites all stored fields; rk is taken from getRelation().
	 */
	public static void saveOrUpdate(final FriendsInfo friendsInfo) {
		ContentValues values = new ContentValues();

		values.put(Table.cityno, friendsInfo.getCity());
		values.put(Table.birthday, friendsInfo.getBirthday());
		values.put(Table.sex, friendsInfo.getSex());
		values.put(Table.navigationNumber, friendsInfo.getNavigationNumber());
		values.put(Table.areaCode, friendsInfo.getAreaCode());
		values.put(Table.finishSchool, friendsInfo.getFinishSchool());
		values.put(Table.postcode, friendsInfo.getPostcode());
		values.put(Table.nickName, friendsInfo.getNickName());
		values.put(Table.mobilePhoneNumber,
				friendsInfo.getMobilePhoneNumber());
		values.put(Table.otherContact, friendsInfo.getOtherContact());
		values.put(Table.email, friendsInfo.getEmail());
		values.put(Table.rmkNm, friendsInfo.getRmkNm());
		values.put(Table.age, friendsInfo.getAge());
		values.put(Table.userId, friendsInfo.getUserId());
		values.put(Table.fixPhoneNumber, friendsInfo.getFixPhoneNumber());
		values.put(Table.realName, friendsInfo.getRealName());
		values.put(Table.rasoid, friendsInfo.getRasoid());
		values.put(Table.rf, friendsInfo.getRf());
		values.put(Table.rt, friendsInfo.getRt());
		values.put(Table.rk, friendsInfo.getRelation());
		values.put(Table.sign, friendsInfo.getSign());
		values.put(Table.headImagePath, friendsInfo.getHeadImagePath());
		values.put(Table.CUID, friendsInfo.getCuid());

		// The upsert key is the object's own userId and cuid.
		saveOrupdate(values, friendsInfo.getUserId(),friendsInfo.getCuid());
	}

}
