/*
 * Holds one contact entry that travels between components as a Parcel or through Java
 * serialization, and converts to and from PersonInfo and FriendsInfo. Every field starts as an
 * empty string, a fixed number or an enum default, so getters return a value until a setter stores
 * something else. writeToParcel and the Parcel constructor share one positional field order,
 * because the Parcel carries no field names. getKey and getDisplayName each walk a fixed fallback
 * chain of fields. The static factories and copy build a fresh instance through the setters.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.drarazo.weimi.db.SexType;
import com.calrelor.sptas.R;

import java.io.Serializable;

import org.bu.android.app.ModleInfo;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.pinyin.HanziToPinyinHolder;

/*联系人信息*/
@SuppressLint("ParcelCreator")
public class ContactInfo extends ModleInfo implements Parcelable,PersonManager.IPerson,Serializable{
 
 	
	/**
	 * Fixed so serialized instances keep deserializing after the class is rebuilt; changing it
	 * makes previously serialized data unreadable.
	 */
	private static final long serialVersionUID = -6722142984182177761L;
	
	private String   _id  = "";
	
	//本机通讯录ID，weimi本机通讯录ID
	private String   c_id = "";
	//系统ID
	private String   frid = "";
	
	//手机号码
	private String   number = "";
	//备注
	private String   noteName 	   = "";
	//真实姓名
    private String   realName = "";
	//昵称
	private String   nickName = "";
	
	//微米号
	private String   lh_id = "";
	
	private String   tag = "";
	
	private int  avatarRes = -1;
	
	/**
	 * type, relation and relationFrom are not written to the Parcel, so an instance rebuilt from a
	 * Parcel holds DataType.CONTACT, Relation.NULL and RelationFrom.PHONE_BK here, whatever the
	 * sender held.
	 */
	private  DataType type 	  = DataType.CONTACT;
	private  Relation relation = Relation.NULL;
	
	private String relationType = "";
	
	private RelationFrom relationFrom = RelationFrom.PHONE_BK;
	private String relationFromObjId  = "";
	
	private String   sort_key = "";
	
	/**
	 * Defaults to "0" here, while creator(PersonInfo) sets it to "" instead.
	 */
	private String   dataVersion = "0";
	
	private String   sign 	  = "";
	
	private String   cuid 	  = "";
	
	private boolean  selected = false;
	private boolean  fixed 	  = false;
	private String   thread_id = "";
	
	private boolean  selector = false;
	private boolean  unRead = false;
	
	private String  admsg = "";	
	
	/**
	 * Reads in exactly the order writeToParcel writes; moving, adding or removing a read without
	 * the matching write shifts every later field onto the wrong value.
	 */
	public ContactInfo(Parcel in){
		_id	= in.readString();
		c_id = in.readString();
		frid  = in.readString();
		number 	   	  = in.readString();
		noteName 	  = in.readString();
		realName = in.readString();
		nickName    = in.readString();
		lh_id = in.readString();
		tag = in.readString();
		avatarRes= in.readInt();
		relationType =  in.readString();
		relationFromObjId   = in.readString();
		sort_key = in.readString();
		dataVersion = in.readString();
		sign        = in.readString();
		cuid        = in.readString();
		// Booleans travel as ints, and only 1 reads as true, so any other stored value becomes
		// false.
		selected    = in.readInt()!=1 ? false:true;
		fixed       = in.readInt()!=1 ? false:true; 
		thread_id   = in.readString();
		selector    = in.readInt()!=1 ? false:true; 
		unRead      = in.readInt()!=1 ? false:true; 
		
		admsg       = in.readString();
	}
	
	public ContactInfo(){
		
	}
	
	/**
	 * Builds a placeholder entry marked by a fixed _id and the selector flag; all other fields
	 * keep their defaults.
	 */
	public ContactInfo(boolean selector) {
		_id = "s_e_l_e_c_t_o_r";
		this.selector = selector;
	}
	
	/**
	 * Returns the first non-empty of frid, number and lh_id. For example, frid "" and number "n1"
	 * give "n1". When all three are empty, the empty lh_id is returned.
	 */
	public String getKey(){
		String key = frid;
		if(StringUtils.isEmpty(key)){
		   key = number;
		}
		
		if(StringUtils.isEmpty(key)){
		   key = lh_id;
		}
		
		return key;
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the wire format the Parcel constructor reads back; a new field must go
		// at the same position in both places.
		dest.writeString(_id);
		dest.writeString(c_id);
		dest.writeString(frid);
		dest.writeString(number);
		dest.writeString(noteName);
		dest.writeString(realName);
		dest.writeString(nickName);
		dest.writeString(lh_id);
		dest.writeString(tag);
		dest.writeInt(avatarRes);
		dest.writeString(relationType);
		dest.writeString(relationFromObjId);
		dest.writeString(sort_key);
		dest.writeString(dataVersion);
		dest.writeString(sign);
		dest.writeString(cuid);
		// Booleans are written as 1 or 0 to match the "== 1" test on reading.
		dest.writeInt(selected?1:0);
		dest.writeInt(fixed?1:0);
		dest.writeString(thread_id);
		dest.writeInt(selector?1:0);
		dest.writeInt(unRead?1:0);
		dest.writeString(admsg);
	}
	
	/**
	 * Parcelable lookup point; createFromParcel simply delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
		
		@Override
		public ContactInfo[] newArray(int size) {
			return new ContactInfo[size];
		}
		
		@Override
		public ContactInfo createFromParcel(Parcel source) {
			return new ContactInfo(source);
		}
	};	
	
	/*创建本地通讯录*/
	public static ContactInfo creator4Local(String _cid, String _name,String _sort_key){	
		// Sets only sort key, name, c_id, type and the default avatar. frid stays empty, so
		// isFridUser is false for the result.
		ContactInfo info = new ContactInfo();
		info.setSort_key(_sort_key);
		info.setRealName(_name);
		info.setC_id(_cid);
		info.setType(DataType.CONTACT);
		info.setAvatarRes(R.drawable.ic_default_photo);
		return info;
		
	}	
	
	/*是否是微米*/
	public boolean isWeiMi(){
		// True only when frid equals this fixed literal; getFrid has already turned an empty frid
		// into "".
		return "65e759f45681499aa9fb5c43ba6c5eac".equals(getFrid());
	}
	
    /*转换成PersonInfo*/
	public PersonInfo convert(){
		PersonInfo info = new PersonInfo();
		
		info.setId(getFrid());
		info.setLh_id(getLh_id());
		info.setNumber(getNumber());
		info.setNickName(getNickName());
		// The PersonInfo real name receives the display name, so a non-empty note name wins over
		// the real name.
		info.setRealName(getDisplayName());
		
		return info;
	}
	
	/**
	 * noteName gets the person's display name and realName the real name. sort_key is the simple
	 * pinyin of that display name, so ordering follows the shown name.
	 */
	public static ContactInfo creator(PersonInfo personInfo){
		ContactInfo info = new ContactInfo();
		
		info.setAvatarRes(R.drawable.ic_default_photo);
		info.setC_id("");
		info.setCuid("");
		info.setDataVersion("");
		info.setFixed(false);
		info.setFrid(personInfo.getId());
		info.setLh_id(personInfo.getLh_id());
		info.setNickName(personInfo.getNickName());
		info.setNoteName(personInfo.getDisplayName());
		info.setNumber(personInfo.getNumber());
		info.setRealName(personInfo.getRealName());
		info.setRelation(Relation.NULL);
		info.setRelationFrom(RelationFrom.PHONE_BK);
		info.setRelationFromObjId("");
		info.setSelected(false);
		info.setSign("");
		info.setSort_key(HanziToPinyinHolder.getSimplePinYin(personInfo.getDisplayName()));
		info.setTag("");
		info.setType(DataType.CONTACT);
		
		return info;
		
	}	
	
	public boolean isFridUser(){
		// Any non-empty frid counts, including the fixed value that isWeiMi checks.
		return !StringUtils.isEmpty(getFrid());
	}

	/**
	 * _id, thread_id, selector, unRead, admsg and relationType are not set here, so the new
	 * instance keeps their defaults for those fields.
	 */
	public ContactInfo copy(){
		ContactInfo info = new ContactInfo();
	 	
		info.setAvatarRes(avatarRes);
		info.setC_id(c_id);
		info.setCuid(cuid);
		info.setDataVersion(dataVersion);
		info.setFixed(fixed);
		info.setFrid(frid);
		info.setLh_id(lh_id);
		info.setNickName(nickName);
		info.setNoteName(noteName);
		info.setNumber(number);
		info.setCND(number,dataVersion);
		info.setRealName(realName);
		info.setRelation(relation);
		info.setRelationFrom(relationFrom);
		info.setRelationFromObjId(relationFromObjId);
		info.setSelected(selected);
		info.setSign(sign);
		info.setSort_key(sort_key);
		info.setTag(tag);
		info.setType(type);
		
		return info;
	}
	
	@Override
	public ContactInfo clone(){
		// Delegates to copy, so the clone has the same field coverage as copy.
		return copy();
	}

	public void setCND(String _number,String _dataVersion){
		this.setNumber(_number);
		this.setDataVersion(_dataVersion);
	}

	public String getDisplayName(){
		return getDisplayName(this);
	}
	
	/**
	 * Returns the first non-empty of noteName, realName, nickName, lh_id and number. For example,
	 * noteName "" and realName "Li" yield "Li". When every field is empty, the number value is
	 * returned as is.
	 */
	public static String getDisplayName(ContactInfo contactInfo){
		String disp = contactInfo.getNoteName();
 
		if(StringUtils.isEmpty(disp)){
		   disp = contactInfo.getNoteName();
		   
		   if(StringUtils.isEmpty(disp)){
			  disp =contactInfo.getRealName();
			  
			  if(StringUtils.isEmpty(disp)){
				 disp = contactInfo.getNickName();
				 
				 if(StringUtils.isEmpty(disp)){
					disp = contactInfo.getLh_id();
					if(StringUtils.isEmpty(disp)){
					   disp = contactInfo.getNumber();
					}
				 }
			  }
		   }
		}				
	
		return disp;
	}
	
	@Override
	public String toString(){
		// Joins the four name fields with the character Ξ in the fixed order note name, nick name,
		// real name, lh_id.
		return getNoteName() 
			   + "Ξ" + getNickName()
			   + "Ξ" + getRealName()
			   + "Ξ" + getLh_id();
	}
	
	public FriendsInfo friendsCreator(){

	    // The first argument is this contact's relation index as a decimal string, the second is
	    // always the HAS_RELATION index, and the third is frid.
	    FriendsInfo info = new FriendsInfo(getRelation().getIndex()+"",
	    		RelationType.HAS_RELATION.getIndex()+"",
	    		frid);
	    
	    // Profile fields this class does not hold are filled with empty strings, age with "0" and
	    // sex with SexType.NULL.
	    info.setAge("0");
	    info.setAreaCode("");
	    info.setBirthday("");
	    info.setCity("");
	    info.setCuid("");
	    info.setEmail("");
	    info.setFinishSchool("");
	    info.setFixPhoneNumber("");
	    info.setMobilePhoneNumber(number);
	    info.setNavigationNumber(lh_id);
	    info.setNickName(nickName);
	    info.setRmkNm(noteName);
	    info.setOtherContact("");
	    info.setPostcode("");
	    info.setRasoid(relationFromObjId);
	    info.setRealName(realName);
	    // Enum indexes are sent as decimal strings by concatenating them with "".
	    info.setRf(relationFrom.index+"");
	    info.setRt(relation.getIndex()+"");
	    info.setSex(SexType.NULL.index+"");
	    info.setSign(sign);
	    info.setUserId(frid);
	    
		return info;
	}	

	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getFrid() {
		// Normalizes an empty frid to "", unlike the other getters, which return fields as stored.
		return StringUtils.isEmpty(frid)?"":frid;
	}

	public void setFrid(String frid) {
		this.frid = frid;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLh_id() {
		return lh_id;
	}

	public void setLh_id(String lh_id) {
		this.lh_id = lh_id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getAvatarRes() {
		return avatarRes;
	}

	public void setAvatarRes(int avatarRes) {
		this.avatarRes = avatarRes;
	}

	public DataType getType() {
		return type;
	}

	public void setType(DataType type) {
		this.type = type;
	}

	public Relation getRelation() {
		return relation;
	}

	public void setRelation(Relation relation) {
		this.relation = relation;
	}

	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public RelationFrom getRelationFrom() {
		return relationFrom;
	}

	public void setRelationFrom(RelationFrom relationFrom) {
		this.relationFrom = relationFrom;
	}

	public String getRelationFromObjId() {
		return relationFromObjId;
	}

	public void setRelationFromObjId(String relationFromObjId) {
		this.relationFromObjId = relationFromObjId;
	}

	public String getThread_id() {
		return thread_id;
	}

	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	/**
	 * There is no setter; selector is set only by the boolean constructor or read from a Parcel.
	 */
	public boolean isSelector() {
		return selector;
	}

	public String getRelationType() {
		return relationType;
	}

	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

	public boolean isUnRead() {
		return unRead;
	}

	public void setUnRead(boolean unRead) {
		this.unRead = unRead;
	}

	public String getAdmsg() {
		return admsg;
	}

	public void setAdmsg(String admsg) {
		this.admsg = admsg;
	}

}
