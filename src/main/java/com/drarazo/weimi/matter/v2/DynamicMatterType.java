/*
 * Lists the kinds of dynamics entry, each with a string flag, a description, a title color
 * resource and an icon resource. The is* methods and valueBy decide a kind only by comparing flag
 * strings.
 */
package com.drarazo.weimi.matter.v2;

import com.calrelor.sptas.R;

public enum DynamicMatterType {
	FLAG_NULL("","",R.color.v2_color_black,R.drawable.translate1x1),
	FLAG_MATTER("1","事情",R.color.v2_color_black,R.drawable.v2_matter_list_matter),
	FLAG_LETTER("2","事情通知",R.color.v2_color_red,R.drawable.v2_matter_list_notice),
	FLAG_CHG_HUAXU("3","花絮修改",R.color.v2_color_yellow,R.drawable.v2_matter_list_acts),
	FLAG_OPEN_MATTER("4","公开的事情",R.color.v2_color_green,R.drawable.v2_matter_list_open),
	FLAG_NEW_CMTS("5","新的评论",R.color.v2_color_blue,R.drawable.v2_matter_list_newcmts);
	
	/**
	 * These field initializers are overwritten by the constructor arguments for every constant.
	 */
	public String flag = "";
	public String desc = "";
	public int titleColor = R.color.v2_color_blue;
	public int icon = R.drawable.translate1x1;
	
	private DynamicMatterType(String flag,String desc,int titleColor,int icon){
		this.flag = flag;
		this.desc = desc;
		this.titleColor = titleColor;
		this.icon = icon; 
	}
	
	public boolean isMatter(){
		return FLAG_MATTER.flag.equals(this.flag);
	}
	
	public boolean isLetter(){
		return FLAG_LETTER.flag.equals(this.flag);
	} 
	
	public boolean isChngHuaXu(){
		return FLAG_CHG_HUAXU.flag.equals(this.flag);
	}
	
	public boolean isOpenMatter(){
		return FLAG_OPEN_MATTER.flag.equals(this.flag);
	}
	
	public boolean isNewCmts(){
		return FLAG_NEW_CMTS.flag.equals(this.flag);
	}
	
	/**
	 * Each known flag is compared against the given one, so a null flag, an unknown flag or the
	 * empty flag all give FLAG_NULL; for example, valueBy("3") returns FLAG_CHG_HUAXU.
	 */
	public static DynamicMatterType valueBy(String flag){
		DynamicMatterType rst = FLAG_NULL;
		if(FLAG_LETTER.flag.equals(flag)) rst = FLAG_LETTER;
		else
		if(FLAG_MATTER.flag.equals(flag)) rst = FLAG_MATTER;
		else
		if(FLAG_CHG_HUAXU.flag.equals(flag)) rst = FLAG_CHG_HUAXU;
		else
		if(FLAG_OPEN_MATTER.flag.equals(flag)) rst = FLAG_OPEN_MATTER;
		else
		if(FLAG_NEW_CMTS.flag.equals(flag)) rst = FLAG_NEW_CMTS;
		return rst;
	}

	
}
