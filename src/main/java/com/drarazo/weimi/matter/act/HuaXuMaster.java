/*
 * Shows a list of acts (画序) in a WebView and keeps a local database copy in step with the server.
 * HuaXuLogic builds HuaXuViewHolder, which creates the WebView and a pull-to-refresh XScrollView;
 * that view's refresh, load-more and scroll callbacks call back into the logic. Once the web
 * template reports that its page has loaded, the logic fills it from the local store or from the
 * network. Every list reply goes through saveOrUpdateToDataBase and then setActs, which pushes
 * rows into the page through MatterTmplJsLogic. A broadcast receiver is registered in initUI and
 * unregistered in onDestroy, so both must run on the same logic instance.
 */
package com.drarazo.weimi.matter.act;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.XScrollView;
import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.HuaXuAssembGeneralHolder;
import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.matter.MatterDetailMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.tmpl.HuaXuJsInterface;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.SystemStatusHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 画序界面
 * 
 */
@SuppressLint("InflateParams")
public interface HuaXuMaster extends WMActyMaster {

	/**
	 * Passes incoming message broadcasts to the logic, but only those whose extras carry a
	 * "messageInType" equal to the comment message type.
	 */
	public class HasNewCommentsBroadcastReceiver extends BroadcastReceiver {

		HuaXuLogic matterTitbitsListLogic;

		public HasNewCommentsBroadcastReceiver(HuaXuLogic matterTitbitsListLogic) {
			this.matterTitbitsListLogic = matterTitbitsListLogic;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Broadcasts without extras or without the key are ignored, so getInt never falls back
			// to its default of 0 here.
			if (bundle != null && bundle.containsKey("messageInType")) {
				if (MsgFromType.MATTER_COMMENTS.index == bundle.getInt("messageInType")) {
					matterTitbitsListLogic.showHasNewComments();
				}
			}
		}
	}

	/**
	 * Opens the HuaXu activity from another WeiMiActivity.
	 */
	public class HuaXuGo extends WMActyGo {

		public HuaXuGo(WeiMiActivity t) {
			super(t, HuaXu.class);
		}

	}

	/**
	 * Owns the views of the screen and the floating daily button, whose state alternates with the
	 * action bar: the button is shown while the bar has no actions, and the same action is put on
	 * the bar while the button is hidden.
	 */
	public class HuaXuViewHolder extends WMActyViewHolder {

		private WebView mWebView = null;
		private TextView no_has_huaxu;

		XScrollView mScrollView;
		private LinearLayout webview_extends;
		View dailyBtn;
		private FrameLayout cmt_bar_master;
		HuaXuLogic huaXuLogic;

		public HuaXuViewHolder(WeiMiActivity t) {
			super(t);
			// _dm is already created by its field initializer when this line runs, because field
			// initializers run before the constructor body; getWidth later reads the screen width
			// from it.
			mT.getWindowManager().getDefaultDisplay().getMetrics(_dm);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == dailyBtn.getId()) {
				huaXuLogic.dailyAction.performAction(v);
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
			huaXuLogic = (HuaXuLogic) logic;
			View detail_ex = mT.getLayoutInflater().inflate(R.layout.wm_matter_huaxu_ex, null);
			dailyBtn = mT.findViewById(R.id.daily_btn);
			dailyBtn.setOnClickListener(this);
			// The WebView is created with the application context and is not declared in the
			// layout; it only reaches the screen after being added to webview_extends, which is
			// itself handed to the scroll view below.
			mWebView = new WebView(mT.getApplicationContext());
			webview_extends = (LinearLayout) detail_ex.findViewById(R.id.webview_extends);
			webview_extends.addView(mWebView);
			no_has_huaxu = (TextView) mT.findViewById(R.id.no_has_huaxu);
			mScrollView = (XScrollView) mT.findViewById(R.id.scroll_view);
			mScrollView.setPullRefreshEnable(true);
			mScrollView.setPullLoadEnable(true);
			mScrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
				@Override
				public void onRefresh() {
					huaXuLogic.pullRefresh();
				}

				@Override
				public void onLoadMore() {
					// Load-more continues from the cursor that setActs keeps in timestamp, which
					// is the last row of the most recent ALL or DOWN page.
					huaXuLogic.onLoadMoreData(huaXuLogic.timestamp);
				}

				@Override
				public void onScrollChanged() {

					if (StringUtils.isEmpty(huaXuLogic.session)) {
						huaXuLogic.session = WeiMiApplication.getSessionId();
					}

					// Debounces image loading: the first scroll event schedules a single load 1000
					// ms later, and scroll events arriving before that load clears the flag are
					// dropped.
					if (!huaXuLogic.onSetImages) {
						huaXuLogic.onSetImages = true;
						huaXuLogic.mHandlerPostDelayed(new BuActyListener.DelayDoListener() {

							@Override
							public void delayDo(long delayMillis) {
								huaXuLogic.matterTmplJsLogic.loadImages(huaXuLogic.firstMimes, huaXuLogic.session);
								huaXuLogic.onSetImages = false;
							}
						}, 1000);
					}
				}

				@Override
				public void onScrollChanged(int l, int t, int oldl, int oldt) {
					dailBtnAnimition(l, t, oldl, oldt);
				}
			});
			mScrollView.setView(detail_ex);
			mScrollView.setOnMotionEventListener(new XScrollView.OnMotionEventListener() {
				@Override
				public boolean onTouchEvent(MotionEvent ev) {
					// While the web content is in selection mode, the scroll view's own touch
					// handling is skipped and false is returned.
					return huaXuLogic.matterTmplJsLogic.isInSelectionMode() ? false : mScrollView.superOnTouchEvent(ev);
				}
			});
			// 评论栏
			cmt_bar_master = (FrameLayout) mT.findViewById(R.id.cmt_bar_master);
			// Touches on the comment bar go to HuaXuLogic.onTouch, which hides an open reply box.
			cmt_bar_master.setOnTouchListener(huaXuLogic);
		}

		/**
		 * The first branch slides the button back in when the view returns to the very top after
		 * having been scrolled (oldt > 0) while the action is on the bar. The second branch slides
		 * it out when the action is not on the bar and the button is visible.
		 */
		final void dailBtnAnimition(int l, int t, int oldl, int oldt) {
			if (mScrollView.getScrollY() <= 0 && oldt > 0 && mT.getWmActionBar().getActionCount() > 0) {
				if (dailyBtn.getVisibility() == View.GONE) {
					inMenu(dailyBtn);
				}
			} else if (mScrollView.getScrollY() <= dailyBtn.getTop() && mT.getWmActionBar().getActionCount() <= 0
					&& dailyBtn.getVisibility() == View.VISIBLE) {
				outMenu(dailyBtn);
			}
		}

		private DisplayMetrics _dm = new DisplayMetrics();

		private float getWidth(View phone) {
			// Horizontal offset that places the button's center at the screen center; for a 1080
			// px screen and a 120 px wide button it gives 540 - 60 = 480. The math is integer, so
			// odd widths round down before the conversion to float.
			return _dm.widthPixels / 2 - phone.getLayoutParams().width / 2;
		}

		@SuppressLint("NewApi")
		private void inMenu(View phone) {
			dailyBtn.setVisibility(View.VISIBLE);
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator translationY = ObjectAnimator.ofFloat(phone, "translationY", -110.0F, 0.0F);
			translationY.setDuration(1000);
			ObjectAnimator translationX = ObjectAnimator.ofFloat(phone, "translationX", getWidth(phone), 0.0F);
			translationX.setDuration(1000);

			// The two 1000 ms moves run one after the other: down first, then sideways into place,
			// for about 2 s in total.
			set.play(translationY).before(translationX);
			set.start();
			set.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					mT.getWmActionBar().removeAllActions();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Clearing the bar at the end keeps the action from showing while the button
					// is visible.
					mT.getWmActionBar().removeAllActions();
					dailyBtn.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		}

		@SuppressLint("NewApi")
		private void outMenu(View phone) {
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator translationY = ObjectAnimator.ofFloat(phone, "translationY", 0.0f, -110.0F);
			translationY.setDuration(1000);
			ObjectAnimator translationX = ObjectAnimator.ofFloat(phone, "translationX", 0.0f, getWidth(phone));
			translationX.setDuration(1000);
			// The reverse of inMenu: sideways first, then up.
			set.play(translationX).before(translationY);
			set.start();
			set.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					mT.getWmActionBar().removeAllActions();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mT.getWmActionBar().removeAllActions();
					dailyBtn.setVisibility(View.GONE);
					// The bar action is added only once the button is hidden, so a later inMenu
					// check sees getActionCount() > 0.
					mT.getWmActionBar().addAction(huaXuLogic.dailyAction);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		}

		/**
		 * The WebView is detached from its parent before destroy() is called on it.
		 */
		void onDestroy() {
			webview_extends.removeAllViews();
			mWebView.removeAllViews();
			mWebView.destroyDrawingCache();
			mWebView.destroy();
		}
	}

	/**
	 * 可以直接修改事件列表某个事件的内容
	 * 
	 *
	 */
	public class HuaXuLogic extends WMActyLogic<HuaXuViewHolder> implements MatterTmplJsMaster, MatterHuaXuCmtsOptMaster, HuaXuListPactMaster,
			HuaXuNewCmtsPactMaster, MatterHuaXuOptMaster {

		/**
		 * Replaced in the constructor by the stored timestamp data; its "STM" entry decides
		 * whether the first load comes from the network or the local store.
		 */
		Bundle bundle = new Bundle();
		/**
		 * Paging cursor for load-more, set by setActs.
		 */
		String timestamp = "";
		boolean onSetImages = false;
		/**
		 * Passed to getWebData with each page; pullRefresh later reads it to ask for new comments
		 * on these acts.
		 */
		Set<String> actIds = new HashSet<String>();
		/**
		 * Passed to getWebData with each page; the scroll handler later reads it to load images.
		 */
		Set<FileInfo> firstMimes = new HashSet<FileInfo>();
		String session = "";

		MatterTmplJsMaster.MatterTmplJsLogic matterTmplJsLogic;
		private HasNewCommentsBroadcastReceiver hasNewComemntsInRefresh;

		private MatterHuaXuCmtsOptMaster.MatterHuaXuCmtsOptLogic matterTitsCmtsOptionLogic;

		public HuaXuLogic(WeiMiActivity t) {
			super(t, new HuaXuViewHolder(t));

			bundle = HuaXuAssembGeneralHolder.getTimeStamp(mActivity.cuid);
			matterTmplJsLogic = new MatterTmplJsMaster.MatterTmplJsLogic(mActivity);
			hasNewComemntsInRefresh = new HasNewCommentsBroadcastReceiver(this);
			matterHuaXuOptLogic = new MatterHuaXuOptMaster.MatterHuaXuOptLogic(mActivity);

			matterHuaXuNewCmtsPactLogic = new HuaXuNewCmtsPactLogic(mActivity.getMainLooper(), new HuaXuNewCmtsPactListener() {

				@Override
				public void onSuccess(int status, JSONArray RPACTS) {
					HuaXuAssembleHolder.getInstance().updateRPACTSCmts(RPACTS, mActivity.cuid);
					queryAllLocal(false, 20);
				}

				@Override
				public void onError(int errorCode) {
				}
			});

			matterHuaXuListPactLogic = new HuaXuListPactLogic(mActivity.getMainLooper(), new HuaXuListPactListener() {

				@Override
				public void onSuccess(int GM, int NUMS, JSONArray ACTS) {
					// GM tells which request produced the reply: 1 from pullRefresh (newer rows)
					// and 2 from first load or load-more (older rows).
					saveOrUpdateToDataBase(GM, NUMS, ACTS);
				}

				@Override
				public void onError(int GM, int errorCode) {
					// Errors are handled as an empty reply for the same GM, so the refresh or load
					// indicators are still closed through setActs.
					saveOrUpdateToDataBase(GM, 0, new JSONArray());
				}

			});

			matterTitsCmtsOptionLogic = new MatterHuaXuCmtsOptLogic(mActivity, new MatterHuaXuCmtsOptListener() {

				@Override
				public MatterTmplJsLogic getMatterTmplJsLogic() {
					return matterTmplJsLogic;
				}
			});

		}

		private void setActs(RefreshType refresh, final List<MatterHuaXuInfo> result) {

			// Only ALL and DOWN pages move the load-more cursor; UP pages hold newer rows and
			// leave it alone.
			if ((refresh.ordinal() == RefreshType.DOWN.ordinal() || refresh.ordinal() == RefreshType.ALL.ordinal()) && result.size() > 0) {
				timestamp = result.get(result.size() - 1).getTimestamp();
			}

			if (refresh.ordinal() == RefreshType.ALL.ordinal()) {
				// settedPageSize follows how many rows are shown: ALL resets it and DOWN adds to
				// it. For example, ALL with 20 rows followed by DOWN with 20 gives 40, which
				// onActivityResult uses to reload the same amount.
				settedPageSize = result.size();
			} else if (refresh.ordinal() == RefreshType.DOWN.ordinal()) {
				settedPageSize += result.size();
			}

			matterTmplJsLogic.setActsToFont(refresh.dir, MatterHuaXuInfo.getWebData(result, actIds, firstMimes));

			// Posted to the handler rather than called inline, because list replies and local
			// loads can reach this method from different paths.
			mHandlerPost(new BuActyListener.PostDoListener() {

				@Override
				public void post() {
					mActivity.dismissLoading();
					mActivity.wmBarDisloading();
				}
			});

			// The empty-list placeholder appears only when a full reload finds no rows; any other
			// page hides it.
			if (refresh.ordinal() == RefreshType.ALL.ordinal() && result.size() == 0) {
				if (mViewHolder.no_has_huaxu.getVisibility() == View.GONE) {
					mViewHolder.no_has_huaxu.setVisibility(View.VISIBLE);
				}
			} else {
				mViewHolder.no_has_huaxu.setVisibility(View.GONE);
			}

			// Passes true only when a DOWN page came back empty.
			mViewHolder.mScrollView.onRefreshComplete(refresh.ordinal() == RefreshType.DOWN.ordinal() && result.size() == 0);

		}

		/**
		 * Reloads the first pageSize rows from the database as a full (ALL) page; with
		 * onPageFinished it also schedules a refresh from the server afterwards.
		 */
		final void queryAllLocal(boolean onPageFinished, int pageSize) {
			List<MatterHuaXuInfo> result = HuaXuAssembleHolder.getInstance().queryAll(mActivity.cuid, pageSize + "");

			setActs(RefreshType.ALL, result);

			if (onPageFinished) {
				autoRefreshFromWeb();
			}

		}

		final void saveOrUpdateToDataBase(int GM, int NUMS, JSONArray ACTS) {
			if (GM == 1) {

				final List<MatterHuaXuInfo> infos = new ArrayList<MatterHuaXuInfo>();

				infos.addAll(HuaXuAssembleHolder.getInstance().updateLocalDB(NUMS, ACTS, mActivity.cuid));

				setActs(RefreshType.UP, infos);

			} else if (GM == 2) {
				final List<MatterHuaXuInfo> infos = new ArrayList<MatterHuaXuInfo>();

				infos.addAll(HuaXuAssembleHolder.getInstance().updateLocalDB(NUMS, ACTS, mActivity.cuid));

				setActs(RefreshType.DOWN, infos);

				// Keeps fetching older pages while the last act of the reply has a state other
				// than 1, each time starting from that act's timestamp. A JSON error ends the
				// chain quietly.
				if (ACTS != null && ACTS.length() > 0) {
					try {
						JSONObject ACT = ACTS.getJSONObject(ACTS.length() - 1);
						MatterHuaXuInfo matterHuaXuInfo = MatterHuaXuInfo.creator(ACT);
						if (matterHuaXuInfo.getState() != 1)
							onLoadMoreData(matterHuaXuInfo.getTimestamp());
					} catch (JSONException e) {
					}
				}
			} else {
				// Any GM other than 1 or 2 falls back to showing the first 20 local rows.
				queryAllLocal(false, 20);
			}

		}

		public void showHasNewComments() {
			List<CacheInfo> rst = CacheInfoHolder.queryAll(mActivity.cuid, CacheType.MATTER_HAS_NEW_COMMENTS);
			int count = CustomerParamHolder.hasNewMatterComments(mActivity.cuid);
			if (count > 0) {
				rst.size();
			}

		}

		/**
		 * Without a network, the next 20 rows older than the timestamp come from the database and
		 * go through the same DOWN path as server replies.
		 */
		final void onLoadMoreData(String timestamp) {
			if (SystemStatusHelper.isNetworkAvailable()) {
				matterHuaXuListPactLogic.requestMatterHuaXuList(WeiMiApplication.getSessionId(), mActivity.cuid, timestamp, "", 2, 20);
			} else {
				List<MatterHuaXuInfo> result = HuaXuAssembleHolder.getInstance().queryNext(mActivity.cuid, timestamp, "20");
				setActs(RefreshType.DOWN, result);
			}
		}

		@Override
		public void onClick(View v) {
			matterTitsCmtsOptionLogic.onClick(v);

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {

			// The view holder must be set up first, because mWebView is created there and is
			// passed to the JS logic on the next line.
			mViewHolder.initUI(this, savedInstanceState, params);
			matterTmplJsLogic.initUI(mViewHolder.mWebView);
			matterTitsCmtsOptionLogic.initUI(savedInstanceState, params);

			// 定制画序详细的内容载入完成通知事件
			matterTmplJsLogic.setContentLoadedListener(new ContentLoadedListener() {

				@Override
				public void onPageFinished(boolean isPaser) {
					mHandlerPost(new BuActyListener.PostDoListener() {

						@Override
						public void post() {
							String timestamp = bundle.getString("STM");
							// No stored timestamp is handled as nothing stored locally: fetch from
							// the server with GM 2. Otherwise show the local rows first, then
							// refresh.
							if (StringUtils.isEmpty(timestamp)) {
								matterHuaXuListPactLogic.requestMatterHuaXuList(WeiMiApplication.getSessionId(), mActivity.cuid, timestamp, "[]", 2, 20);
							} else {
								queryAllLocal(true, 20);
							}
						}
					});
				}
			});

			mActivity.wmBarLoading();

			matterTmplJsLogic.loadHuaXuContent();

			matterTmplJsLogic.builderHuaXuJsInterface(new HuaXuJsInterface(matterTitsCmtsOptionLogic, matterHuaXuOptLogic, mActivity.cuid) {
				@Override
				public void matterComeFrom(String matId, String actId) {
					MatterInfo eventInfo = new MatterInfo(matId);
					new MatterDetailMaster.MatterDetailGo(mActivity).watchMatterDetail(eventInfo);
				}

				@Override
				public void refreshActsList(String dir, String timestamp) {
				}
			});

			// Paired with unregisterReceiver in onDestroy.
			mActivity.registerReceiver(this.hasNewComemntsInRefresh, new IntentFilter("com.valnotor.weidh.new.message.in.process"));

			showHasNewComments();

		}

		HuaXuListPactMaster.HuaXuListPactLogic matterHuaXuListPactLogic;
		HuaXuNewCmtsPactMaster.HuaXuNewCmtsPactLogic matterHuaXuNewCmtsPactLogic;
		private MatterHuaXuOptMaster.MatterHuaXuOptLogic matterHuaXuOptLogic;

		final void pullRefresh() {

			// Delayed by 200 ms; the new-comment request is sent together with the list request
			// for the act ids known so far.
			mHandlerPostDelayed(new BuActyListener.DelayDoListener() {

				@Override
				public void delayDo(long delayMillis) {

					String timestamp = HuaXuAssembGeneralHolder.getTimestamp(mActivity.cuid);

					// GM 1 with Integer.MAX_VALUE as the count asks for every row newer than the
					// stored timestamp, with no page limit.
					matterHuaXuListPactLogic.requestMatterHuaXuList(WeiMiApplication.getSessionId(), mActivity.cuid, timestamp, "[]", 1, Integer.MAX_VALUE);

					matterHuaXuNewCmtsPactLogic.requestNewComments(WeiMiApplication.getSessionId(), mActivity.cuid, HuaXuAssembleHolder.getInstance().getREQACTS(
							actIds, mActivity.cuid));

				}
			}, 200);
		}

		/**
		 * Shared by the floating button (onClick) and the action bar (outMenu); both open the
		 * create screen.
		 */
		WeiMiActionBar.Action dailyAction = WeiMiActivityHolder.getSendAction(mActivity, new WeiMiActivityHolder.OnOptionListener() {

			@Override
			public void callback(Activity mActivity) {

				new HuaXuCreateSuperMaster.HuaXuCreateGo(HuaXuLogic.this.mActivity).go();

			}

			@Override
			public int getResId() {
				return R.drawable.v2_daily_s_btn;
			}

		});

		private void autoRefreshFromWeb() {
			mActivity.wmBarLoading();
			mHandlerPostDelayed(new BuActyListener.DelayDoListener() {

				@Override
				public void delayDo(long delayMillis) {
					// Runs 1.5 s after the local rows are shown, with the loading indicator
					// already on.
					mViewHolder.mScrollView.autoRefresh(false);
				}
			}, 1500);
		}

		// 控制软键盘发送画序评论的逻辑{ 开始---------------------------------------------}...
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (matterTitsCmtsOptionLogic.isShowing()) {
				matterTitsCmtsOptionLogic.forceHideReply();
			}
			return super.onTouch(v, event);
		}

		// }...控制软键盘发送画序评论的逻辑--------------------------------------------------- 结束

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			matterTmplJsLogic.onActivityResult(requestCode, resultCode, data);

			// The JS logic sees every result first; code 4112 gets no further handling here.
			if (requestCode != 4112) {
				if (requestCode == 3874 && resultCode == Activity.RESULT_OK) {
					// Reloads as many rows as are shown now, not just 20, so the list does not
					// shrink.
					queryAllLocal(false, settedPageSize);
				} else if (requestCode == 3872 && resultCode == Activity.RESULT_OK) {
					MatterHuaXuInfo huaXuInfo = (MatterHuaXuInfo) data.getExtras().getSerializable("huaxuInfo");
					huaXuInfo = HuaXuInfoHolder.appendCmts(huaXuInfo);
					// A newly created act needs a server refresh; an edited one is replaced in
					// place in the page using its JSON with the comments added.
					if (data.getExtras().containsKey("isCreate") && data.getExtras().getBoolean("isCreate")) {
						pullRefresh();
					} else {
						matterTmplJsLogic.replaceAct(huaXuInfo.getJson().toString());
					}
				}
			}
		}

		@Override
		protected void onDestroy() {

			// Teardown order: comment logic, then the broadcast receiver, then the JS logic, and
			// finally the WebView through the view holder.
			matterTitsCmtsOptionLogic.onDestroy();

			mActivity.unregisterReceiver(this.hasNewComemntsInRefresh);

			matterTmplJsLogic.onDestroy();

			mViewHolder.onDestroy();

		}

		/**
		 * Starts at 20 to match the size of the first local page.
		 */
		private int settedPageSize = 20;

	}

}
