/*
 * Holds one location: coordinates, address and city fields, display and share strings, limit and
 * edit flags, a POI category and a map of serializable extras. Serializable and the Parceler
 * annotation let it be passed between components. The extras bridge to Android Bundles: putExtras
 * copies bundle entries into the map, and getExtras builds a Bundle from them. POIType maps a
 * numeric index or description text to a category and falls back to NULL when nothing matches.
 */
package com.drarazo.weimi.location;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcel;

/**
 * 定位信息
 *
 */
@Parcel
public class LocationInfo implements Serializable {

	private static final long serialVersionUID = -7668157280854487330L;

	/**
	 * The 0.0f float literal widens to double 0.0, so a new instance sits at 0,0 until it is set.
	 */
	private double latitude	= 0.0f;

	private double longitude= 0.0f;

	/**
	 * String fields start empty rather than null.
	 */
	private String cityCode	= "";
	
	private String city	= "";

	private String addr 	= "";

	private String shareUrl	= "";

	private String cuid 	= "";

	private String number 	= "";
	
	private String display 	= "";
	
	private boolean limit 	= false;
	
	/**
	 * getExtras returns a new Bundle on each call, so edits to that bundle do not reach this map.
	 */
	private Map<String,Serializable> extras =new HashMap<String, Serializable>();
	
	/**
	 * Defaults to the NULL constant, not a null reference.
	 */
	private POIType type =POIType.NULL ;

	public  LocationInfo() {
	}

	public  LocationInfo(double latitude,double longitude,String addr){
		this.latitude = latitude;
		this.longitude= longitude;
		this.addr	  = addr;
	}
	
	/**
	 * Only sets the flag; the coordinates stay 0,0.
	 */
	public LocationInfo(boolean limit) {
		this.limit=limit ;
	}
	
	public boolean hasLocation(){
		// Both values must be strictly positive, so latitude 39.9 with longitude -75.1 gives
		// false, as does any point with a zero or negative coordinate.
		return  latitude>0 && longitude>0 ?true:false ;
	}
	
	public Bundle getExtras(){
		Bundle bundle=new Bundle() ;
		for(String key:extras.keySet()){
			bundle.putSerializable(key, extras.get(key));
		}
		return bundle ;
	}
	
	public void putExtras(Bundle bundle){
		// Keys already present are overwritten by the bundle's values, and other existing keys are
		// kept.
		for(String key:bundle.keySet()){
			extras.put(key, bundle.getSerializable(key)) ;
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
    }

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isLimit() {
		return limit;
	}

	public void setLimit(boolean limit) {
		this.limit = limit;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getCityCode() {
		return cityCode;
	}
	
	

	public String getCity() {
		return city;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Each category pairs an index from 0 to 20 with a Chinese description used by valueBy.
	 */
	public static enum POIType{
		NULL(0,"未知"),
		QICHE_FUWU(1,"汽车服务"),
		QICHE_XIAOSHOU(2,"汽车销售"),
		QICHE_WEIXIU(3,"汽车维修"),
		MOTUOCHE_FUWU(4,"摩托车服务"),
		CANYIN_FUWU(5,"餐饮服务"),
		GOUWU_FUWU(6,"购物服务"),
		SHENGHUO_FUWU(7,"生活服务"),
		TIYUXIUXIAN_FUWU(8,"体育休闲服务"),
		YILIAOBAOJIAN_FUWU(9,"医疗保健服务"),
		ZHUSU_FUWU(10,"住宿服务"),
		FENGJING_MINGSHENG(11,"风景名胜"),
		SHANGWU_ZHUZHAI(12,"商务住宅"),
		ZHENGFU_SHETUAN(13,"政府机构及社会团体"),
		KEJIAO_WENHUA_FUWU(14,"科教文化服务"),
		JIAOTONG_SHESHI_FUWU(15,"交通设施服务"),
		JINRONG_BAOXIAN_FUWU(16,"金融保险服务"),
		GONGSI_QIYE(17,"公司企业"),
		DAOLU_FUSHU_SHESHI(18,"道路附属设施"),
		DIMING_DIZHI_XINXI(19,"地名地址信息"),
		GONGGONG_SHESHI(20,"公共设施");
		
		/**
		 * Public and non-final, so index and des can be changed at run time.
		 */
		public int index =0 ;
		
		public String des = "" ;
		
		private POIType(int index,String des) {
			this.index=index ;
			this.des=des ;
		}
		
		/**
		 * Checks the indexes one by one; an unmatched index such as 99 or -1 returns NULL.
		 */
		public static POIType valueIndex(int index){
			POIType rst = NULL ;
			if(index == NULL.index){
				rst = NULL ;
			}else if(index == QICHE_FUWU.index){
				rst = QICHE_FUWU ;
			}else if(index == QICHE_XIAOSHOU.index){
				rst = QICHE_XIAOSHOU ;
			}else if(index ==  QICHE_WEIXIU.index){
				rst =  QICHE_WEIXIU ;
			}else if(index ==  MOTUOCHE_FUWU.index){
				rst =  MOTUOCHE_FUWU ;
			}else if(index ==    CANYIN_FUWU.index){
				rst =    CANYIN_FUWU ;
			}else if(index ==    GOUWU_FUWU.index){
				rst =    GOUWU_FUWU ;
			}else if(index ==    SHENGHUO_FUWU.index){
				rst =    SHENGHUO_FUWU ;
			}else if(index == TIYUXIUXIAN_FUWU.index){
				rst = TIYUXIUXIAN_FUWU ;
			}else if(index ==    YILIAOBAOJIAN_FUWU.index){
				rst  =    YILIAOBAOJIAN_FUWU ;
			}else if(index == ZHUSU_FUWU     .index){
				rst = ZHUSU_FUWU     ;
			}else if(index ==  FENGJING_MINGSHENG.index){
				rst  =  FENGJING_MINGSHENG ;
			}else if(index ==  SHANGWU_ZHUZHAI.index){
				rst =  SHANGWU_ZHUZHAI ;
			}else if(index == ZHENGFU_SHETUAN.index){
				rst = ZHENGFU_SHETUAN ; 
			}else if(index ==KEJIAO_WENHUA_FUWU.index){
				rst =KEJIAO_WENHUA_FUWU ; 
			}else if(index ==JIAOTONG_SHESHI_FUWU.index){
				rst =JIAOTONG_SHESHI_FUWU ;
			}else if(index == JINRONG_BAOXIAN_FUWU.index){
				rst = JINRONG_BAOXIAN_FUWU ;
			}else if(index == GONGSI_QIYE.index){
				rst = GONGSI_QIYE ;
			}else if(index ==  DAOLU_FUSHU_SHESHI.index){
				rst =  DAOLU_FUSHU_SHESHI ;
			}else if(index == DIMING_DIZHI_XINXI.index){
				rst = DIMING_DIZHI_XINXI ;
			}else if(index == GONGGONG_SHESHI.index){
				rst = GONGGONG_SHESHI ;
			}
			
			return rst ;
		}
		
		/**
		 * Matches by substring in declared order, and the first match wins. NULL's text is checked
		 * first, so any input containing it returns NULL, and "汽车服务" is checked before "汽车销售". A
		 * null argument throws NullPointerException.
		 */
		public static POIType valueBy(String des){
			POIType rst = NULL ;
			if(des.indexOf(NULL.des)>-1){
				rst = NULL ;
			}else if(des.indexOf(QICHE_FUWU.des)>-1){
				rst = QICHE_FUWU ;
			}else if(des.indexOf(QICHE_XIAOSHOU.des)>-1){
				rst = QICHE_XIAOSHOU ;
			}else if(des.indexOf( QICHE_WEIXIU.des)>-1){
				rst =  QICHE_WEIXIU ;
			}else if(des.indexOf( MOTUOCHE_FUWU.des)>-1){
				rst =  MOTUOCHE_FUWU ;
			}else if(des.indexOf(   CANYIN_FUWU.des)>-1){
				rst =    CANYIN_FUWU ;
			}else if(des.indexOf(   GOUWU_FUWU.des)>-1){
				rst =    GOUWU_FUWU ;
			}else if(des.indexOf(   SHENGHUO_FUWU.des)>-1){
				rst =    SHENGHUO_FUWU ;
			}else if(des.indexOf(TIYUXIUXIAN_FUWU.des)>-1){
				rst = TIYUXIUXIAN_FUWU ;
			}else if(des.indexOf(   YILIAOBAOJIAN_FUWU.des)>-1){
				rst  =    YILIAOBAOJIAN_FUWU ;
			}else if(des.indexOf(ZHUSU_FUWU  .des     )>-1){
				rst = ZHUSU_FUWU     ;
			}else if(des.indexOf( FENGJING_MINGSHENG.des)>-1){
				rst  =  FENGJING_MINGSHENG ;
			}else if(des.indexOf( SHANGWU_ZHUZHAI.des)>-1){
				rst =  SHANGWU_ZHUZHAI ;
			}else if(des.indexOf(  ZHENGFU_SHETUAN.des)!=-1){
				rst = ZHENGFU_SHETUAN ; 
			}else if(des.indexOf(KEJIAO_WENHUA_FUWU.des)>-1){
				rst =KEJIAO_WENHUA_FUWU ; 
			}else if(des.indexOf(JIAOTONG_SHESHI_FUWU.des     )>-1){
				rst =JIAOTONG_SHESHI_FUWU ;
			}else if(des.indexOf( JINRONG_BAOXIAN_FUWU.des)!=-1){
				rst = JINRONG_BAOXIAN_FUWU ;
			}else if(des.indexOf( GONGSI_QIYE.des)!=-1){
				rst = GONGSI_QIYE ;
			}else if(des.indexOf(  DAOLU_FUSHU_SHESHI.des)>-1){
				rst =  DAOLU_FUSHU_SHESHI ;
			}else if(des.indexOf( DIMING_DIZHI_XINXI.des)!=-1){
				rst = DIMING_DIZHI_XINXI ;
			}else if(des.indexOf( GONGGONG_SHESHI.des)!=-1){
				rst = GONGGONG_SHESHI ;
			}
			return rst ;
		}
	}

	public POIType getType() {
		return type;
	}

	public void setType(POIType type) {
		this.type = type;
	}

	/**
	 * Edit flag; false until it is set.
	 */
	private boolean edit = false;

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}
	
	
}
