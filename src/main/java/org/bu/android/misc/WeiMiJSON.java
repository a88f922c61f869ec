/*
 * Wraps a JSONObject so that callers read values without checks or checked exceptions. A null
 * object given to the constructor is replaced by an empty one, so every method can use json
 * directly.
 */
package org.bu.android.misc;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSONObject whose getters never throw: a missing or null value reads as "", 0, false, or an
 * empty array or object.
 */
public class WeiMiJSON {

	private final JSONObject json;

	public WeiMiJSON(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	/**
	 * Returns the live wrapped object, so changes made through it show up in this wrapper too.
	 */
	public JSONObject getJson() {
		return json;
	}

	public boolean has(String name) {
		return json.has(name);
	}

	public boolean isNull(String name) {
		return json.isNull(name);
	}

	public int length() {
		return json.length();
	}

	public Iterator<String> keys() {
		return json.keys();
	}

	public Object opt(String name) {
		return json.opt(name);
	}

	public String getString(String name) {
		// The isNull check is needed because optString turns an explicit JSON null into the text
		// "null"; with it, both missing and null values read as "".
		return json.isNull(name) ? "" : json.optString(name, "");
	}

	public int getInt(String name) {
		return json.optInt(name, 0);
	}

	public long getLong(String name) {
		return json.optLong(name, 0);
	}

	public double getDouble(String name) {
		return json.optDouble(name, 0);
	}

	public boolean getBoolean(String name) {
		return json.optBoolean(name, false);
	}

	public JSONArray getJSONArray(String name) {
		JSONArray array = json.optJSONArray(name);
		return array == null ? new JSONArray() : array;
	}

	public JSONObject getJSONObject(String name) {
		JSONObject object = json.optJSONObject(name);
		return object == null ? new JSONObject() : object;
	}

	/**
	 * Any JSONException from put, such as for a NaN number, is dropped and the value is not
	 * stored; returning this lets calls be chained.
	 */
	public WeiMiJSON put(String name, Object value) {
		try {
			json.put(name, value);
		} catch (Exception e) {
		}
		return this;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
