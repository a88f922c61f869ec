/*
 * Carries one web page shared from another app, along with its thumbnail path and the friend it
 * goes to. As a Serializable, it can travel as an Intent or Bundle extra.
 */
package com.drarazo.weimi.api.open;

import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.msg.v2.Msg_Type;

import java.io.Serializable;

/**
 * 第三方应用分享过来、要发给熟人的网页消息
 */
public class SendData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The field shares its name with the Msg_Type type, so the initializer names the type by its
	 * full package to reach NULL.
	 */
	private Msg_Type Msg_Type = com.drarazo.weimi.msg.v2.Msg_Type.NULL;
	/** 缩略图本地路径 */
	private String Image = "";
	/**
	 * Null until set. Once set, FriendsInfo must itself be serializable for this object to
	 * serialize.
	 */
	private FriendsInfo FriendsInfo;
	private String Url = "";
	private String Title = "";
	private String Description = "";

	public Msg_Type getMsg_Type() {
		return Msg_Type;
	}

	public void setMsg_Type(Msg_Type msg_Type) {
		Msg_Type = msg_Type;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public FriendsInfo getFriendsInfo() {
		return FriendsInfo;
	}

	public void setFriendsInfo(FriendsInfo friendsInfo) {
		FriendsInfo = friendsInfo;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	@Override
	public String toString() {
		// FriendsInfo is left out of the text.
		return "SendData [Msg_Type=" + Msg_Type + ", Image=" + Image + ", Url=" + Url + ", Title=" + Title + ", Description=" + Description + "]";
	}
}
