package org.bu.android.misc;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSONArray whose getters never throw: a missing or null entry reads as "", 0, or an empty
 * object or array.
 */
public class WeiMiJSONArray {

	private final JSONArray array;

	public WeiMiJSONArray(JSONArray array) {
		this.array = array == null ? new JSONArray() : array;
	}

	public JSONArray getJSONArray() {
		return array;
	}

	public int length() {
		return array.length();
	}

	public JSONObject getJSONObject(int index) {
		JSONObject object = array.optJSONObject(index);
		return object == null ? new JSONObject() : object;
	}

	public JSONArray getJSONArray(int index) {
		JSONArray rst = array.optJSONArray(index);
		return rst == null ? new JSONArray() : rst;
	}

	public String getString(int index) {
		return array.isNull(index) ? "" : array.optString(index, "");
	}

	public int getInt(int index) {
		return array.optInt(index, 0);
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
