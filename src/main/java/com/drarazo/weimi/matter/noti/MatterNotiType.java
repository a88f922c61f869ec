/*
 * Maps a notification's numeric TP code to a category carrying a title and a phrase for list rows.
 * Each predicate compares getTP() with one constant's type. valueBy checks the predicates in order
 * and falls back to LETTER.
 */
package com.drarazo.weimi.matter.noti;

import com.calrelor.sptas.R;

public enum MatterNotiType{

	NULL(-1, ""  ,""),

	LETTER(0, "邀请通知" ,"邀请加入"),
	
	MODIFIED(1, "修改通知" ,"修改了"),
	
	QUITED(2, "退出通知" ,"退出了"),

	IVITED_NEWS(3, "参与通知" ,"已参与了"),
	
	MATTER_BROADCAST(4, "广播通知" ,""),
	
	;
	
	public int type = 0;
	/**
	 * Every constant keeps this same default drawable, because the constructor never assigns
	 * notiTag.
	 */
	public int notiTag = R.drawable.translate1x1;
	
	public String desc = "";
	
	private String listDesc = "";
	
	MatterNotiType(int inType,String inDesc, String inListDesc){
		this.type = inType;
		this.desc= inDesc;
		this.listDesc = inListDesc;
	}

	public String getListDesc() {
		return listDesc;
	}
	
	/**
	 * For example, TP 4 gives MATTER_BROADCAST, while TP 7 or -1 matches no predicate and gives
	 * LETTER. NULL is therefore never returned here.
	 */
	public static MatterNotiType valueBy(MatterNotiInfo inMatterNotiInfo){
		MatterNotiType tp = LETTER;
		if(isLetter(inMatterNotiInfo)){
			tp = LETTER;
		} else if(isModified(inMatterNotiInfo)){
			tp =MODIFIED;
		} else if(isQuited(inMatterNotiInfo)){
			tp =QUITED;
		} else if(isInvitNews(inMatterNotiInfo)){
			tp =IVITED_NEWS;
		}else if(isBroadCast(inMatterNotiInfo)){
			tp =MATTER_BROADCAST;
		}
		return tp;
	}
	
	
	/**
	 * getTP() is called on the argument directly, so a null info throws NullPointerException in
	 * this and every other predicate.
	 */
	public static boolean isLetter(MatterNotiInfo inMatterNotiInfo){
		return inMatterNotiInfo.getTP() == LETTER.type;
	}
	
	public static boolean isModified(MatterNotiInfo inMatterNotiInfo){
		return inMatterNotiInfo.getTP() == MODIFIED.type;
	}
	
	public static boolean isQuited(MatterNotiInfo inMatterNotiInfo){
		return inMatterNotiInfo.getTP() == QUITED.type;
	}
	
	public static boolean isInvitNews(MatterNotiInfo inMatterNotiInfo){
		return inMatterNotiInfo.getTP() == IVITED_NEWS.type;
	}
	
	public static boolean isBroadCast(MatterNotiInfo inMatterNotiInfo){
		return inMatterNotiInfo.getTP() == MATTER_BROADCAST.type;
	}
	
}
