/*
 * Model of one trip-plan entry: a day header, a real stop with city, map location and time, or an
 * option placeholder that sorts after a day's stops. Order is by group id, the day index from 0,
 * then child id. The static helpers convert the JSON form, START_TM plus a DAYS array of DID and
 * ROWS, into a linked map from day header to rows, and back. They also build a header's label: day
 * number, date and the span of cities covered.
 */
package com.drarazo.weimi.matter.act.stroke;

import com.drarazo.weimi.location.LocationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.bu.android.app.ModleInfo;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class StrokeInfo extends ModleInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private boolean group = false; // 是否是分组
	private boolean option = false; // 是否选项
	/**
	 * Child ids order rows within a day; parsing numbers them from 1.
	 */
	private int childId = 1;
	private int groupId = 0;
	
	private String city = "";
	private LocationInfo locationInfo = new LocationInfo();
	private long time = System.currentTimeMillis();
	
	public StrokeInfo(String text) {
		this.text = text;
		this.option = false;
	}

	public StrokeInfo(boolean option) {
		this.option = option;
		this.text = "";
	}

	/**
	 * A header with group id 0 is the first day, whose time serves as the base date.
	 */
	public boolean isFristGroup() {
		return isGroup() && groupId == 0;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isOption() {
		return option;
	}

	public void setOption(boolean option) {
		this.option = option;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public int getChildId() {
		return childId;
	}

	public void setChildId(int childId) {
		this.childId = childId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	
	
	
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public static StrokeInfo builderOption(int day) {
		StrokeInfo option = new StrokeInfo(true);
		option.setGroupId(day);
		// MAX_VALUE / 2 places the option after any real row, and halving keeps the comparator's
		// subtraction from overflowing against small ids.
		option.setChildId(Integer.MAX_VALUE / 2);
		return option;
	}
	
	public static LinkedHashMap<StrokeInfo, List<StrokeInfo>> datas(String json,boolean hasOpt){
		LinkedHashMap<StrokeInfo, List<StrokeInfo>> datas = new LinkedHashMap<StrokeInfo, List<StrokeInfo>>();
		try {
			JSONObject jsonObject = new JSONObject(json);			
			datas =  datas(jsonObject,hasOpt);
		} catch (JSONException e) {
			// A string that is not valid JSON yields an empty map.
			datas = new LinkedHashMap<StrokeInfo, List<StrokeInfo>>();
		}
		return datas;
	}
	
	/**
	 * Example: start time 1 March and group id 2 give 3 March, labelled "第3天" with that date and
	 * weekday; Calendar rolls days past the month end into the next month. The row list is sorted
	 * in place and the header's time is overwritten with the computed date.
	 */
	public static String getGroupTxt(StrokeInfo group,long startTime,List<StrokeInfo> rows){
		StringBuilder rst = new StringBuilder("");
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) + group.getGroupId());
		long time = calendar.getTimeInMillis();
		
		String date = Timer.getSDF_YUE_RI().format(time)+"      "+ Timer.getWeekDis(time);
		
		StringBuilder citys = new StringBuilder();
		Collections.sort(rows, new StrokeInfo.StrokeCMP());
		if (rows.size() >= 1) {		
			StrokeInfo fristRow = rows.get(0);
			citys.append(fristRow.getCity());
			if (rows.size() >= 2) {
				StrokeInfo row = rows.get(rows.size() - 1);
				// A trailing option or header is skipped, so rows Beijing, Tianjin, option give
				// "Beijing-Tianjin".
				if (row.isGroup() || row.isOption()) {
					row = rows.get(rows.size() - 2);
				}
				// The last city is added only if it differs from the first row and is not already
				// in the text; the dash is added only after a non-empty first city.
				if (row != null && !fristRow.equals(row) && citys.indexOf(row.getCity()) == -1) {
					if(!StringUtils.isEmpty(fristRow.getCity()))citys.append("-");
					citys.append(row.getCity());
				}
			}			
		}
		group.setTime(time);
		rst.append("第" + (group.getGroupId() + 1) +"天");
		rst.append("        "+ date);
		rst.append("        "+ citys);
		return rst.toString();
	}

	public static LinkedHashMap<StrokeInfo, List<StrokeInfo>> datas(JSONObject json,boolean hasOpt) {
		LinkedHashMap<StrokeInfo, List<StrokeInfo>> datas = new LinkedHashMap<StrokeInfo, List<StrokeInfo>>();
		// Without START_TM, day dates count from the current time.
		long startTime = System.currentTimeMillis();
		try {
			if(json.has("START_TM")&& !json.isNull("START_TM")){
				startTime = Timer.getTimestampLon(json.getString("START_TM"));
			}
			if (json.has("DAYS") && !json.isNull("DAYS")) {
				JSONArray DAYS = json.getJSONArray("DAYS");
				for (int index = 0; index < DAYS.length(); index++) {
					JSONObject groupJson = DAYS.getJSONObject(index);
					
					StrokeInfo group = new StrokeInfo("");
					group.setGroup(true);
					// A day missing DID throws; the catch below then returns the days parsed
					// before it.
					group.setGroupId(groupJson.getInt("DID"));					
					
					List<StrokeInfo> rows = new ArrayList<StrokeInfo>();
					if (groupJson.has("ROWS") && !groupJson.isNull("ROWS")) {
						JSONArray ROWS = groupJson.getJSONArray("ROWS");
						for (int RID = 0; RID < ROWS.length(); RID++) {
							JSONObject rowJson = ROWS.getJSONObject(RID);
							
							StrokeInfo row = new StrokeInfo("");
							row.setGroupId(group.getGroupId());
							// Ids come from the row's position, 1-based, not from its RID field.
							row.setChildId(RID+1);
						
							row.setCity(rowJson.getString("RCITY"));
							LocationInfo locationInfo = new LocationInfo();
							locationInfo.setLatitude(rowJson.getDouble("RLAT"));
							locationInfo.setLongitude(rowJson.getDouble("RLNG"));
							locationInfo.setType(LocationInfo.POIType.valueIndex(rowJson.getInt("RTP")));
							row.setLocationInfo(locationInfo);
							row.setText(rowJson.getString("RADDR"));
							
							try {
								row.setTime(Timer.getSDFHHmm().parse(rowJson.getString("RTM")).getTime());
							} catch (Exception e) {
								// An RTM that cannot be parsed as hours and minutes leaves the
								// row's time at 0.
								row.setTime(0);
							}
						
							rows.add(row);
						}
					} 
					// The label is built before the option is appended, so the placeholder never
					// affects the city span.
					group.setText(getGroupTxt(group,startTime,rows));
					if(hasOpt)rows.add(builderOption(group.getGroupId()));
					datas.put(group, rows);

				}
				return datas;
			}
		} catch (JSONException e) {
		}
		return datas;
	}
	
	public static class StrokeCMP implements Comparator<StrokeInfo> {

		@Override
		public int compare(StrokeInfo lhs, StrokeInfo rhs) {
			int rst = lhs.getGroupId() - rhs.getGroupId();
			if (rst == 0) {
				rst = lhs.getChildId() - rhs.getChildId();
			}		
			return rst;
		}

	}
	
	public static JSONObject getJson(long startTime,LinkedHashMap<StrokeInfo, List<StrokeInfo>> datas){
		JSONObject json = new JSONObject();
		
		List<StrokeInfo> groups = new ArrayList<StrokeInfo>();		
		if(datas.keySet() != null){
			groups = new ArrayList<StrokeInfo>(datas.keySet());
		}		
		
		Collections.sort(groups, new StrokeInfo.StrokeCMP());
		
		
		// Trailing days with no real stops are dropped: with four days where days 2 and 3 are
		// empty, maxDays becomes 1. If every day is empty no break occurs and all days are
		// written; an empty map gives -1 and no days.
		int maxDays = groups.size() - 1;
		for (int index = maxDays; index >=0; index --) {
			List<StrokeInfo> infos =  datas.get(groups.get(index));
			if(infos == null) infos = new ArrayList<StrokeInfo>(); 
			int size = 0;
			for (StrokeInfo chi : infos) {
				if (!chi.isOption() && !chi.isGroup())
					size ++;
			}		
			if (size > 0) {
				maxDays = index;
				break;
			}			
		}
		
		JSONArray DAYS = new JSONArray();		
		try {
			for (int index = 0; index <=maxDays; index ++) {
				List<StrokeInfo> infos =  datas.get(groups.get(index));
				if(infos == null) infos = new ArrayList<StrokeInfo>(); 

				// Sorting in place also reorders the caller's lists.
				Collections.sort(infos, new StrokeInfo.StrokeCMP());
				
				JSONArray ROWS = new JSONArray();
				
				int RID = 0;
				for (StrokeInfo chi : infos) {
					// Only option rows are filtered, and RID counts only the rows written.
					if (!chi.isOption()){
						JSONObject jsonRow = new JSONObject();
						jsonRow.put("RID", RID ++);
						jsonRow.put("RTP", chi.getLocationInfo().getType().index);
						jsonRow.put("RLAT",  chi.getLocationInfo().getLatitude());
						jsonRow.put("RLNG",  chi.getLocationInfo().getLongitude());
						jsonRow.put("RCITY", chi.getCity());
						jsonRow.put("RADDR", chi.getText());
						jsonRow.put("RTM", Timer.getSDFHHmm().format(chi.getTime()));
						ROWS.put(jsonRow);
					}
				}
				
				JSONObject jsonDay = new JSONObject();
				// DID is the sorted position, so days are renumbered 0..maxDays regardless of
				// their stored group ids.
				jsonDay.put("DID", index);
				jsonDay.put("ROWS", ROWS);
				DAYS.put(jsonDay);
				
			}

			json.put("START_TM", Timer.getTimeStamp2(startTime));	
			json.put("DAYS", DAYS);
			
		} catch (JSONException e) {
		}

		return json;
	}

}
