/*
 * Lists the contact actions. Each constant carries a Chinese display label in name, and NULL has
 * an empty label.
 */
package com.drarazo.weimi.contact;

public enum ContactAppType {
	NULL(""),
 	CALL("呼叫"), NAVI("导航"), FIX_NAVI("获取位置"), SMS("短信"), CHAT(
 			"闲聊"), EVENT("说事"), ADD_CONTACT("添加熟人"), CALL_TIP(
 			"联系提醒 "), INVATION("邀请使用");
 	
	String name = "";

	private ContactAppType(String name) {
		this.name = name;
	}
}
