/*
 * Holds one act template's descriptive fields and converts them to and from JSON. getJson writes
 * id, name, thumbnails, desc, html_url, zip_url, price and time, and the creator factories read
 * the same keys, each only when it is present. A round trip therefore restores those eight fields,
 * while defualtTmpl and download, which are never serialized, come back false.
 */
package com.drarazo.weimi.matter.act;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class HuaXuTmplInfo implements Serializable {

	private static final long serialVersionUID = 2135646397391805990L;
	private String id;
	private String name;
	/**
	 * 模板缩略图路径
	 */
	private String thumbnails;
	/**
	 * 模板预览Url
	 */
	private String html_url;
	/**
	 * 模板下载zip包Url
	 */
	private String zip_url;
	/**
	 * 模板介绍
	 */
	private String desc;
	/**
	 * 模板价格
	 */
	private double price = 0;
	/**
	 * 更新时间
	 */
	private long time = 0;

	/**
	 * 默认模板
	 */
	private boolean defualtTmpl = false;
	/**
	 * 是否已经下载
	 */
	private boolean download = false;

	/**
	 * On a JSONException the result is the text of an empty JSON object rather than a partly
	 * written document.
	 */
	public String getJson() {

		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();

			jsonStringer.key("id").value(id);
			jsonStringer.key("name").value(name);
			jsonStringer.key("thumbnails").value(thumbnails);
			jsonStringer.key("desc").value(desc);
			jsonStringer.key("html_url").value(html_url);
			jsonStringer.key("zip_url").value(zip_url);
			jsonStringer.key("price").value(price);
			jsonStringer.key("time").value(time);

			jsonStringer.endObject();
		} catch (JSONException e) {
			return new JSONObject().toString();
		}

		return jsonStringer.toString();
	}

	/**
	 * Keys are copied in the order listed. A value that cannot be read as the expected type
	 * throws, which ends the copying and leaves the later fields at their defaults; for example, a
	 * non-numeric price leaves price at 0 and time at 0 while the earlier strings stay set.
	 */
	public static HuaXuTmplInfo creator(JSONObject json) {
		HuaXuTmplInfo matterTemplate = new HuaXuTmplInfo();
		try {

			if (json.has("id")) {
				matterTemplate.setId(json.getString("id"));
			}

			if (json.has("name")) {
				matterTemplate.setName(json.getString("name"));
			}

			if (json.has("thumbnails")) {
				matterTemplate.setThumbnails(json.getString("thumbnails"));
			}

			if (json.has("desc")) {
				matterTemplate.setDesc(json.getString("desc"));
			}

			if (json.has("html_url")) {
				matterTemplate.setHtml_url(json.getString("html_url"));
			}

			if (json.has("zip_url")) {
				matterTemplate.setZip_url(json.getString("zip_url"));
			}

			if (json.has("price")) {
				matterTemplate.setPrice(json.getDouble("price"));
			}

			if (json.has("time")) {
				matterTemplate.setTime(json.getLong("time"));
			}
		} catch (JSONException e) {
		}
		return matterTemplate;
	}

	public static HuaXuTmplInfo creator(String jstr) {
		// Text that cannot be parsed falls back to this empty object, so the caller gets a
		// template with every field at its default instead of an exception.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(jstr);
		} catch (JSONException e) {
		}
		return creator(jsonObject);
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHtml_url() {
		return html_url;
	}

	public void setHtml_url(String html_url) {
		this.html_url = html_url;
	}

	public String getZip_url() {
		return zip_url;
	}

	public void setZip_url(String zip_url) {
		this.zip_url = zip_url;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * This flag is set only through its setter; neither getJson nor creator reads or writes it.
	 */
	public boolean isDefualtTmpl() {
		return defualtTmpl;
	}

	public void setDefualtTmpl(boolean defualtTmpl) {
		this.defualtTmpl = defualtTmpl;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

}
