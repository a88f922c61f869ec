/*
 * Serializable record for a matter template. getJson writes id, name, thumbnails, desc, html_url,
 * zip_url, price and time, and both creator methods read the same keys back. The defualtTmpl and
 * download flags are never part of the JSON. A template counts as default when its flag is set or
 * its id is empty, "default" or "0"; getId then reports "default".
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.misc.NullFilterHolder;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class MatterTmplInfo implements Serializable {

	private static final long serialVersionUID = 2135646397391805990L;

	private String id;

	private String name;

	private String thumbnails;

	private String desc;

	private String html_url;

	private String zip_url;

	private double price = 0.0;

	private long time = 0;

	/**
	 * ORed with the id check in isDefualtTmpl, so clearing this flag alone does not make a
	 * template non-default.
	 */
	private boolean defualtTmpl = false;

	/**
	 * Neither serialized nor read by creator; it is set only through setDownload.
	 */
	private boolean download = false;

	public MatterTmplInfo() {
		
	}

	/**
	 * The id is forced to "default", so the result is a default template even when the argument is
	 * false, because isDeftTmpl matches the id.
	 */
	public MatterTmplInfo(boolean defualtTmpl) {
		this.defualtTmpl = defualtTmpl;
		this.id = "default";
		this.time = 0;
		this.desc = "";
		this.thumbnails = "assets://resources/ic_default_matter_tmpl.png";
		this.name = "普通记事";
	}

	/**
	 * Writes the raw id field rather than getId(), so an id of "0" is written as "0". A
	 * JSONException, for example from a non-finite price, yields "{}".
	 */
	public String getJson() {
		JSONStringer st = new JSONStringer();
		try {
			st.object();
			st.key("id").value(id);
			st.key("name").value(name);
			st.key("thumbnails").value(thumbnails);
			st.key("desc").value(desc);
			st.key("html_url").value(html_url);
			st.key("zip_url").value(zip_url);
			st.key("price").value(price);
			st.key("time").value(time);
			st.endObject();
		} catch (JSONException e) {
			return new JSONObject().toString();
		}
		return st.toString();
	}

	/**
	 * jsonObj must be non-null. Keys are read in order, and the first getter that fails stops the
	 * rest without an exception. For example, {"id":"7","price":"x","time":5} gives id 7, price
	 * 0.0 and time 0.
	 */
	public static MatterTmplInfo creator(JSONObject jsonObj) {
		MatterTmplInfo matterTemplate = new MatterTmplInfo();
		try {
			if (jsonObj.has("id")) {
				matterTemplate.setId(jsonObj.getString("id"));
			}
			if (jsonObj.has("name")) {
				matterTemplate.setName(jsonObj.getString("name"));
			}
			if (jsonObj.has("thumbnails")) {
				matterTemplate.setThumbnails(jsonObj.getString("thumbnails"));
			}
			if (jsonObj.has("desc")) {
				matterTemplate.setDesc(jsonObj.getString("desc"));
			}
			if (jsonObj.has("html_url")) {
				matterTemplate.setHtml_url(jsonObj.getString("html_url"));
			}
			if (jsonObj.has("zip_url")) {
				matterTemplate.setZip_url(jsonObj.getString("zip_url"));
			}
			if (jsonObj.has("price")) {
				matterTemplate.setPrice(jsonObj.getDouble("price"));
			}
			if (jsonObj.has("time")) {
				matterTemplate.setTime(jsonObj.getLong("time"));
			}
		} catch (JSONException e) {
			// DONOTHING !
		}
		return matterTemplate;
	}

	/**
	 * An unparsable string leaves the empty object, which yields a record with all fields at their
	 * defaults.
	 */
	public static MatterTmplInfo creator(String jstr) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj = new JSONObject(jstr);
		} catch (JSONException e) {
			// DONOTHING !
		}
		return creator(jsonObj);
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Normalizes the default ids; for example, a stored id of "0" or an empty id is returned as
	 * "default".
	 */
	public String getId() {
		return isDefualtTmpl() ? "default" : id;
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

	public boolean isDefualtTmpl() {
		return defualtTmpl || isDeftTmpl();
	}

	/**
	 * Emptiness is judged by NullFilterHolder.isEmpety.
	 */
	private boolean isDeftTmpl() {
		boolean deft = false;
		if (NullFilterHolder.isEmpety(id) || "default".equals(id) || "0".equals(id)) {
			deft = true;
		}
		return deft;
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
