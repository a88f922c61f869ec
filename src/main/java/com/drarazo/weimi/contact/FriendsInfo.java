/*
 * Holds one friend's or contact's profile as string fields and converts it to and from other
 * forms. It is filled from a server JSON object by creator(JSONObject), from a UserInfo, or by the
 * factories creator4WeiMi and creator4Stranger. It converts outward into a PersonInfo, a
 * ContactInfo or an existing UserInfo. rk and rf hold relation codes that toContactInfo turns into
 * enum values through valueBy. The record whose userId equals WEIMI_ID is a built-in entry;
 * creator4WeiMi builds and saves it on each call, and the static isWeiMi and isWeiMiPhone checks
 * compare against it.
 */
package com.drarazo.weimi.contact;

import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.calrelor.sptas.R;

import java.io.Serializable;

import org.bu.android.app.ModleInfo;
import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsInfo extends ModleInfo implements Serializable {

	private static final long serialVersionUID = 1588724790803896778L;

	/**
	 * rasoid and rf default to their own field names rather than "", so an unset value reaches
	 * RelationFrom.valueBy and setRelationFromObjId as that literal.
	 */
	private String rasoid = "rasoid";
	private String rf = "rf";
	private String city = ""; // city
	private String birthday = ""; // birthday
	/**
	 * Kept as a string; toUserInfo parses it with Integer.valueOf, so the default "-1" becomes -1.
	 */
	private String sex = "-1"; // sex
	private String areaCode = "";
	private String finishSchool = "";
	private String postcode = "";
	private String rmkNm = ""; //备注
	private String realName = "";

	private String nickName = "";
	private String navigationNumber = "";
	private String mobilePhoneNumber = "";
	private String otherContact = "";

	private String email = "";
	/**
	 * Stays a string and is copied unchanged by toUserInfo.
	 */
	private String age = "0";

	/**
	 * rk is the relation code (getRelation and getRk both return it) and rt the relation-type
	 * code; the factories fill both with enum indices written as decimal strings.
	 */
	private String rk = "";
	private String rt = "";

	private String sign = "";
	private String headImagePath = ""; // avatar

	private String userId = "";

	private String fixPhoneNumber = "";
	
	/**
	 * creator(JSONObject) reads none of these three; cuid is set from userId only by the UserInfo
	 * constructor.
	 */
	private String cuid = "" ;
	private String threadId = "" ;
	
	private String admsg = "" ;
	
	/**
	 * Marks the built-in record; isWeiMi() compares userId against it.
	 */
	public static final String WEIMI_ID = "65e759f45681499aa9fb5c43ba6c5eac" ;

	public FriendsInfo() {
		super();
	}

	/**
	 * Copies only the id, navigation number, nick name and real name, and sets cuid equal to the
	 * id; every other field keeps its default.
	 */
	public FriendsInfo( UserInfo info ) {
		super();
		this.userId = info.getId();
		this.navigationNumber = info.getValnotorNo();
		this.nickName = info.getNickName();
		this.realName = info.getRealName();
		this.cuid = userId ;
		
	}

	/**
	 * Sets only the relation codes and the id; the display fields stay empty.
	 */
	public FriendsInfo( final String rk, final String rt, final String userId ) {
		super();
		this.rk = rk;
		this.rt = rt;
		this.userId = userId;
	}

	/**
	 * The PersonInfo nick name gets getDisplayName(), not the raw nickName.
	 */
	public PersonInfo creator() {
		PersonInfo personInfo = new PersonInfo();
		personInfo.setId( this.userId );
		personInfo.setNumber( this.mobilePhoneNumber );
		personInfo.setLh_id( this.navigationNumber );
		personInfo.setNickName( this.getDisplayName() );

		return personInfo;
	}
	
	/**
	 * Takes the first non-empty value of remark name, real name, nick name, navigation number and
	 * phone. For example, rmkNm "" and realName "" with nickName "Lee" gives "Lee". If all are
	 * empty, the phone value is returned as it stands.
	 */
	public String getDisplayName() {
		String disp = getRmkNm() ;
		if( StringUtils.isEmpty( disp ) ){
			disp = getRealName() ;
		}
		if( StringUtils.isEmpty( disp ) ){
			disp = getNickName() ;
		}
		if( StringUtils.isEmpty( disp ) ){
			disp = getNavigationNumber() ;
		}
		if( StringUtils.isEmpty( disp ) ){
			disp = getMobilePhoneNumber() ;
		}
		return disp ;
	}

	public boolean isWeiMi(){
		return FriendsInfo.WEIMI_ID.equals( this.getUserId() ) ;
	}
	//-------------------------------------------------------------------------------------
	public static FriendsInfo creator4WeiMi() {
		// The enum indices become strings through +"", so an index of 2 is stored as "2".
		FriendsInfo friendsInfo = new FriendsInfo( PersonManager.IPerson.Relation.MUTUAL.getIndex()+"", PersonManager.IPerson.RelationType.HAS_RELATION.getIndex()+"", WEIMI_ID ) ;
		// 个人信息
		friendsInfo.setSign( "" );
		friendsInfo.setCity( "中国 北京" );
		friendsInfo.setMobilePhoneNumber( "" );

		// 显示信息
		friendsInfo.setRmkNm( "示例小组" );
		friendsInfo.setRealName( "示例小组" );
		friendsInfo.setNickName( "示例小组" );
		friendsInfo.setNavigationNumber( "weimi" );
		// Because it saves here, every call writes the record again, including each call made by
		// isWeiMi(String) and isWeiMiPhone.
		FriendsInfoHolder.saveOrUpdate( friendsInfo );
		return friendsInfo;
	}
	
	public static FriendsInfo creator4Stranger( PersonInfo info, String rf, String rasoid ) {
		// This record is not saved. The relation is SINGLE and the origin comes from rf and
		// rasoid. The remark name is cleared, so getDisplayName falls back to the real name.
		FriendsInfo friendsInfo = new FriendsInfo( PersonManager.IPerson.Relation.SINGLE.getIndex()+"",PersonManager.IPerson.RelationType.HAS_RELATION.getIndex()+"", info.getId() ) ;
		// 个人信息
		friendsInfo.setRf( rf );
		friendsInfo.setRasoid( rasoid );
		friendsInfo.setSign( "" );
		friendsInfo.setCity( "" );
		friendsInfo.setMobilePhoneNumber( info.getNumber() );

		// 显示信息
		friendsInfo.setRmkNm( "" );
		friendsInfo.setRealName( info.getRealName() );
		friendsInfo.setNickName( info.getNickName() );
		friendsInfo.setNavigationNumber( info.getLh_id() );
		return friendsInfo;
	}

	public ContactInfo toContactInfo( String thread_id ) {
		ContactInfo info = new ContactInfo();
		// Fields with no counterpart in this class get fixed values: the default photo, an empty
		// c_id, data version "0" and fixed=true.
		info.setAvatarRes( R.drawable.ic_default_photo );
		info.setC_id( "" );
		info.setCuid( cuid );
		info.setDataVersion( "0" );
		info.setFixed( true );
		info.setFrid( userId );
		info.setLh_id( navigationNumber );
		info.setNickName( nickName );
		info.setNoteName( rmkNm );
		info.setNumber( mobilePhoneNumber );
		info.setRealName( realName );
		// The string codes rk and rf are turned into enum values through valueBy.
		info.setRelation( PersonManager.IPerson.Relation.valueBy( this.rk ) );
		info.setRelationFrom( RelationFrom.valueBy( rf ) );
		info.setRelationFromObjId( rasoid );
		info.setSign( sign );
		info.setThread_id( thread_id );
		info.setType( PersonManager.IPerson.DataType.CONTACT );
		info.setAdmsg( admsg );
		return info;
	}

	/**
	 * Writes into the given object and returns it rather than a copy; fields of info not set here
	 * keep their earlier values, and cuid, threadId and admsg are not carried over.
	 */
	public UserInfo toUserInfo( UserInfo info ) {
		info.setAge( this.age );
		info.setBrithDay( this.birthday );
		info.setCity( this.city );
		info.setEmail( this.email );
		info.setHeadIcon( this.headImagePath );
		info.setId( this.userId );
		info.setNickName( this.nickName );
		info.setPhone( this.mobilePhoneNumber );
		info.setRealName( this.realName );
		try {
			// A non-numeric sex such as "" makes Integer.valueOf throw; the exception is swallowed
			// and info keeps its earlier sex.
			info.setSex( Integer.valueOf( this.sex ) );
		} catch ( Exception e ) {

		}
		info.setSign( this.sign );
		info.setValnotorNo( this.navigationNumber );

		return info;
	}
	
	public static boolean isWeiMi( String nv ){
		boolean rst = false ;
		// Compares nv with the built-in record's navigation number "weimi"; a null nv gives false.
		if( FriendsInfo.creator4WeiMi().getNavigationNumber().equals( nv ) ){
			rst = true ;
		}
		return rst ;
	}
	public static boolean isWeiMiPhone( String phone ){
		boolean rst = false ;
		// Same check against the built-in record's phone number.
		if( FriendsInfo.creator4WeiMi().getMobilePhoneNumber().equals( phone ) ){
			rst = true ;
		}
		return rst ;
	}
	
	/**
	 * Copies only keys present in json, whose names match the field names; absent keys keep their
	 * defaults. A JSONException from any getString ends the copying, so the object is returned
	 * partly filled, never null.
	 */
	public static FriendsInfo creator( JSONObject json ) {
		FriendsInfo friendsInfo = new FriendsInfo();
		try {
			if ( json.has( "rf" ) ) {
				friendsInfo.setRf( json.getString( "rf" ) );
			}

			if ( json.has( "rasoid" ) ) {
				friendsInfo.setRasoid( json.getString( "rasoid" ) );
			}

			if ( json.has( "city" ) ) {
				friendsInfo.setCity( json.getString( "city" ) );
			}

			if ( json.has( "birthday" ) ) {
				friendsInfo.setBirthday( json.getString( "birthday" ) );
			}

			if ( json.has( "sex" ) ) {
				friendsInfo.setSex( json.getString( "sex" ) );
			}

			if ( json.has( "navigationNumber" ) ) {
				friendsInfo.setNavigationNumber( json.getString( "navigationNumber" ) );
			}

			if ( json.has( "areaCode" ) ) {
				friendsInfo.setAreaCode( json.getString( "areaCode" ) );
			}

			if ( json.has( "finishSchool" ) ) {
				friendsInfo.setFinishSchool( json.getString( "finishSchool" ) );
			}

			if ( json.has( "postcode" ) ) {
				friendsInfo.setPostcode( json.getString( "postcode" ) );
			}

			if ( json.has( "nickName" ) ) {
				friendsInfo.setNickName( json.getString( "nickName" ) );
			}

			if ( json.has( "mobilePhoneNumber" ) ) {
				friendsInfo.setMobilePhoneNumber( json.getString( "mobilePhoneNumber" ) );
			}

			if ( json.has( "otherContact" ) ) {
				friendsInfo.setOtherContact( json.getString( "otherContact" ) );
			}

			if ( json.has( "email" ) ) {
				friendsInfo.setEmail( json.getString( "email" ) );
			}

			if ( json.has( "rmkNm" ) ) {
				friendsInfo.setRmkNm( json.getString( "rmkNm" ) );
			}


			if ( json.has( "age" ) ) {
				friendsInfo.setAge( json.getString( "age" ) );
			}

			if ( json.has( "userId" ) ) {

				friendsInfo.setUserId( json.getString( "userId" ) );
			}

			if ( json.has( "fixPhoneNumber" ) ) {
				friendsInfo.setFixPhoneNumber( json.getString( "fixPhoneNumber" ) );
			}

			if ( json.has( "realName" ) ) {
				friendsInfo.setRealName( json.getString( "realName" ) );
			}

			if ( json.has( "rk" ) ) {
				friendsInfo.setRk( json.getString( "rk" ) );
			}

			if ( json.has( "rt" ) ) {
				friendsInfo.setRt( json.getString( "rt" ) );
			}

			if ( json.has( "sign" ) ) {
				friendsInfo.setSign( json.getString( "sign" ) );
			}

			if ( json.has( "headImagePath" ) ) {
				friendsInfo.setHeadImagePath( json.getString( "headImagePath" ) );
			}

		} catch ( JSONException e ) {

		}
		return friendsInfo;
	}

	public String getCity() {
		return city;
	}

	public void setCity( String city ) {
		this.city = city;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday( String birthday ) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex( String sex ) {
		this.sex = sex;
	}

	public String getNavigationNumber() {
		return navigationNumber;
	}

	public void setNavigationNumber( String navigationNumber ) {
		this.navigationNumber = navigationNumber;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode( String areaCode ) {
		this.areaCode = areaCode;
	}

	public String getFinishSchool() {
		return finishSchool;
	}

	public void setFinishSchool( String finishSchool ) {
		this.finishSchool = finishSchool;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode( String postcode ) {
		this.postcode = postcode;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName( String nickName ) {
		this.nickName = nickName;
	}

	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	/**
	 * Alias of getMobilePhoneNumber.
	 */
	public String getNumber() {
		return mobilePhoneNumber;
	}

	public void setMobilePhoneNumber( String mobilePhoneNumber ) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public String getOtherContact() {
		return otherContact;
	}

	public void setOtherContact( String otherContact ) {
		this.otherContact = otherContact;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail( String email ) {
		this.email = email;
	}

	public String getAge() {
		return age;
	}

	public void setAge( String age ) {
		this.age = age;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId( String userId ) {
		this.userId = userId;
	}

	public String getFixPhoneNumber() {
		return fixPhoneNumber;
	}

	public void setFixPhoneNumber( String fixPhoneNumber ) {
		this.fixPhoneNumber = fixPhoneNumber;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName( String realName ) {
		this.realName = realName;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid( String cuid ) {
		this.cuid = cuid;
	}

	/**
	 * Returns rk, the same value as getRk.
	 */
	public String getRelation() {
		return rk ;
	}

	public void setRk( String rk ) {
		this.rk = rk;
	}

	public String getRt() {
		return rt;
	}


	public void setRt( String rt ) {
		this.rt = rt;
	}

	public String getHeadImagePath() {
		return headImagePath;
	}

	public void setHeadImagePath( String headImagePath ) {
		this.headImagePath = headImagePath;
	}

	public String getSign() {
		return sign;
	}

	public void setSign( String sign ) {
		this.sign = sign;
	}

	public String getRasoid() {
		return rasoid;
	}

	public void setRasoid( String rasoid ) {
		this.rasoid = rasoid;
	}

	public String getRf() {
		return rf;
	}

	public void setRf( String rf ) {
		this.rf = rf;
	}

	public String getRk() {
		return rk;
	}

	public String getRmkNm() {
		return rmkNm;
	}

	public void setRmkNm( String rmkNm ) {
		this.rmkNm = rmkNm;
	}

	@Override
	public String toString() {
		// Leaves out rf, rasoid, rmkNm, sign, threadId and admsg, and labels city as "cityno".
		return "FriendsInfo [cityno=" + city + ", birthday=" + birthday + ", sex=" + sex + ", navigationNumber=" + navigationNumber + ", areaCode=" + areaCode + ", finishSchool="
				+ finishSchool + ", postcode=" + postcode + ", nickName=" + nickName + ", mobilePhoneNumber=" + mobilePhoneNumber + ", otherContact=" + otherContact + ", email=" + email
				+ ", age=" + age + ", rk=" + rk + ", rt=" + rt + ", headImagePath=" + headImagePath + ", userId=" + userId + ", fixPhoneNumber=" + fixPhoneNumber +
				", realName=" + realName + ", cuid=" + cuid + "]";
	}

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId( String threadId ) {
		this.threadId = threadId;
	}

	public String getAdmsg() {
		return admsg;
	}

	public void setAdmsg( String admsg ) {
		this.admsg = admsg;
	}

}
