/*
 * Holds the discover screen's logic and view holder. On each resume, DiscoverMainFrgLogic asks for
 * composed-matter data and starts a background thread that requests the user's joined and watched
 * public matters from the newest locally stored timestamps. It then refreshes the weather row from
 * stored data and toggles the unread marker. The replies for the joined and watched lists go to a
 * MinePubMatterPactListener tagged with the list type, which writes them into
 * MineOpenMatterHolder. DiscoverMainFrgViewHoler finds the widgets and sends clicks either to
 * screen navigation or to a CmptsTransition, and its initUI must run before resetWeatherData
 * because initUI sets mainFrgLogic.
 */
package com.drarazo.weimi.discover.v2;

import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cmpts.CmptsTransition;
import com.drarazo.weimi.db.MatterDynamicHolder;
import com.drarazo.weimi.db.MineOpenMatterHolder;
import com.drarazo.weimi.db.WeatherHolder;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.listener.OnGetMinePubMatterPactListener;
import com.drarazo.weimi.matter.open.GetPubMatterRecListPactMaster;
import com.drarazo.weimi.matter.open.GetPubMatterWatchListPactMaster;
import com.drarazo.weimi.matter.open.MineOpenMatterMaster;
import com.drarazo.weimi.matter.open.MinePubMatterType;
import com.drarazo.weimi.matter.open.OpenMatterMainMaster;
import com.drarazo.weimi.matter.v2.DynamicMatterType;
import com.drarazo.weimi.weather.BaiDuWthInfo;
import com.drarazo.weimi.weather.BaiDuWthPM25;
import com.drarazo.weimi.weather.BaiDuWthRstInfo;
import com.drarazo.weimi.weather.WeiMiWeatherMaster;
import com.drarazo.weimi.widget.V2ListTimeLineItemView;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuLabelValueArrow;

import java.util.List;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;
import org.json.JSONArray;

public interface DiscoverMainFrgMaster extends WMFrgMaster {

	static class DiscoverMainFrgLogic extends
			WMFrgLogic<DiscoverMainFrgViewHoler> implements
			FetchCmptMattersMaster,GetPubMatterRecListPactMaster,GetPubMatterWatchListPactMaster {

		/**
		 * The fetch logic is given the activity's main looper.
		 */
		private FetchCmptMattersMaster.FetchCmptMattersLogic fetchCmptMattersLogic = new FetchCmptMattersLogic(
				wmActivity.getMainLooper());
		
		/**
		 * Each request logic gets its own listener, tagged JOINED or WATCHED, so that replies are
		 * saved under the right list type.
		 */
		GetPubMatterRecListPactMaster.GetPubMatterRecListPactLogic getPubMatterRecListPactLogic = new GetPubMatterRecListPactLogic(new MinePubMatterPactListener(MinePubMatterType.JOINED));
		GetPubMatterWatchListPactMaster.GetPubMatterWatchListPactLogic getPubMatterWatchListPactLogic = new GetPubMatterWatchListPactLogic(new MinePubMatterPactListener(MinePubMatterType.WATCHED));

		public DiscoverMainFrgLogic(WeiMiFragment t, View convertView) {
			super(t, new DiscoverMainFrgViewHoler(convertView), convertView);
		}

		/**
		 * Clicks are handled in the view holder, which registers itself as the listener on each
		 * widget.
		 */
		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this,
					savedInstanceState, params);
		}
		
		/**
		 * Runs off the UI thread because it reads both maximum timestamps from the local store
		 * before issuing the two requests.
		 */
		private void fetchMinePubMatter() {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Each list type keeps its own newest timestamp, which is passed as that
					// type's request starting point.
					String joinStm = MineOpenMatterHolder.getInstance().getMaxTimestamp(mActivity.cuid, MinePubMatterType.JOINED);
					String watchStm = MineOpenMatterHolder.getInstance().getMaxTimestamp(mActivity.cuid, MinePubMatterType.WATCHED);
					final String sid =WeiMiApplication.getSessionId();
					int limitCount = 20;
				
					// Both requests use the same session id, user, constant 1 and limit of 20, and
					// differ only in the timestamp; the joined request is issued first.
					getPubMatterRecListPactLogic.requestMatterList(sid, mActivity.cuid,joinStm ,1,limitCount);
					getPubMatterWatchListPactLogic.requestMatterList(sid, mActivity.cuid,watchStm ,1,limitCount);
				}
			}).start();
		}

		@Override
		protected void onResume() {
			// This only reaches the server when the local store has no composed-matter data for
			// this user.
			fetchCmptMattersLogic
					.fetch(mActivity.cuid);
			//获取我关注盟、加入盟
			fetchMinePubMatter();
			// The weather row shows the last stored forecast.
			mViewHolder.resetWeatherData();
			
			// The unread dot is hidden once the open-matter dynamic is marked read for this user
			// and shown otherwise; the click handler also hides it right after clearing the flag.
			if (MatterDynamicHolder.getInstance().isReaded(
					DynamicMatterType.FLAG_OPEN_MATTER,
					mActivity.cuid)) {
				mViewHolder.unread_looker
						.setVisibility(View.GONE);

			} else {
				mViewHolder.unread_looker
						.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Saves the server's status and matter arrays for the list type given at construction;
		 * errors are ignored, so the stored data simply stays as it was.
		 */
		class MinePubMatterPactListener implements OnGetMinePubMatterPactListener{
			private MinePubMatterType minePubType = MinePubMatterType.NULL;

			MinePubMatterPactListener(MinePubMatterType minePubType) {
				super();
				this.minePubType = minePubType;
			}

			@Override
			public void onSuccess(int GM, String STM, JSONArray PUBMATUERSTA,
					JSONArray MATS) {
				MineOpenMatterHolder.getInstance().updateLocalDB(PUBMATUERSTA, MATS, mActivity.cuid, minePubType);
			}

			@Override
			public void onError(int GM, int errorCode) {
				
			}
		}

	}

	static class DiscoverMainFrgViewHoler extends
			WMFrgViewHolder {
		private View discover_matter;
		private View discover_onlookers;
		private View unread_looker;
		private BuLabelValueArrow discover_weather;
		private V2ListTimeLineItemView discover_lvyou, discover_line,
				discover_list, discover_stroke, discover_address;

		/**
		 * Set in initUI; the click handler and resetWeatherData dereference it, so both need
		 * initUI to have run first.
		 */
		protected DiscoverMainFrgLogic mainFrgLogic;

		public DiscoverMainFrgViewHoler(View t) {
			super(t);
		}

		@Override
		public void onClick(View v) {
			// Dispatches by comparing the clicked view's id with the id of each registered widget.
			if (v.getId() == discover_matter.getId()) {
				new OpenMatterMainMaster.OpenMatterMainGo(
						mainFrgLogic.getContext()).go();
			} else if (v.getId() == discover_onlookers.getId()) {
				new MineOpenMatterMaster.MineOpenMatterGo(mainFrgLogic
						.getContext()).go();
				// Saving an empty MatterHuaXuInfo for the current user under the open-matter flag
				// marks the onlookers dynamic as read, which the next onResume checks through
				// isReaded.
				String cuid = WeiMiApplication.getCurrentUserInfo().getId();
				MatterDynamicHolder.getInstance()
						.saveOrUpdate4OpenMatter(new MatterHuaXuInfo(), cuid,
								cuid); // 清除未读
				
				unread_looker.setVisibility(View.GONE);
			} else if (v.getId() == discover_weather.getId()) {
				new WeiMiWeatherMaster.WeiMiWeatherGo(mainFrgLogic
						.getContext()).go();
			} else if (v.getId() == discover_list.getId()) {
				cmptsTransition(HuaXuCreateSuperMaster.HuaXuCreatType.Discover_List);
			} else if (v.getId() == discover_stroke.getId()) {
				cmptsTransition(HuaXuCreateSuperMaster.HuaXuCreatType.Discover_Stroke);
			} else if (v.getId() == discover_address.getId()) {
				cmptsTransition(HuaXuCreateSuperMaster.HuaXuCreatType.Discover_Location);
			}
		}
		
		/**
		 * Shows a CmptsTransition through the activity's support fragment manager, using the
		 * creation type's string as the tag.
		 */
		private void cmptsTransition(
				HuaXuCreateSuperMaster.HuaXuCreatType creatType) {
			CmptsTransition cmpatsFrags = new CmptsTransition(creatType);
			cmpatsFrags.show(
					mainFrgLogic.getContext()
							.getSupportFragmentManager(), creatType.toString());
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
				Object... params) {
			// The logic must be a DiscoverMainFrgLogic; any other logic type throws
			// ClassCastException here.
			mainFrgLogic = (DiscoverMainFrgLogic) logic;
			discover_matter = mT.findViewById(R.id.discover_matter);
			discover_onlookers = mT.findViewById(R.id.discover_onlookers);
			unread_looker = mT.findViewById(R.id.discover_onlookers_unread);
			discover_weather = (BuLabelValueArrow) mT
					.findViewById(R.id.discover_weather);
			discover_lvyou = (V2ListTimeLineItemView) mT
					.findViewById(R.id.discover_lvyou);
			discover_line = (V2ListTimeLineItemView) mT
					.findViewById(R.id.discover_line);
			discover_list = (V2ListTimeLineItemView) mT
					.findViewById(R.id.discover_list);
			discover_stroke = (V2ListTimeLineItemView) mT
					.findViewById(R.id.discover_stroke);
			discover_address = (V2ListTimeLineItemView) mT
					.findViewById(R.id.discover_address);

			discover_matter.setOnClickListener(this);
			discover_onlookers.setOnClickListener(this);
			discover_weather.setOnClickListener(this);
			discover_lvyou.setOnClickListener(this);
			discover_list.setOnClickListener(this);
			discover_stroke.setOnClickListener(this);
			discover_address.setOnClickListener(this);

			discover_line.resetZoomLine(V2ListTimeLineItemView.ZoomLineType.BOTTOM);
			discover_address.resetZoomLine(V2ListTimeLineItemView.ZoomLineType.TOP);
		}

		/**
		 * Fills the weather row from the forecast stored for the current user, and leaves the row
		 * unchanged when nothing is stored, when the city is empty, or when the forecast list is
		 * empty.
		 */
		void resetWeatherData() {
			BaiDuWthRstInfo baiDuWthRstInfo = WeatherHolder.getInstance()
					.query(mainFrgLogic.getContext().cuid);
			if (baiDuWthRstInfo == null)
				return;
			List<BaiDuWthInfo> weathers = baiDuWthRstInfo.getWeather_data();
			if (StringUtils.isEmpty(baiDuWthRstInfo.getCurrentCity()))
				return;
			if (weathers == null || weathers.isEmpty() || weathers.size() <= 0)
				return;

			// Only the first forecast entry is shown, and the current city is set on it before its
			// text is formatted.
			BaiDuWthInfo wthInfo = weathers.get(0);
			if (wthInfo != null) {
				// The PM2.5 value is mapped to a tip that is appended after the formatted weather,
				// and the entry's picture is loaded into the row's arrow image.
				BaiDuWthPM25 pm25 = BaiDuWthPM25.valueBy(baiDuWthRstInfo
						.getPm25());
				wthInfo.setCity(baiDuWthRstInfo.getCurrentCity());
				discover_weather.setDis(wthInfo.getFormat() + "  "
						+ pm25.pmTip + "  ");
				ImageLoaderHolder.displayImage(wthInfo.getPictureUrl(),discover_weather.getArrow());

			}
		}
	}
}
