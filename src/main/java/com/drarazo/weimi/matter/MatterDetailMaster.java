/*
 * Runs the detail screen of one matter: its content header, a WebView template that lists the
 * matter's acts and their comments, and a menu of actions on the matter. MatterDetailGo packs the
 * matter, the notification info, the invite type and a guide flag into a bundle and starts the
 * screen. MatterDetailLogic owns the network pact logics and an AsyncQueryHandler; both feed
 * updateUIData, where GM 1 replaces the list, GM 2 appends to it and GM 3 handles comments.
 * MatterDetailViewHolder builds the views and the menus and routes clicks and pull events back to
 * the logic. matterHuaXuCmtsOptLogic and matterDetailContentLogic only exist after initUI, so any
 * callback that uses them depends on initUI having run.
 */
package com.drarazo.weimi.matter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.extras.XScrollView;
import com.drarazo.weimi.ResponseCode;
import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.contact.RelationFrom;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.db.HuaXuCmtsHolder;
import com.drarazo.weimi.db.HuaXuDB;
import com.drarazo.weimi.db.HuaXuDataHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.db.HuaXuInfoProvider;
import com.drarazo.weimi.db.MatterAccountHolder;
import com.drarazo.weimi.db.MatterCstBg4SysHolder;
import com.drarazo.weimi.db.MatterDynamicHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterInvitExtHolder;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.db.MatterTmplInfoHolder;
import com.drarazo.weimi.db.MineOpenMatterHolder;
import com.drarazo.weimi.db.ScheduleInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.image.ImageExtInfo;
import com.drarazo.weimi.image.WeiMiImagePutMaster;
import com.drarazo.weimi.matter.account.AccountIndexMaster;
import com.drarazo.weimi.matter.account.AccountInfo;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.matter.act.HuaXuNewCmtsPactMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuCmtsOptMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuOptMaster;
import com.drarazo.weimi.matter.listener.OnMatterDetailPactListener;
import com.drarazo.weimi.matter.noti.MatterNotiExt;
import com.drarazo.weimi.matter.noti.MatterNotiInfo;
import com.drarazo.weimi.matter.noti.MatterNotiType;
import com.drarazo.weimi.matter.open.MineOpenMatterInfo;
import com.drarazo.weimi.matter.open.MinePubMatterType;
import com.drarazo.weimi.matter.schedule.ScheduleMaster;
import com.drarazo.weimi.matter.schedule.ScheduleType;
import com.drarazo.weimi.matter.tmpl.HuaXuJsInterface;
import com.drarazo.weimi.matter.tmpl.MatterTmplInfo;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster;
import com.drarazo.weimi.share.WeiMiShareMaster;
import com.drarazo.weimi.widget.WeiMiGuideAlert;
import com.drarazo.weimi.widget.WeiMiGuideAlertMaster;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuItemPop;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.SystemStatusHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public interface MatterDetailMaster extends WMActyMaster {

	/**
	 * Starts the detail activity and supplies the extras that the screen reads when it opens.
	 */
	public static class MatterDetailGo extends WMActyMaster.WMActyGo {

		public MatterDetailGo(WeiMiActivity t) {
			super(t, MatterDetail.class);
		}

		public void watchMatterDetail(MatterInfo matterInfo, MatterNotiInfo notiInfo) {
			watchMatterDetail(matterInfo, notiInfo, MatterInviteType.NULL);
		}

		/**
		 * The guide flag is read and put in the bundle before the activity starts, and the
		 * customer parameter is saved only after go returns.
		 */
		public void watchMatterDetail(MatterInfo matterInfo, MatterNotiInfo notiInfo, MatterInviteType inviteType) {

			String cuid = WeiMiApplication.getCurrentUserInfo().getId();

			Bundle bundle = new Bundle();
			bundle.putBoolean("guide", CustomerParamHolder.isNeedShowTheMatterDetailHuaXuGuid(cuid));
			bundle.putSerializable("matterNotiInfo", notiInfo);
			// The invite type is sent as its index value rather than as the enum object.
			bundle.putInt("inviteType", inviteType.index);
			bundle.putSerializable("MATTER_INFO", matterInfo);

			// The activity is started with request code 3859.
			go(bundle, 3859);

			CustomerParamHolder.saveOrUpdate("need_showed_dialog_matter_detail", "1", cuid);
		}

		/**
		 * Uses a notification info of type NULL with an empty extension; through the two-argument
		 * overload the invite type is also NULL.
		 */
		public void watchMatterDetail(MatterInfo matterInfo) {
			watchMatterDetail(matterInfo, new MatterNotiInfo(MatterNotiType.NULL.type, new MatterNotiExt()));
		}

	}

	/**
	 * Ties together the screen's collaborators: a detail request, a new-comments request, a
	 * shared-detail request, an invite-extension request, a local content-provider query, the
	 * WebView template bridge, and the option, share and schedule logics.
	 */
	public static class MatterDetailLogic extends WMActyMaster.WMActyLogic<MatterDetailViewHolder> implements
			MatterPactCode, MatterDetailContentMaster, V2MatterDetailPactMaster, MatterHuaXuCmtsOptMaster,
			WeiMiShareMaster, MatterTmplJsMaster, MatterDetail4SharePactMaster, HuaXuNewCmtsPactMaster,
			MatterHuaXuOptMaster, MatterInvitExtPactMaster, WeiMiImagePutMaster, MatterOptionMaster, ScheduleMaster {

		/**
		 * Replaced wholesale when the shared-detail request succeeds and when request 3858 returns
		 * a MATTER_INFO extra.
		 */
		MatterInfo matterInfo = new MatterInfo();

		/**
		 * Not created in this class; the view holder's initUI assigns it, so it stays null until
		 * that method has run.
		 */
		MatterDetailContentLogic matterDetailContentLogic;

		boolean guide = false;

		/**
		 * Created in initUI. onClick, onTouch, onDestroy and matterIsDeleted all dereference it.
		 */
		private MatterHuaXuCmtsOptLogic matterHuaXuCmtsOptLogic;

		/**
		 * The oldest act of the most recent ALL or DOWN page. Its create time is the cursor that
		 * load-more uses, and it is also handed to updateLocalDB.
		 */
		private MatterHuaXuInfo lastHuaXuInfo = new MatterHuaXuInfo();

		/**
		 * Set while a delayed image load is pending, so scroll events during that 1000 ms window
		 * do not schedule another load.
		 */
		boolean onSetImages = false;

		/**
		 * Filled by getWebData with the acts shown on the page; a pull refresh turns these ids
		 * into the new-comments request.
		 */
		Set<String> actIds = new HashSet<String>();

		Set<FileInfo> firstMimes = new HashSet<FileInfo>();

		/**
		 * Filled lazily on the first scroll event and then reused for every image load.
		 */
		String session = "";

		private MatterNotiInfo matterNotiInfo = new MatterNotiInfo(MatterNotiType.NULL.type, new MatterNotiExt());

		/**
		 * Can be switched to WATCHED by the view holder when the matter is open and the user
		 * watches it.
		 */
		MatterInviteType matterInviteType = MatterInviteType.NULL;

		public MatterDetailLogic(WeiMiActivity t, MatterInfo _mInfo, boolean _guide, MatterNotiInfo _nInfo,
				MatterInviteType matterInviteType) {
			super(t, new MatterDetailViewHolder(t, _mInfo));
			this.matterInviteType = matterInviteType;

			// The helpers are built here, but matterHuaXuCmtsOptLogic and matterDetailContentLogic
			// are built later, in initUI.
			imagePutLogic = new WeiMiImagePutLogic();
			matterInfo = _mInfo;
			guide = _guide;
			matterNotiInfo = _nInfo;
			matterHuaXuQueryHandler = new MatterHuaXuQueryHandler(mActivity.getContentResolver());
			matterHuaXuOptLogic = new MatterHuaXuOptLogic(mActivity);
			matterOptionLogic = new MatterOptionLogic(mActivity);
			// doChangedBackgrouded caches the extension before it sends it. A success removes that
			// cached MATTER_INVIT_EXT entry, and an error leaves it in place.
			matterInvitExtPactLogic = new MatterInvitExtPactLogic(new MatterInvitExtPactListener() {

				@Override
				public void onSuccess(int status, String MATID, String CUID) {
					CacheInfoHolder.delete(MATID, CacheType.MATTER_INVIT_EXT, CUID);
				}

				@Override
				public void onError(int errorCode, String MATID, String CUID) {

				}
			});

			matterHuaXuNewCmtsPactLogic = new HuaXuNewCmtsPactLogic(mActivity.getMainLooper(),
					new HuaXuNewCmtsPactListener() {

						@Override
						public void onSuccess(int status, JSONArray RPACTS) {

							HuaXuAssembleHolder.getInstance().updateRPACTSCmts(RPACTS,
									mActivity.cuid);

							// After new comments are merged, the list is rebuilt from the local
							// store with as many acts as are shown.
							queryAllLocal(settedPageSize);

						}

						@Override
						public void onError(int errorCode) {

						}
					});

			// One listener serves three request kinds, told apart by GM: 1 is a pull refresh, 2 is
			// load-more, and 3 fetches comments for the acts just loaded.
			matterDetailPactLogic = new MatterDetailPactLogic(mActivity.getMainLooper(), new OnMatterDetailPactListener() {

				@Override
				public void onSuccess(int GM, int NUMS, String MATID, JSONObject INVITEXTEND, JSONArray ACTS,
						JSONArray INVIT) {

					List<MatterHuaXuInfo> result = new ArrayList<MatterHuaXuInfo>();

					// For GM 3 only the comments are written and result stays empty, so
					// updateUIData only finishes the refresh indicators.
					if (GM == 3) {
						HuaXuInfoHolder.updateComments(ACTS, mActivity.cuid);
					} else {
						result = saveOrUpdateToDataBase(GM, NUMS, ACTS, INVIT);
					}

					updateUIData(GM, result);

					// The invite extension is stored on every successful response, whatever the
					// GM.
					MatterInvitExt matterInvitExt = MatterInvitExt.creator(INVITEXTEND, MATID,
							mActivity.cuid);
					MatterInvitExtHolder.saveOrUpdate(matterInvitExt, MATID, mActivity.cuid);

					matterDetailContentLogic.loadMatterCstBackground(matterInfo);

				}

				@Override
				public void onError(int GM, int errorCode) {
					// An empty list still stops the refresh indicators before the deleted check
					// runs.
					updateUIData(GM, new ArrayList<MatterHuaXuInfo>());
					matterIsDeleted(errorCode);
				}

			});

			matterTmplJsLogic = new MatterTmplJsLogic(mActivity);
			matterShareLogic = new WeiMiShareLogic(mActivity, WeiMiShareUI.SHARE_MATTER);

			// A successful shared-detail fetch replaces the stored invitees, the matter itself,
			// the contacts of unknown invitees and the account entry, and then redraws the header.
			matterDetail4SharePactLogic = new MatterDetail4SharePactLogic(t.getMainLooper(),
					new MatterDetail4SharePactListener() {

						@Override
						public void onSuccess(MatterInfo info) {
							MatterInvitHolder.updateData(info.getInvitePersons(), info.getId());
							matterInfo = info;
							mViewHolder.matterInfo = matterInfo;
							// The task reads matterInfo on a background thread, after the
							// assignment above.
							new StrangerAsyncTask().execute();

							MatterAccountHolder.getInstance().saveOrUpdate(AccountInfo.builder(info),
									mActivity.cuid);

							updateInterfaceOfMatterContent();
						}

						@Override
						public void onError(int errorCode) {
							matterIsDeleted(errorCode);
						}
					});

			matterOptionLogic.setUpdateInteraceListener(new UpdateInteraceListener() {

				@Override
				public void update4Option() {
				}
			});
			
			scheduleLogic = new ScheduleLogic(mActivity, false, new ScheduleListener());
		}

		/**
		 * Only acts on matters that are not open and only on error codes that isDeleteAll accepts.
		 * It shows the message, hides the list and clears the action bar.
		 */
		final void matterIsDeleted(int errorCode) {
			if (!matterInfo.isOpenFlag() && ResponseCode.DefaultValue.isDeleteAll(errorCode)) {
				matterHuaXuCmtsOptLogic.showError("该事情已经被删除！");
				mViewHolder.mScrollView.setVisibility(View.GONE);
				mActivity.getWmActionBar().removeAllActions();
			}
		}

		/**
		 * Requests GM 1 with the timestamp that HuaXuInfoHolder stores for this matter and
		 * Integer.MAX_VALUE as the size, so the refresh has no page limit.
		 */
		final void onPushRefreshData() {

			mActivity.wmBarLoading();

			matterDetailPactLogic.requestDetail(WeiMiApplication.getSessionId(), matterInfo.getId(),
					mActivity.cuid, "", HuaXuInfoHolder.getCreateTimeStamp(matterInfo.getId(),
							true), 1, Integer.MAX_VALUE);

		}

		/**
		 * Pages backwards from the create time of the oldest act shown; if lastHuaXuInfo is null,
		 * the cursor is an empty string.
		 */
		final void onLoadMoreData() {

			String nextTimestamp = "";

			if (lastHuaXuInfo != null) {
				nextTimestamp = lastHuaXuInfo.getCreateTime();
			}

			// When the network is available the server serves the page as GM 2. Otherwise query
			// token 2 reads up to PAGE_SIZE stored acts with state 1 that are older than the
			// cursor, newest first, and the token also reaches updateUIData as GM 2.
			if (SystemStatusHelper.isNetworkAvailable()) {
				matterDetailPactLogic.requestDetail(WeiMiApplication.getSessionId(), matterInfo.getId(),
						mActivity.cuid, "", nextTimestamp, 2, PAGE_SIZE);
			} else {
				// The limit clause is appended to the sort-order argument, so it only takes effect
				// if the provider puts the sort order straight into its SQL.
				matterHuaXuQueryHandler.startQuery(2, null,
						HuaXuInfoProvider.CONTENT_URI, HuaXuInfoHolder.Table.COLUMNS,
						"  \t\t\t\tMATID \t=?  AND ACTCTM \t<?  AND i_cuid \t\t=?  AND ACTSTATE \t=? ",
						new String[] { matterInfo.getId(), nextTimestamp + "",
								mActivity.cuid + "", "1" },
						"ACTCTM desc  limit " + PAGE_SIZE);
			}

		}

		/**
		 * Reloads the whole list from the local store. The size never drops below PAGE_SIZE: 7
		 * becomes 20, while 45 stays 45. It uses token 1, so the result goes through the GM 1
		 * branch, which replaces the page and also requests comments.
		 */
		final void queryAllLocal(int pageSize) {

			if (pageSize < PAGE_SIZE)
				pageSize = PAGE_SIZE;

			// Nothing is loaded unless both of the matter's flags checked by canSendMatterTitbits
			// are 1.
			if (canSendMatterTitbits()) {

				matterHuaXuQueryHandler
						.startQuery(
								1,
								null,
								HuaXuInfoProvider.CONTENT_URI,
								HuaXuInfoHolder.Table.COLUMNS,
								"  \t\t\t\t MATID \t=?   AND i_cuid     =?   AND ACTSTATE =? ",
								new String[] { matterInfo.getId(), mActivity.cuid + "",
										"1" }, "ACTCTM desc  limit "
										+ pageSize);
			}
		}

		/**
		 * A GM 1 response also replaces the invitee list and redraws the header. In every case the
		 * acts are merged into the local DB, and the list that updateLocalDB returns is what gets
		 * shown.
		 */
		final List<MatterHuaXuInfo> saveOrUpdateToDataBase(int GM, int NUMS, JSONArray ACTS, JSONArray INVIT) {

			if (GM == 1) {
				matterInfo.setInvitePersons(MatterInvitHolder.updateData(INVIT, matterInfo.getId(),
						mActivity.cuid));

				updateInterfaceOfMatterContent();
			}

			return HuaXuInfoHolder.updateLocalDB(lastHuaXuInfo, NUMS, ACTS, mActivity.cuid);
		}

		private static final int PAGE_SIZE = 20;

		/**
		 * Counts how many acts the page holds, so that a reload after a create, edit or comment
		 * restores the same count. An ALL of 20 followed by a DOWN of 15 gives 35, and
		 * queryAllLocal(35) then loads 35.
		 */
		private int settedPageSize = PAGE_SIZE;

		/**
		 * Comparing ordinals works the same as comparing the enum constants. Only ALL and DOWN
		 * with a non-empty result move the load-more cursor and the count.
		 */
		private void setActs(RefreshType refresh, List<MatterHuaXuInfo> result) {

			if ((refresh.ordinal() == RefreshType.DOWN.ordinal() || refresh.ordinal() == RefreshType.ALL.ordinal())
					&& result.size() > 0) {
				lastHuaXuInfo = result.get(result.size() - 1);
			}

			if (refresh.ordinal() == RefreshType.ALL.ordinal()) {
				settedPageSize = result.size();
			} else if (refresh.ordinal() == RefreshType.DOWN.ordinal()) {
				settedPageSize += result.size();
			}

			// getWebData also fills actIds and firstMimes as it turns the acts into page data, and
			// refresh.dir tells the page how to insert them.
			matterTmplJsLogic.setActsToFont(refresh.dir, MatterHuaXuInfo.getWebData(result, actIds, firstMimes));
		}

		/**
		 * Clicks on the logic go to the comment-options logic; the view holder handles its own
		 * buttons.
		 */
		@Override
		public void onClick(View v) {
			matterHuaXuCmtsOptLogic.onClick(v);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The content logic and the template logic see every result before the checks below.
			matterDetailContentLogic.onActivityResult(requestCode, resultCode, data);
			matterTmplJsLogic.onActivityResult(requestCode, resultCode, data);
			// Request 3858 returns an edited matter, which replaces the current one and redraws
			// the header.
			if (requestCode == 3858 && resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle.containsKey("MATTER_INFO")) {
					matterInfo = (MatterInfo) bundle.getSerializable("MATTER_INFO");
					updateInterfaceOfMatterContent();
				}
			} else if (requestCode == 3872 && resultCode == Activity.RESULT_OK) {

				Bundle bundlep = data.getExtras();
				boolean isCreate = bundlep.getBoolean("isCreate");
				if (isCreate) {
					queryAllLocal(settedPageSize);
				} else {
					MatterHuaXuInfo huaXuInfo = (MatterHuaXuInfo) data.getExtras().getSerializable("huaxuInfo");
					huaXuInfo = HuaXuInfoHolder.appendCmts(huaXuInfo);
					matterTmplJsLogic.replaceAct(huaXuInfo.getJson().toString());
				}
			} else if (requestCode == 3874 && resultCode == Activity.RESULT_OK) {
				queryAllLocal(settedPageSize);
			}
			matterHuaXuCmtsOptLogic.onActivityResult(requestCode, resultCode, data);

			// A successful return from the invite list closes this screen.
			if (requestCode == MatterInvitListMaster.MatterInvitListGo.REQ_CODE && resultCode == Activity.RESULT_OK) {
				mActivity.finish();
			}
		}

		/**
		 * The comment logic must exist before mViewHolder.initUI, which reads it and creates
		 * matterDetailContentLogic. updateInterfaceOfMatterContent needs that content logic, so it
		 * comes next.
		 */
		@SuppressLint("InflateParams")
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {

			matterShareLogic.initUI(savedInstanceState, params);
			matterHuaXuCmtsOptLogic = new MatterHuaXuCmtsOptLogic(mActivity, new MatterHuaXuCmtsOptListener() {

				@Override
				public MatterTmplJsLogic getMatterTmplJsLogic() {
					return matterTmplJsLogic;
				}
			});

			mViewHolder.initUI(this, savedInstanceState, params);

			updateInterfaceOfMatterContent();

			// The guide picture is shown one second after the UI is built, and only when the
			// launcher set the flag.
			matterHuaXuCmtsOptLogic.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (guide) {
						mViewHolder.weiMiGuideAlert.show(
								mActivity.findViewById(R.id.root), UrlHolder.getLocalDataUrl4Dis(
										"can_send_matter_titbits.png"));
					}
				}
			}, 1000);

			// After 200 ms the screen starts an automatic refresh, and for a matter that is not
			// open it also requests the shared detail.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					if (!matterInfo.isOpenFlag()) {
						matterDetail4SharePactLogic.requestMatterDetail(matterInfo.getId());
					}

					mViewHolder.mScrollView.autoRefresh(false);
				}
			}, 200);

			MatterShareUrlMaster.MatterShareUrlLogic.getInstance().requestUrl(matterInfo);
		}

		/**
		 * The new background is cached first and then sent. A fid that MatterCstBg4SysHolder does
		 * not know is treated as a user image, and the file at path is uploaded.
		 */
		final void doChangedBackgrouded(String path, ImageExtInfo extObj) {

			WeiMiLog.i(TAG, "背景更变了:" + path);

			MatterInvitExt matterInvitExt = new MatterInvitExt(matterInfo.getId(), mActivity.cuid);
			matterInvitExt.setMATBG(extObj.getFid());

			CacheInfoHolder.saveOrUpdate(matterInvitExt.getCacheInfo());
			matterInvitExtPactLogic.invitExt(WeiMiApplication.getSessionId(), matterInvitExt);

			// 事情背景相关逻辑
			if (MatterCstBg4SysHolder.query(extObj.getFid()) == null) {
				FileInfo fileInfo = new FileInfo(path);
				imagePutLogic.putFile4Matter(fileInfo);
			}
		}

		private boolean canSendMatterTitbits() {
			return (matterInfo.getIf_REC() == 1 && matterInfo.getIf_UPLOADED() == 1);
		}

		/**
		 * For GM 1 with acts, a GM 3 request is sent for those acts' comments and the page is
		 * replaced. GM 2 appends the acts, and GM 3 with acts marks the matter as uploaded.
		 */
		final void updateUIData(int GM, List<MatterHuaXuInfo> result) {

			if (result.size() > 0) {
				if (GM == 1) {
					String acts = MatterHuaXuInfo.getMatterDetailActs(result);
					String timestamp = HuaXuInfoHolder.getCreateTimeStamp(matterInfo.getId(), true);
					matterDetailPactLogic.requestDetail(WeiMiApplication.getSessionId(), matterInfo.getId(),
							mActivity.cuid, acts, timestamp,
							3, PAGE_SIZE);
					setActs(RefreshType.ALL, result);
				} else if (GM == 3) {

					MatterInfoHolder.updateIF_UPLOAD(1, matterInfo.getId(), mActivity.cuid);

				} else if (GM == 2) {
					setActs(RefreshType.DOWN, result);
				}
			}

			// Runs for every GM, empty results included, so the pull and bar indicators always
			// stop.
			mViewHolder.mScrollView.onRefreshComplete();

			mActivity.wmBarDisloading();

			// An empty load-more page means there is nothing older, which onRefreshComplete(true)
			// reports to the scroll view.
			if (GM == 2 && result.size() == 0) {

				mViewHolder.mScrollView.onRefreshComplete(true);
			}
		}

		/**
		 * Any touch on the comment bar closes an open reply box before the default handling.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (matterHuaXuCmtsOptLogic.isShowing()) {
				matterHuaXuCmtsOptLogic.forceHideReply();
			}
			return super.onTouch(v, event);
		}

		/**
		 * Tears down the comment logic, then the template logic, the WebView holder and finally
		 * the content logic.
		 */
		@Override
		public void onDestroy() {
			matterHuaXuCmtsOptLogic.onDestroy();
			matterTmplJsLogic.onDestroy();
			mViewHolder.onDestroy();
			matterDetailContentLogic.onDestroy();
		}

		public void showMoreMenu() {

			mViewHolder.showMoreMenu();
		}

		/**
		 * The query token is used as GM. The callback runs on the looper of the thread that built
		 * the handler, which is the Logic constructor's thread.
		 */
		@SuppressLint("HandlerLeak")
		class MatterHuaXuQueryHandler extends AsyncQueryHandler {

			MatterHuaXuQueryHandler(ContentResolver cr) {
				super(cr);
			}

			@Override
			protected void onQueryComplete(int GM, Object cookie, Cursor cursor) {
				List<MatterHuaXuInfo> rsts = new ArrayList<MatterHuaXuInfo>();

				// Each completion opens its own readable database to load every act's comments,
				// and closes it together with the cursor before handing the list on.
				SQLiteDatabase db = new HuaXuDB(WeiMiApplication.getApplication()).getReadableDatabase();
				if (cursor != null && cursor.moveToFirst()) {

					do {
						MatterHuaXuInfo info = HuaXuDataHolder.cuserObject(cursor);
						info.setCommentInfos(HuaXuCmtsHolder.queryComments(db, info.getId()));
						rsts.add(info);
					} while (cursor.moveToNext());
				}

				if (cursor != null) {
					cursor.close();
				}

				if (db != null && db.isOpen()) {
					db.close();
				}

				updateUIData(GM, rsts);
			}
		}

		private MatterHuaXuQueryHandler matterHuaXuQueryHandler;

		private MatterHuaXuOptLogic matterHuaXuOptLogic;

		MatterOptionLogic matterOptionLogic;

		private MatterInvitExtPactLogic matterInvitExtPactLogic;

		HuaXuNewCmtsPactLogic matterHuaXuNewCmtsPactLogic;

		private MatterDetailPactLogic matterDetailPactLogic;

		MatterTmplJsLogic matterTmplJsLogic;

		WeiMiShareLogic matterShareLogic;

		MatterDetail4SharePactLogic matterDetail4SharePactLogic;

		private final WeiMiImagePutLogic imagePutLogic;

		/**
		 * Needs matterDetailContentLogic, so it may only run once initUI has run. The account
		 * button is shown only while isActOpened is true.
		 */
		final void updateInterfaceOfMatterContent() {
			matterDetailContentLogic.setValue(matterInfo, matterNotiInfo);
			mViewHolder.btn_account.setVisibility(matterInfo.isActOpened() ? View.VISIBLE : View.GONE);
		}

		ScheduleLogic scheduleLogic;
		
		/**
		 * Runs on a background thread. For each invitee not found in the contacts, it stores a
		 * stranger friend entry that records FROM_MATTER and the matter id as its source.
		 */
		class StrangerAsyncTask extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... params) {
				addStrangerToContacts(matterInfo.getInvitePersons(), matterInfo.getId());
				return null;
			}

			private void addStrangerToContacts(List<PersonInfo> infos, String rasoid) {
				for (PersonInfo info : infos) {
					ContactInfo contactInfo = ContactInfoHolder.queryByFrid(info.getId(),
							mActivity.cuid);
					if (contactInfo == null) {
						FriendsInfo friendsInfo = FriendsInfo.creator4Stranger(info,
								RelationFrom.FROM_MATTER.index + "", rasoid);
						ContactInfoHolder.saveOrUpdate4Friends(friendsInfo, mActivity.cuid);
					}
				}
			}
		}

	}

	/**
	 * Builds the detail views, wires the buttons, the scroll view and the WebView to the logic,
	 * and shows the menus.
	 */
	class MatterDetailViewHolder extends WMActyMaster.WMActyViewHolder {

		private WeiMiMenu weiMiMenu;
		XScrollView mScrollView;

		WebView webView;

		private Button btn_create_huaxu;
		Button btn_watch;

		private Button btn_account;

		private View detail_option;

		private LinearLayout webview_extends;

		WeiMiGuideAlert weiMiGuideAlert;

		MatterDetailLogic matterDetailLogic;

		/**
		 * Set from the constructor, and reassigned by the logic when the shared-detail request
		 * succeeds.
		 */
		MatterInfo matterInfo;

		private FrameLayout cmt_bar_master;

		public MatterDetailViewHolder(WeiMiActivity t, MatterInfo matterInfo) {
			super(t);
			this.matterInfo = matterInfo;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == btn_create_huaxu.getId()) {
				goCreateAction();
			} else if (v.getId() == btn_account.getId()) {
				goAccountIndex();
			} else if (v.getId() == btn_watch.getId()) {
				watchOption();
			}
		}

		/**
		 * Posted to the handler so the create screen opens after the current event has finished.
		 */
		final void goCreateAction() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					new HuaXuCreateSuperMaster.HuaXuCreateGo(mT).go(matterInfo);
				}
			});

		}

		/**
		 * keeperId ends up as the last invitee whose account is not closed. For invitees A (open),
		 * B (closed) and C (open) it is C; if every account is closed it stays empty.
		 */
		private void goAccountIndex() {

			mHandler.post(new Runnable() {

				@Override
				public void run() {

					String keeperId = "";
					List<PersonInfo> infos = MatterInvitHolder.getInvits(matterInfo.getId());
					for (PersonInfo info : infos) {
						if (!info.isAccoutClosed()) {
							keeperId = info.getId();
						}
					}

					new AccountIndexMaster.AccountIndexCreator(mT).creator(matterInfo, keeperId);
				}
			});
		}

		/**
		 * Order matters here. The template bridge gets the WebView first, and the listeners and JS
		 * interface are registered before loadMatterDetailHuaXu starts the page load.
		 */
		@SuppressLint("InflateParams")
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {

			this.matterDetailLogic = (MatterDetailLogic) logic;

			weiMiMenu = new WeiMiMenu(mT);

			View detail_ex = mT.getLayoutInflater().inflate(R.layout.wm_matter_detail_ex, null);

			detail_option = detail_ex.findViewById(R.id.detail_option);

			// Help matters get no option bar.
			if (MatterInfoMaster.MatterHelpLogic.isHelpMatter(matterInfo.getId())) {
				detail_option.setVisibility(View.GONE);
			} else {
				detail_option.setVisibility(View.VISIBLE);
			}

			// The WebView is built with the application context and added into the inflated
			// header.
			webView = new WebView(mT.getApplicationContext());

			webview_extends = (LinearLayout) detail_ex.findViewById(R.id.webview_extends);
			webview_extends.addView(webView);

			btn_create_huaxu = (Button) detail_ex.findViewById(R.id.btn_create_huaxu);
			btn_create_huaxu.setVisibility(View.VISIBLE);
			btn_create_huaxu.setOnClickListener(this);

			btn_account = (Button) detail_ex.findViewById(R.id.btn_account);
			btn_account.setVisibility(matterInfo.isActOpened() ? View.VISIBLE : View.GONE);
			btn_account.setOnClickListener(this);

			btn_watch = (Button) detail_ex.findViewById(R.id.btn_watch);
			btn_watch.setOnClickListener(this);

			matterDetailLogic.matterTmplJsLogic.initUI(webView);

			matterDetailLogic.matterHuaXuCmtsOptLogic.initUI(savedInstanceState, params);

			cmt_bar_master = (FrameLayout) mT.findViewById(R.id.cmt_bar_master);
			cmt_bar_master.setOnTouchListener(matterDetailLogic);

			mScrollView = (XScrollView) mT.findViewById(R.id.scroll_view);
			mScrollView.setPullRefreshEnable(true);
			mScrollView.setPullLoadEnable(true);
			// A pull refresh reloads the acts and asks for new comments on every act id shown so
			// far.
			mScrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
				@Override
				public void onRefresh() {
					matterDetailLogic.onPushRefreshData();

					matterDetailLogic.matterHuaXuNewCmtsPactLogic.requestNewComments(WeiMiApplication.getSessionId(),
							mT.cuid, HuaXuAssembleHolder.getInstance().getREQACTS(
									matterDetailLogic.actIds, mT.cuid));
				}

				@Override
				public void onLoadMore() {
					matterDetailLogic.onLoadMoreData();
				}

				// Scroll events within one second collapse into one image load. Events at 0, 300
				// and 800 ms give a single load at about 1000 ms, and a later scroll schedules
				// another.
				@Override
				public void onScrollChanged() {

					if (StringUtils.isEmpty(matterDetailLogic.session)) {
						matterDetailLogic.session = WeiMiApplication.getSessionId();
					}

					if (!matterDetailLogic.onSetImages) {
						matterDetailLogic.onSetImages = true;

						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								webView.invalidate();
								matterDetailLogic.matterTmplJsLogic.loadImages(matterDetailLogic.firstMimes,
										matterDetailLogic.session);
								matterDetailLogic.onSetImages = false;
							}
						}, 1000);
					}
				}
			});
			mScrollView.setView(detail_ex);
			// In text-selection mode the scroll view declines the touch, so it does not take the
			// event from the page.
			mScrollView.setOnMotionEventListener(new XScrollView.OnMotionEventListener() {

				@Override
				public boolean onTouchEvent(MotionEvent ev) {
					if (matterDetailLogic.matterTmplJsLogic.isInSelectionMode()) {
						return false;
					} else {
						return mScrollView.superOnTouchEvent(ev);
					}
				}
			});
			// The anonymous subclass passes background changes back to the logic, which caches
			// them, sends them and uploads the file.
			matterDetailLogic.matterDetailContentLogic = new MatterDetailContentMaster.MatterDetailContentLogic(
					MatterDetailContentMaster.INIT_TYPE.MATTER_DETAIL, mT,
					matterDetailLogic.matterInviteType, matterInfo) {
				@Override
				public void changedBackgrouded(String path, ImageExtInfo extObj) {
					matterDetailLogic.doChangedBackgrouded(path, extObj);
				};
			};

			matterDetailLogic.matterDetailContentLogic.initUI(savedInstanceState, params);

			// Once the page has loaded, the first local page of PAGE_SIZE acts is queried into it.
			matterDetailLogic.matterTmplJsLogic.setContentLoadedListener(new MatterTmplJsMaster.ContentLoadedListener() {

				@Override
				public void onPageFinished(boolean isPaser) {
					matterDetailLogic.queryAllLocal(MatterDetailLogic.PAGE_SIZE);
				}
			});

			matterDetailLogic.matterTmplJsLogic.builderHuaXuJsInterface(new HuaXuJsInterface(
					matterDetailLogic.matterHuaXuCmtsOptLogic, matterDetailLogic.matterHuaXuOptLogic,
					mT.cuid) {

				@Override
				public void refreshDetailActsList(String MATID, String dir, String time) {
				}

				@Override
				public void createAction(String matId) {
					goCreateAction();
				}
			});

			matterDetailLogic.matterTmplJsLogic.loadMatterDetailHuaXu();
			// Showing the guide also starts a refresh.
			weiMiGuideAlert = new WeiMiGuideAlert(mT, new WeiMiGuideAlertMaster.WeiMiGuideAlertListener() {

				@Override
				public void onShow() {
					matterDetailLogic.onPushRefreshData();
				}

				@Override
				public void onDismiss() {

				}
			});

			
			// Watched matters show only the cancel-watch button. Matters from the open list show
			// the watch button, unless the user is the creator or has a record here.
			if (matterDetailLogic.matterInviteType.isWatched()) {
				btn_watch.setText("取消围观");
				btn_watch.setVisibility(View.VISIBLE);
				btn_create_huaxu.setVisibility(View.GONE);
				btn_account.setVisibility(View.GONE);
			} else if (matterDetailLogic.matterInviteType.isOpenList()) {
				btn_watch.setText("围观");
				btn_watch.setVisibility(View.VISIBLE);
				btn_create_huaxu.setVisibility(View.GONE);
				btn_account.setVisibility(View.GONE);

				MineOpenMatterInfo mineOpenMatterInfo = MineOpenMatterHolder.getInstance().query(matterInfo.getId(),
						mT.cuid);
				// isCreator short-circuits, so mineOpenMatterInfo is only read when it is not
				// null.
				if (matterInfo.isCreator(mT.cuid) || mineOpenMatterInfo != null) {
					// The creator or a recorded participant may add acts. A watcher is switched to
					// WATCHED, and any other record hides the option bar.
					if (matterInfo.isCreator(mT.cuid) || mineOpenMatterInfo.isIfRec()) {
						btn_create_huaxu.setVisibility(View.VISIBLE);
						btn_watch.setVisibility(View.GONE);
					} else if (mineOpenMatterInfo.isIfWatch()) {
						matterDetailLogic.matterInviteType = MatterInviteType.WATCHED;
						btn_watch.setText("取消围观");
						btn_create_huaxu.setVisibility(View.GONE);
					} else {
						detail_option.setVisibility(View.GONE);
					}
				}
			}

		}

		/**
		 * Help matters get a popup with delete as the only item; every other matter gets the full
		 * option menu.
		 */
		public void showMoreMenu() {

			weiMiMenu.show(webView, new WeiMiMenuMaster.WeiMiMenuListener() {

				@Override
				public void onDismiss(WeiMiMenu weiMiMenu) {
					super.onDismiss(weiMiMenu);
				}

				@Override
				public View getMenus(final WeiMiMenu menu) {

					View view = null;

					if (MatterInfoMaster.MatterHelpLogic.isHelpMatter(matterInfo.getId())) {
						WeiMiMenuItemPop pop = new WeiMiMenuItemPop(mT);
						pop.builderItem("删除").setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										menu.dismiss();
										matterDetailLogic.matterOptionLogic.deleteMatterAlert4Help(matterInfo.getId(),
												new MatterOptionMaster.MatterOptionListener() {
													@Override
													public void onDelete(String matId) {
														CustomerParamHolder.deleteHelpMatter(matId, mT.cuid);
														// Result code 434 is returned to the caller when the
														// matter is deleted, quit or unwatched.
														mT.setResult(434);
														mT.finish();
													}
												});
									}
								});
						view = pop;
					} else {
						view = optionMenu4Normal(menu);
					}

					return view;
				}
			});
		}

		/**
		 * With no menu open, the listener is built with a null menu, and its dismiss step skips
		 * it.
		 */
		private void watchOption() {

			MatterOptionMaster.MatterOptionListener matterOptionListener = getOptionListener(null);

			if (matterDetailLogic.matterInviteType.isWatched()) {
				matterDetailLogic.matterOptionLogic.cancelWatchMatter(matterInfo.getId(), matterOptionListener);
			} else if (matterDetailLogic.matterInviteType.isOpenList()) {
				matterDetailLogic.matterOptionLogic.watchingMatter(matterInfo.getId(), matterOptionListener);
			}
		}

		/**
		 * Callbacks run after an option completes. Delete, quit and cancel-watch update local
		 * data, set result 434 and close the screen, while watching only flips the button and
		 * records the matter as watched.
		 */
		final MatterOptionMaster.MatterOptionListener getOptionListener(final WeiMiMenu menu) {
			MatterOptionMaster.MatterOptionListener matterOptionListener = new MatterOptionMaster.MatterOptionListener() {

				@Override
				public void onDelete(String matId) {
					MatterDynamicHolder.getInstance().delete4Matter(matId, mT.cuid);
					MineOpenMatterHolder.getInstance().delete(matId, mT.cuid);
					mT.setResult(434);
					mT.finish();
				}

				@Override
				public void onQuit(String matId) {
					mT.dismissLoading();
					mT.setResult(434);
					mT.finish();
				}

				@Override
				public void onWatching(String matId) {
					super.onWatching(matId);
					dismiss();
					matterDetailLogic.matterInviteType = MatterInviteType.WATCHED;
					btn_watch.setText("取消围观");

					MineOpenMatterInfo info = new MineOpenMatterInfo(matterInfo);
					MineOpenMatterHolder.getInstance().saveOrUpdate(info, MinePubMatterType.WATCHED,
							mT.cuid);
				}

				@Override
				public void onWatchCancel(String matId) {
					MineOpenMatterHolder.getInstance().delete(matId, mT.cuid);
					mT.dismissLoading();
					mT.setResult(434);
					mT.finish();
				}

				@Override
				public void onFavourCancel(String matId) {
					dismiss();
				}

				@Override
				public void onFavour(String matId) {
					dismiss();
				}

				private void dismiss() {
					if (menu != null) {
						menu.dismiss();
					}
				}
			};
			return matterOptionListener;
		}

		/**
		 * Later rules override earlier ones. For an open, watched matter the user did not create,
		 * with no record, edit, background and delete are all hidden; for its creator, delete or
		 * quit shows again.
		 */
		@SuppressLint("InflateParams")
		final View optionMenu4Normal(final WeiMiMenu menu) {
			View view;
			view = LayoutInflater.from(mT).inflate(R.layout.wm_menu_edit_matter, null);
			final Button create_action = (Button) view.findViewById(R.id.create_action);
			final Button edit = (Button) view.findViewById(R.id.edit);
			final Button delOrQuit = (Button) view.findViewById(R.id.delete);
			final Button share = (Button) view.findViewById(R.id.share);
			final Button chg_bg = (Button) view.findViewById(R.id.chg_bg);
			final Button favour = (Button) view.findViewById(R.id.favour);
			final Button schedule = (Button) view.findViewById(R.id.schedule);

			if (!matterInfo.canEdit(mT.cuid)) {
				edit.setVisibility(View.GONE);
			}
			if (matterInfo.canDelete(mT.cuid)) {
				delOrQuit.setText("删除");
			} else {
				delOrQuit.setText("退出");
			}
			// Only non-creators see the change-background item.
			chg_bg.setVisibility(View.GONE);
			if (!matterInfo.isCreator(mT.cuid)) {
				chg_bg.setVisibility(View.VISIBLE);
			}

			// The follow label comes from the stored copy of the matter. If none is stored, the
			// label is left as it is and tapping it does nothing.
			MatterInfo queryInfo = MatterInfoHolder.query(matterInfo.getId());
			if (queryInfo != null) {
				if (queryInfo.isFavorites()) {
					favour.setText("取消关注");
				} else if (queryInfo.isNotFavorites()) {
					favour.setText("关注");
				}
			}

			// The schedule item appears only for matters that are not open and not yet scheduled.
			if (!matterInfo.isOpenFlag() && ScheduleInfoHolder.getInstance().queryByRefrcont(matterInfo.getId(),
					ScheduleType.MATTER, mT.cuid) == null) {
				schedule.setText("加入日程");
				schedule.setVisibility(View.VISIBLE);
			}

			if (matterInfo.getMatterType().value == MatterInfoMaster.MatterType.DIARY.value) {
				share.setVisibility(View.GONE);
				favour.setVisibility(View.GONE);
				edit.setVisibility(View.GONE);
			}

			if (matterInfo.isOpenFlag()) {
				share.setVisibility(View.GONE);
				favour.setVisibility(View.GONE);
				if (!matterDetailLogic.matterInviteType.isNull()) {
					edit.setVisibility(View.GONE);
					chg_bg.setVisibility(View.GONE);
					delOrQuit.setVisibility(View.GONE);
				}
				MineOpenMatterInfo mineOpenMatterInfo = MineOpenMatterHolder.getInstance().query(matterInfo.getId(),
						mT.cuid);
				if (matterInfo.isCreator(mT.cuid)
						|| (mineOpenMatterInfo != null && mineOpenMatterInfo.isIfRec())) {
					delOrQuit.setVisibility(View.VISIBLE);
				}
			}

			final MatterInfo finalQueryInfo = queryInfo;

			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					MatterOptionMaster.MatterOptionListener matterOptionListener = getOptionListener(menu);
					// The follow item leaves the menu open; its listener closes the menu when
					// onFavour or onFavourCancel fires.
					if (v.getId() != favour.getId()) {
						menu.dismiss();
					}
					if (v.getId() == create_action.getId()) {
						goCreateAction();
					} else if (v.getId() == edit.getId()) {

						MatterTmplInfo matterTmplInfo = MatterTmplInfoHolder.query(mT.cuid,
								matterInfo.getTmplId());
						MatterEditMaster.MatterEditGoHolder goHolder = new MatterEditMaster.MatterEditGoHolder();
						goHolder.toEdit(mT, matterInfo, matterTmplInfo);

					} else if (v.getId() == delOrQuit.getId()) {

						if (matterInfo.canDelete(mT.cuid)) {
							matterDetailLogic.matterOptionLogic.deleteMatterAlert(matterInfo.getId(),
									matterOptionListener);
						} else {
							matterDetailLogic.matterOptionLogic.quitMatterAlert(matterInfo.getId(),
									matterOptionListener);
						}

					} else if (v.getId() == share.getId()) {
						matterDetailLogic.matterShareLogic.showMenu4MatterDetail(matterInfo);
					} else if (v.getId() == chg_bg.getId()) {
						matterDetailLogic.matterDetailContentLogic.showChangeBackgroundMenu();
					} else if (v.getId() == favour.getId()) {
						if (finalQueryInfo != null) {
							if (finalQueryInfo.isFavorites()) {
								matterDetailLogic.matterOptionLogic.cancelAttentionMatterAlert(matterInfo.getId(),
										matterOptionListener);
							} else if (finalQueryInfo.isNotFavorites()) {
								matterDetailLogic.matterOptionLogic.attentionMatterAlert(matterInfo.getId(),
										matterOptionListener);
							}
						}
					} else if (v.getId() == schedule.getId()) {
						// Passes the stored copy of the matter, which can be null.
						matterDetailLogic.scheduleLogic.scheduleMatter(mScrollView, finalQueryInfo);
					}
				}
			};
			create_action.setOnClickListener(clickListener);
			edit.setOnClickListener(clickListener);
			delOrQuit.setOnClickListener(clickListener);
			share.setOnClickListener(clickListener);
			chg_bg.setOnClickListener(clickListener);
			favour.setOnClickListener(clickListener);
			schedule.setOnClickListener(clickListener);

			return view;
		}

		/**
		 * The WebView is detached from its container before it is destroyed.
		 */
		private void onDestroy() {

			webview_extends.removeAllViews();

			webView.destroyDrawingCache();
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
