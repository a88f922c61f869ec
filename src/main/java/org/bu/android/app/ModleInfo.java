package org.bu.android.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's models. A model is Serializable and turns itself into JSON with Gson.
 */
public class ModleInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All fields.
	 */
	public JSONObject getJson() {
		return getJson(true);
	}

	/**
	 * With all true every field is written; with false only the fields marked @Expose, which are the
	 * ones the server takes.
	 */
	public JSONObject getJson(boolean all) {
		Gson gson = all ? new Gson() : new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		try {
			return new JSONObject(gson.toJson(this));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * The JSON of all fields, which BuGsonHolder.getObj reads back.
	 */
	@Override
	public String toString() {
		return getJson(true).toString();
	}
}
