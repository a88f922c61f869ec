/*
 * Builds one list row for each MatterHuaXuInfo. A row shows the creation time, the content text
 * and a summary of its itinerary template. The template is a JSON object taken from getTmplct. Its
 * "DAYS" string goes to StrokeCmptItmInfo.getObjs, and the parsed days and rows become the day
 * count, the row count and a list of distinct cities.
 */
package com.drarazo.weimi.cmpts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public interface StrokeCmptAdapterMaster {

	/**
	 * 适配器 To 显示行程规划,行程规划JSON数据
	 */
	@SuppressLint("DefaultLocale")
	class StrokeCmptAdapter extends WMAdapter<MatterHuaXuInfo> {

		/**
		 * The first %s gets the day count and the second gets the total row count. Html.fromHtml
		 * renders both numbers in the highlight color.
		 */
		private static final String DESC_FMT = "<font color='#009aff'>%s</font>天<font color='#009aff'>%s</font>地点";

		/**
		 * Holds the holder of whichever row getView bound last. It is replaced on every call and
		 * only read inside getView.
		 */
		private ThisViewHolder mViewHolder;

		public StrokeCmptAdapter(Context t) {
			super(new ArrayList<MatterHuaXuInfo>());
			this.mContext = new WeakReference<Context>(t).get();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// When a view is recycled, the holder stored in its tag is reused, so findViewById
			// runs only when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.v2_cmpts_list_stroke_item, null);
				this.mViewHolder = new ThisViewHolder(convertView);
				convertView.setTag(this.mViewHolder);
			} else
				this.mViewHolder = (ThisViewHolder) convertView.getTag();
			final MatterHuaXuInfo laucherInfo = this.datas.get(position);
			this.mViewHolder.init(position, laucherInfo);
			return convertView;
		}

		class ThisViewHolder extends WMAdapter<MatterHuaXuInfo>.WMItemViewHolder {
			TextView create_time, content_tv, address_tv, desc_tv;

			private ThisViewHolder(View itemView) {
				super(itemView);
				create_time = (TextView) itemView.findViewById(R.id.create_time);
				content_tv = (TextView) itemView.findViewById(R.id.content_tv);
				address_tv = (TextView) itemView.findViewById(R.id.address_tv);
				desc_tv = (TextView) itemView.findViewById(R.id.desc_tv);
			}

			@Override
			public void init(int position, MatterHuaXuInfo huaxuInfo) {
				// The creation time is turned into epoch milliseconds so that both the Calendar
				// comparison and the formatters can use it.
				final long milliseconds = Timer.getTimestampLon(huaxuInfo.getCreateTime());
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(milliseconds);
				Calendar todayCalendar = Calendar.getInstance();
				String time = "";
				// An entry created today shows only hour and minute. Any older entry shows month
				// and day instead.
				if (Timer.isTheSameDay(calendar, todayCalendar))
					time = Timer.getSDFHHmm().format(milliseconds);
				else
					time = Timer.getSDFMM__dd().format(milliseconds);
				create_time.setText(time);
				intContent(huaxuInfo, huaxuInfo.getTmplct());
			}

			private void intContent(MatterHuaXuInfo huaxuInfo, String tmplCnt) {
				String content = huaxuInfo.getHuaXuContent();
				// An empty content string falls back to the Discover_Stroke placeholder name, so
				// the title view is never left blank.
				if (StringUtils.isEmpty(huaxuInfo.getHuaXuContent())) {
					 content = HuaXuCreateSuperMaster.HuaXuCreatType.Discover_Stroke.noName;
				}
				content_tv.setText(content);

				// days counts the day entries and rows counts every row across all days. citys is
				// a LinkedHashMap used as an ordered set, so each RCITY value is kept once, in the
				// order it is first seen.
				int days = 0, rows = 0;
				LinkedHashMap<String, String> citys = new LinkedHashMap<String, String>();
				// An empty template becomes "{}". That parses without error, has no "DAYS" key,
				// and so gives 0 days, 0 rows and no cities.
				if (StringUtils.isEmpty(tmplCnt))
					tmplCnt = "{}";
				try {
					JSONObject json = new JSONObject(tmplCnt);
					if (json.has("DAYS")) {
						final List<StrokeCmptItmInfo> StrokeCmptItmInfos = StrokeCmptItmInfo
								.getObjs(json.getString("DAYS"));

						// A null or empty list leaves both counts at 0. For example, two days with
						// 3 and 2 rows whose cities are A, B, A give days=2, rows=5 and the cities
						// A, B.
						if (StrokeCmptItmInfos != null && StrokeCmptItmInfos.size() > 0) {
							days = StrokeCmptItmInfos.size();
							for (StrokeCmptItmInfo itmInfo : StrokeCmptItmInfos) {
								rows += itmInfo.getROWS().size();
								for (StrokeCmptItmRowInfo rowInfo : itmInfo.getROWS()) {
									citys.put(rowInfo.getRCITY(), "");
								}
							}
						}
					}

					// Set here when parsing succeeds. On JSONException the counts are shown as 0.
					desc_tv.setText(Html.fromHtml(String.format(DESC_FMT, days, rows)));
				} catch (JSONException e) {
					// If the template is not valid JSON, the summary shows 0 days and 0 places
					// instead of failing the row.
					desc_tv.setText(Html.fromHtml(String.format(DESC_FMT, 0, 0)));
				}

				// The key set prints as "[A, B]". Removing the brackets leaves "A, B", and an
				// empty set prints as an empty string.
				address_tv.setText(citys.keySet().toString().replace("[", "").replace("]", ""));
			}
		}

		private Context mContext;
	}

}
