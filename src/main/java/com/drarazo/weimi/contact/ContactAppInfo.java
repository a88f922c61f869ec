/*
 * Holds one function cell's icon resource and type; getName reads the name from the type, so the
 * two cannot disagree.
 */
package com.drarazo.weimi.contact;

/**
 * 联系人详情中功能格子的一项：图标与功能类型，名称取自类型。
 */
public class ContactAppInfo {

	private int icon;
	private ContactAppType appType = ContactAppType.NULL;

	public ContactAppInfo(int icon, ContactAppType appType) {
		this.icon = icon;
		this.appType = appType;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return appType.name;
	}

	public ContactAppType getAppType() {
		return appType;
	}
}
