package com.drarazo.weimi.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.ModleInfo;
import org.json.JSONArray;

/**
 * Holds one DAY string per entry, and getList parses a JSON array into a list of these entries
 * with Gson. Gson matches JSON keys to field names by default, so the field must stay named DAY.
 */
public class ScheduleCount extends ModleInfo {
	private static final long serialVersionUID = 4294644795888305786L;

	private String DAY = "";

	public static List<ScheduleCount> getList(JSONArray DAYLST) {
		List<ScheduleCount> list = new ArrayList<ScheduleCount>();
		Type type = new TypeToken<List<ScheduleCount>>() {
		}.getType();
		Gson gson = new Gson();
		// Gson builds the list from the array text using the generic list type captured above. An
		// empty array gives an empty list.
		list = gson.fromJson(DAYLST.toString(), type);
		return list;
	}

	public String getDay() {
		return DAY;
	}

	public void setDay(String time) {
		DAY = time;
	}

}
