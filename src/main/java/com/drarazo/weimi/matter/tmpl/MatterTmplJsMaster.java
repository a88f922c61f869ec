/*
 * Connects an HTML template page in a WebView with native Android screens. Each load method builds
 * a fresh MatterTmplJsInterface, registers it on the view under the name "backstage" and loads a
 * template URL, so the page's script and this logic talk through that object. Calls coming from
 * the page mostly post a Runnable to the logic's handler, so dialogs, pickers and other activities
 * start on the main looper. Picker results come back through onActivityResult, keyed by request
 * codes 260, 770, 2052 and the move-list code, and are pushed into the page through the same
 * interface. The logic also holds the current matter, template, invitee list and edit flags, and a
 * repeating timer that only onDestroy stops.
 */
package com.drarazo.weimi.matter.tmpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.contact.V4SelectAcqsMaster;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.file.DownLoadFileHolder;
import com.drarazo.weimi.file.DownLoadFileMaster;
import com.drarazo.weimi.file.FileCache;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.MatterDetail4SharePactMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterMoveListMaster;
import com.drarazo.weimi.matter.act.HuaXuCopyMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.matter.schedule.ScheduleMaster;
import com.drarazo.weimi.photo.PhotoBitmapHolder;
import com.drarazo.weimi.photo.SelectDirRootMaster;
import com.drarazo.weimi.misc.WebViewHolder;
import com.drarazo.weimi.widget.WeiMiDateWheelDailog;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.calrelor.sptas.R;
import com.calrelor.sptas.alarm.AlarmSelectMaster;
import com.calrelor.sptas.ui.WeiMiToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.widget.time.DateUIType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public interface MatterTmplJsMaster extends WMActyMaster {

	// Holds only the WebView, which the logic's initUI(WebView) supplies later; the initUI here
	// sets nothing up.
	static class MatterTemplateViewHolder extends WMActyViewHolder {

		WebView common_web_view;

		public MatterTemplateViewHolder(WeiMiActivity t) {
			super(t);
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
		}
	}

	// Owns the page state and the helper logics for alarms, downloads, server detail, copying and
	// scheduling. Methods such as setActsToFont, initConfig or setTick call javascript directly,
	// so one of the load methods must run before them.
	@SuppressLint("JavascriptInterface")
	static class MatterTmplJsLogic extends WMActyLogic<MatterTemplateViewHolder> implements AlarmSelectMaster,
	        MatterTmplUpdateMaster, MatterDetail4SharePactMaster, HuaXuCopyMaster, ScheduleMaster {

		/**
		 * Message code handled in mHandleMessage; sending it pushes the current invitePersons list
		 * to the page.
		 */
		private final int REFRESH_INVIT = 0x10;
		private static final String FILE_NOT_FOUND_URL = "file:///android_asset/tmpl/error.html";

		MatterInfo matterInfo = new MatterInfo();
		MatterTmplInfo matterTmplInfo = new MatterTmplInfo();
		MatterTmplJsInterface javascript = null;
		/**
		 * Each matter load overwrites both flags, while loadHuaXuCmptContent changes only
		 * isJsEdit.
		 */
		boolean isMatterEdit = false, isJsEdit = false;// 模版的编辑模式与JS的编辑模式
		/**
		 * Emptied on every page load, so nothing recorded for an earlier page carries over into
		 * the next one.
		 */
		Set<String> settedMimes = new HashSet<String>();
		/**
		 * Created with the logic and stopped only in onDestroy.
		 */
		private Timer timer = new Timer();
		boolean isSchedule = false;

		private ValidateBisListener bisListener;
		/**
		 * Replaced as a whole, not merged, by the contact picker result or by the invitees read
		 * from local storage in loadMatterDetail.
		 */
		List<PersonInfo> invitePersons = new ArrayList<PersonInfo>();
		ShowCmtActBoxListener showCmtActBoxListener = null;
		WebViewHolder.WebLoadingListener loadingListener = null;
		ContentLoadedListener contentListener;
		AlarmSelectMaster.MatterAlarmSelectLogic matterAlarmSelectLogic;
		DownLoadFileMaster.DownLoadFileLogic downLoadFileLogic;
		private MatterDetail4SharePactLogic detail4SharedProtocolLogic;
		private DownLoadFileHolder downLoadFileHolder;
		HuaXuCopyMaster.HuaXuCopyLogic huaXuCopyLogic;
		ScheduleMaster.ScheduleLogic scheduleLogic;

		public MatterTmplJsLogic(WeiMiActivity t) {
			super(t, new MatterTemplateViewHolder(t));
			// The task starts at once and repeats every 1500 ms on the timer's own thread, not on
			// the main looper.
			timer.schedule(new MatterTmplJsLogicTimerTask(this), 0, 1500);

			matterAlarmSelectLogic = new AlarmSelectMaster.MatterAlarmSelectLogic(mActivity, new MatterTmplJsLogicRemindListener(this));
			downLoadFileLogic = new DownLoadFileMaster.DownLoadFileLogic(mActivity.getMainLooper(), new TmplDownloadListener(this), 1);
			// The server result is saved and its invitees are pushed to the page.
			detail4SharedProtocolLogic = new MatterDetail4SharePactLogic(t.getMainLooper(), new MatterTmplJsSharePactListener(this));
			// Finished downloads go to the picture cache and are pushed to the page.
			downLoadFileHolder = new DownLoadFileHolder(FileCache.CacheDir.DIR_PIC, new MatterTmplJsDownLoadListener(this));
			huaXuCopyLogic = new HuaXuCopyMaster.HuaXuCopyLogic(mActivity);
			scheduleLogic = new ScheduleLogic(mActivity, false, new ScheduleMaster.ScheduleListener());
		}

		@Override
		public boolean mHandleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_INVIT:
				refreshSelectInvits(invitePersons);
				break;
			default:
				break;
			}
			return false;
		}

		/**
		 * Exposes the main-looper handler so code outside this class can post work or send
		 * REFRESH_INVIT.
		 */
		public Handler getHandler() {
			return this.mHandler;
		}

		// 重新下载加载失败的图片
		public void imageLoadErr(String fid) {
			// Clears isSchedule before the retry. The file is looked up under the MATTER path
			// type, and an id with no file info is dropped without a download.
			isSchedule = false;
			FileInfo fileInfo = FileInfo.getFileInfo(WebPathType.MATTER, fid);
			if (fileInfo != null) {
				downLoadFileHolder.download(fileInfo, WeiMiApplication.getSessionId());
			}
		}

		public void loadImages() {// 重新加载图片
			if (javascript != null) {
				javascript.loadImages();
			}
		}

		public void loadImages(Set<FileInfo> files, String session) {// 重新加载图片
			isSchedule = false;
			// Each file is queued with the given session, then the caller's own set is emptied, so
			// passing the same set again does not repeat the downloads.
			for (FileInfo fileInfo : files) {
				downLoadFileHolder.download(fileInfo, session);
			}
			files.clear();
		}

		public void doPickPhotoAction() {
			// Posted so the directory picker starts on the main looper; onActivityResult matches
			// request code 2052 and sends the first picked image to the page.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					new SelectDirRootMaster.SelectDirRootCreator(mActivity).toSelectDirRoot(2052);
				}
			});
		}

		public void selectDate(final String id, final DateUIType dateUIType, final SimpleDateFormat sdf,
		        final String time) {
			// The dialog is built later on the handler, with the field id, UI type, format and
			// current time string carried in the runnable.
			mHandler.post(new MatterTmplJsDateRunnable(this, id, dateUIType, sdf, time));

		}

		final void builderWheelDate(final String id, final DateUIType dateUIType, final SimpleDateFormat sdf,
		        String time, boolean hastime) {
			// The picked date goes back to the page's field in the page's own format.
			WeiMiDateWheelDailog.builder(mActivity, time, new MatterTmplJsDateWheelListener(this, id, sdf, dateUIType)).show();
		}

		public void browerImage(final String path) {
			mHandler.post(new MatterTmplJsImageRunnable(this, path));
		}

		public void selectRemindTime(final String val) {
			mHandler.post(new MatterTmplJsLogicAlarmRunnable(this, val));
		}

		public void validateBis(ValidateBisListener bisListener) {
			// Only the most recent listener is kept, and the page's validation answer reaches it
			// through sendErrorMsg or sendResponse. With no page loaded, the listener is stored
			// but nothing is validated.
			this.bisListener = bisListener;
			if (javascript != null) {
				javascript.validateBis();// 模板JS对数据验证
			}
		}

		HuaXuJsInterface huaxuJsInterface;

		public void builderHuaXuJsInterface(HuaXuJsInterface huaXulJsListener) {
			this.huaxuJsInterface = huaXulJsListener;
		}

		public void setContentLoadedListener(ContentLoadedListener contentListener) {
			this.contentListener = contentListener;
		}

		/**
		 * The huaxu page loads call this with null once a page finishes, so a listener's onError
		 * must accept null.
		 */
		protected void sendErrorMsg(String msg) {
			if (bisListener != null) {
				bisListener.onError(msg);
			}
		}

		protected void sendResponse(JSONObject matterJson) {
			if (bisListener != null) {
				bisListener.onSuccess(matterJson);
			}
		}

		public void browseParticipants(final JSONArray invits) {
			// The invitee JSON from the page is carried in a runnable posted on the handler.
			mHandler.post(new MatterTmplJsLogicInviteRunnable(this, invits));
		}

		/**
		 * The earlier invitees start checked. Request code 770 is matched in onActivityResult.
		 */
		public void selectParticipants(final JSONArray olders) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// A null list from the page becomes an empty JSON array, so the picker opens
					// with nothing checked.
					new V4SelectAcqsMaster.V4SelectAcqsCreator(mActivity).toSelect(
							PersonInfo.creatorList4Invite(olders == null ? new JSONArray() : olders), false, true);
				}
			});
		}

		final void refreshSelectInvits(List<PersonInfo> invitePersons) {
			// Converts the list to a JSON array for the page; skipped until a page has been
			// loaded.
			if (javascript != null) {
				javascript.setParticipants(PersonInfo.getPersonJsonArrays(invitePersons));
			}
		}

		/**
		 * Must be called before any load method, since every load reads the view through
		 * getWebView().
		 */
		public void initUI(WebView view) {
			mViewHolder.common_web_view = view;
			mViewHolder.common_web_view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		}

		public WebView getWebView() {
			return mViewHolder.common_web_view;
		}

		public void goBrowseAddress(final double lat, final double lon) {
			mHandler.post(new MatterTmplJsLogicRouteRunnable(this, lat, lon));
		}

		public void jsSelectAddress(String jsonStr) {
			if (javascript != null) {
				javascript.selectAddress(jsonStr);
			}
		}

		public void goSelectAddress(LocationInfo locationInfo) {
			mHandler.post(new MatterTmplJsLogicSelectLocationRunnable(this));
		}

		// 点击模版更新的时候
		public void downloadTmpl(final String id) {
			mHandler.post(new MatterTmplJsLogicDownloadRunnable(this, id));
		}

		public void browseImages(final int index, final String[] urls) {
			mHandler.post(new MatterTmplJsLogicImageRunnable(this, index, urls));
		}

		final void reloadImage(String url) {
			// The file name taken from the URL is used as the file id; a URL that yields an empty
			// name is ignored.
			String fid = ImageLoaderHolder.getFileName(url);
			if (StringUtils.isEmpty(fid)) {
				return;
			}
			imageLoadErr(fid);
		}

		public void toSelectImages(String type, String number) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					new SelectDirRootMaster.SelectDirRootCreator(mActivity).toSelectDirRoot(2052);
				}
			});
		}

		/**
		 * This method and the three pass-throughs after it call the page directly, so a page must
		 * already be loaded.
		 */
		public void setActsToFont(String dir, String jsonStr) {
			javascript.setActs(dir, jsonStr);
		}

		public void replaceAct(String jsonStr) {
			javascript.replaceAct(jsonStr);
		}

		public void setActCmtReplyToFont(String MATID, String ACTID, String RPLID) {
			javascript.setActCmtReply(MATID, ACTID, RPLID);
		}

		public void setActCmtToFont(String MATID, String ACTID, String jsonStr) {
			javascript.setActCmt(MATID, ACTID, jsonStr);
		}

		public void goMatterComeFrom(final String matId, final String actId) {
			mHandler.post(new MatterTmplJsLogicComeFromRunnable(this, matId, actId));
		}

		public void goCreateAction(final String matId) {
			mHandler.post(new MatterTmplJsLogicCreateActionRunnable(this, matId));
		}

		public void goDeleteAction(final String matId, final String actId) {
			mHandler.post(new MatterTmplJsLogicDeleteActionRunnable(this, matId, actId));
		}

		public void goCreateActCmt(final String MATID, final String ACTID, final String CMTTP, final String RPLID,
		        final String CMCONT) {
			// Posted so the comment is created on the main looper through huaXuCreateActCmt, which
			// drops it when no HuaXuJsInterface has been set.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					huaXuCreateActCmt(MATID, ACTID, CMTTP, RPLID, CMCONT);
				}
			});
		}

		public void setShowCmtActBoxListener(ShowCmtActBoxListener showCmtActBoxListener) {
			this.showCmtActBoxListener = showCmtActBoxListener;
		}

		public void huaXuCreateActCmt(final String MATID, final String ACTID, final String CMTTP, final String RPLID,
		        final String CMCONT) {
			// Set through builderHuaXuJsInterface; until then, comment creation does nothing.
			if (huaxuJsInterface != null) {
				huaxuJsInterface.createActCmt(MATID, ACTID, CMTTP, RPLID, CMCONT);
			}
		}

		public void showCmtActBox(final String MATID, final String ACTID, final String CMTTP, final String RPLID,
		        final String RPDIS) {
			mHandler.post(new MatterTmplJsLogicCmtRunnable(this, MATID, ACTID, CMTTP, RPLID, RPDIS));
		}

		public void goActCmtOption(final String MATID, final String ACTID, final String CMTID, final String CUID) {
			mHandler.post(new MatterTmplJsLogicCmtOptionRunnable(this, MATID, ACTID, CMTID, CUID));
		}

		public void doDeleteActCmtItem(String MATID, String ACTID, String CMTID) {
			javascript.deleteActCmtItem(MATID, ACTID, CMTID);
		}

		public void doDeleteActionItem(String MATID, String ACTID) {
			javascript.deleteActionItem(MATID, ACTID);
		}

		public void goBrowseActObj(final String MATID, final String ACTID, final String ACTTMPLID) {
			mHandler.post(new MatterTmplJsLogicBrowseActRunnable(this, MATID, ACTID, ACTTMPLID));
		}

		public void scheduleCreate(final String MATID, final String ACTID, final String ACTTMPLID) {
			mHandler.post(new MatterTmplJsLogicScheduleHuaxuRunnable(this, MATID, ACTID));
		}

		public void goRefreshDetailActsList(final String MATID, final String dir, final String time) {
			mHandler.post(new MatterTmplJsLogicRefreshDetailRunnable(this, MATID, dir, time));
		}

		public void goRefreshActsList(final String dir, final String time) {
			mHandler.post(new MatterTmplJsLogicRefreshActsRunnable(this, dir, time));
		}

		public void goShareActionItem(final String MATID, final String ACTID, final String ACTTMPLID) {
			mHandler.post(new MatterTmplJsLogicShareRunnable(this, MATID, ACTID, ACTTMPLID));
		}

		private void huaxuGetDetialOpt(final String MATID, final String ACTID, String ACTTMPLID, final boolean isCopy) {
			// The entry is looked up locally first, then fetched from the server.
			mHandler.post(new HuaXuOpenTask(this, MATID, ACTID, isCopy));
		}

		public void goMoreOptActionItem(String MATID, String ACTID, String ACTTMPLID) {
			// Both entry points share huaxuGetDetialOpt, and only isCopy differs: false here for
			// the option menu, true in goCopyActionItem for copying.
			huaxuGetDetialOpt(MATID, ACTID, ACTTMPLID, false);
		}

		public void goCopyActionItem(String MATID, String ACTID, String ACTTMPLID) {
			huaxuGetDetialOpt(MATID, ACTID, ACTTMPLID, true);
		}

		final void doOnlyOptionHuaxu(final MatterHuaXuInfo huaXuInfo, boolean isError, boolean isCopy) {
			// Invalid data shows an error toast whatever isCopy is. Otherwise a copy is stored in
			// huaXuCopyLogic, whose getData the huaxu page loads read, and a non-copy opens a menu
			// anchored on the web view.
			if (isError) {
				WeiMiToast.show("复制数据不合法！");
			} else {
				if (isCopy) {
					huaXuCopyLogic.copy(huaXuInfo);
					WeiMiToast.show("已复制到剪贴板，可在创建花絮时粘贴");
				} else {
					new WeiMiMenu(mActivity).show(getWebView(), new HuaXuMenuListener(this, huaXuInfo));
				}
			}
		}

		public void goDownloadDocFile(final WeiMiFileInfo wmFileInfo) {
			mHandler.post(new OpenFileExploerTask(this, wmFileInfo));
		}

		public void resetAddressJson(LocationInfo locationInfo, JSONObject json) {
			// Resets the page's stored address object before the new location is shown; nothing
			// happens without a loaded page.
			if (javascript != null) {
				javascript.resetSelectAddressJson(json);
				javascript.setAddress(locationInfo);
			}
		}

		public JSONObject getSelectAddressJson(LocationInfo locationInfo) {
			// Builds the object for the page's site field: fixed cmd and id values plus latitude,
			// longitude and address from locationInfo. A JSONException is swallowed, so the keys
			// put before the failure are still returned.
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", "c031");
				json.put("id", "td_site");
				json.put("lat", locationInfo.getLatitude());
				json.put("lon", locationInfo.getLongitude());
				json.put("address", locationInfo.getAddr());
			} catch (JSONException e) {
			}
			return json;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Code 260 carries a picked location. An empty address is replaced with a string
			// resource text before the location goes to the page.
			if (requestCode == 260 && resultCode == Activity.RESULT_OK) {
				if (data != null && data.getExtras() != null) {
					LocationInfo locationInfo = (LocationInfo) data.getExtras().getSerializable("locationInfo");
					if (StringUtils.isEmpty(locationInfo.getAddr()))
						locationInfo.setAddr(mActivity.getString(R.string.matter_create_no_content));
					if (javascript != null) {
						javascript.setAddress(locationInfo);
					}
				}
			} else if (requestCode == 770 && resultCode == Activity.RESULT_OK) {
				if (data != null && data.getExtras() != null) {
					// The picker returns the whole checked list, earlier invitees included.
					@SuppressWarnings("unchecked")
					List<PersonInfo> selectedInfos = (List<PersonInfo>) data.getExtras().getSerializable("selectedInfos");
					// A result without the list keeps the old invitees, yet the refresh task is
					// posted either way.
					if (selectedInfos != null) {
						invitePersons = selectedInfos;
					}
					mHandler.post(new RefreshInvitesTask(this));

				}
			} else if (requestCode == 2052 && resultCode == Activity.RESULT_OK) {// 模板页选择的图片
				// Only the first picked path is sent, and the shared picker store is reset in
				// every case so the next pick starts empty.
				if (javascript != null && !PhotoBitmapHolder.inJustdrr.isEmpty()) {
					javascript.setImage(PhotoBitmapHolder.inJustdrr.get(0));
				}
				PhotoBitmapHolder.reset();
			} else if (requestCode == MatterMoveListMaster.MatterMoveListGo.MATTER_MOVE_LIST_REQ && resultCode == Activity.RESULT_OK) {// 删除话絮
				// If reading the extras throws, the empty ids are still passed to the page's
				// delete call.
				String MATID = "", ACTID = "";
				try {
					MATID = data.getExtras().getString("MATID");
					ACTID = data.getExtras().getString("ACTID");
				} catch (Exception e) {
				}
				javascript.deleteActionItem(MATID, ACTID);
			}
		}

		public void initActions(boolean isWeiMi, boolean create) {
			javascript.initActions(isWeiMi, create);
		}

		public void setTick(boolean isTick) {
			javascript.setTick(isTick);
		}

		/**
		 * 初始化配置参数和Action的设置
		 */
		public void initConfig(final boolean isEdit, boolean isWeiMi, String currentUserJson) {
			javascript.initConfig(isEdit, isWeiMi, currentUserJson);
		}

		public void loadMatter4Create(MatterTmplInfo matterTmplInfo, MatterInfo matterInfo) {
			// Create mode has the template out of edit mode and the script in edit mode; isPaser
			// is false in all three matter loads.
			loadMatterContent(false, true, matterTmplInfo, matterInfo, false);
		}

		public void loadMatter4Edit(MatterTmplInfo matterTmplInfo, MatterInfo matterInfo) {
			// Edit mode sets both the template and the script flags to true.
			loadMatterContent(true, true, matterTmplInfo, matterInfo, false);
		}

		public void loadMatterDetail(MatterTmplInfo matterTmplInfo, MatterInfo matterInfo) {
			// The locally stored matter replaces the given one when found, and its invitees are
			// read from local storage. The page is loaded from that copy before the server detail
			// is requested.
			MatterInfo dataMatterInfo = MatterInfoHolder.query(matterInfo.getId());
			invitePersons = MatterInvitHolder.getInvits(matterInfo.getId());
			if (dataMatterInfo != null) {
				matterInfo = dataMatterInfo;
			}
			matterInfo.setInvitePersons(invitePersons);
			loadMatterContent(true, false, matterTmplInfo, matterInfo, false);
			detail4SharedProtocolLogic.requestMatterDetail(matterInfo.getId());
		}

		final void loadMatterContent(final boolean isMatterEdit, final boolean isJsEdit,
		        final MatterTmplInfo matterTmplInfo, final MatterInfo matterInfo, final boolean isPaser) {
			// The new interface must exist before it is registered as "backstage" and before the
			// URL loads, so calls from the new page reach this instance and not the previous
			// page's one.
			javascript = new MatterTmplJsInterface(this, getWebView());
			settedMimes.clear();
			this.isMatterEdit = isMatterEdit;
			this.isJsEdit = isJsEdit;
			this.matterTmplInfo = matterTmplInfo;
			this.matterInfo = matterInfo;
			WebViewHolder webViewHolder = new WebViewHolder();
			// The page set-up and the fallback for a missing template file live in the listener.
			loadingListener = new MatterWebLoadingListener(this, mActivity, getWebView(), isMatterEdit, isJsEdit, matterInfo,
			        matterTmplInfo, isPaser);
			getWebView().addJavascriptInterface(javascript, "backstage");
			// The template id picks the HTML file URL to load.
			webViewHolder.loadUrl(loadingListener, FileHolder.MatterTmplRs.getHtml_url(matterTmplInfo.getId()));
		}

		public boolean isInSelectionMode() {
			// Returns false before any matter page has been loaded, since loadingListener is still
			// null.
			return loadingListener == null ? false : loadingListener.isInSelectionMode();
		}

		public void loadMatterDetailHuaXu() {
			// Loads the huaxu detail page. Unlike loadHuaXuContent, copied huaxu data is sent to
			// the page whenever it exists, whatever isJsEdit is.
			javascript = new MatterTmplJsInterface(this, getWebView());
			settedMimes.clear();
			WebViewHolder webViewHolder = new WebViewHolder();
			loadingListener = new WebViewHolder.WebLoadingListener(mActivity, getWebView()) {
				@Override
				public void onPageFinished(WebView view, String url) {
					sendErrorMsg(null);// 加载成功后，清除可能已经存在的错误
					MatterHuaXuInfo copied = huaXuCopyLogic.getData();
					if (copied != null) {
						javascript.setActs(RefreshType.ALL.dir, copied.getWebData());
					}
					if (contentListener != null) {
						contentListener.onPageFinished(true);
					}
				}
			};
			getWebView().addJavascriptInterface(javascript, "backstage");
			webViewHolder.loadUrl(loadingListener, FileHolder.HuaXuTmplRs.getHtml_url4Detail("huaxu"));
		}

		public void loadHuaXuNewCmts() {
			// Loads the same page as loadHuaXuContent.
			loadHuaXuContent();
		}

		public void loadHuaXuContent() {
			loadHuaXuContent(FileHolder.HuaXuTmplRs.getHtml_url("huaxu"));
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops the repeating 1500 ms task; otherwise the timer thread keeps running after the
			// screen is gone.
			timer.cancel();
		}

		private void loadHuaXuContent(String loadUrl) {
			javascript = new MatterTmplJsInterface(this, getWebView());
			settedMimes.clear();
			WebViewHolder webViewHolder = new WebViewHolder();
			loadingListener = new WebViewHolder.WebLoadingListener(mActivity, getWebView()) {

				@Override
				public void onPageFinished(WebView view, String url) {
					sendErrorMsg(null);// 加载成功后，清除可能已经存在的错误
					MatterHuaXuInfo copied = huaXuCopyLogic.getData();
					// Copied data is sent only while the script is in edit mode, so a read-only
					// page never gets the copied entries.
					if (isJsEdit && copied != null) {
						javascript.setActs(RefreshType.ALL.dir, copied.getWebData());
					}
					if (contentListener != null) {
						contentListener.onPageFinished(true);
					}
				}
			};
			getWebView().addJavascriptInterface(javascript, "backstage");
			webViewHolder.loadUrl(loadingListener, loadUrl);
		}

		public void loadHuaXuCmptContent(final boolean isWeiMiEdit, final boolean isHuaxuCreate,
		        HuaXuCmptInfo actionTmplInfo, final boolean isPaser) {
			// Loads an action component template chosen by actionTmplInfo's id. Only isJsEdit is
			// updated here, and the matter, template and isMatterEdit fields keep their values.
			javascript = new MatterTmplJsInterface(this, getWebView());
			settedMimes.clear();
			isJsEdit = isWeiMiEdit;
			WebViewHolder webViewHolder = new WebViewHolder();
			// The listener sets the page up and falls back to the error page when the template file
			// is missing; the tick state follows isJsEdit, set above.
			loadingListener = new MatterTmplJsWebViewListener(this, mActivity, getWebView(), isHuaxuCreate, isWeiMiEdit, isPaser) {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					setTick(isJsEdit);
				}
			};
			getWebView().addJavascriptInterface(javascript, "backstage");
			webViewHolder.loadUrl(loadingListener, FileHolder.ActsTmplRs.getHtml_url(actionTmplInfo.getId()));
		}
	}

	// Both methods are empty, so callers override only the callbacks they need.
	static class ContentLoadedListener {
		public void onPageFinished(boolean isPaser) {
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
	}

	static interface ShowCmtActBoxListener {
		void callBack(String MATID, String ACTID, String CMTTP, String RPLID, String RPDIS);
	}

	// Receives the outcome of validateBis; onError may also get null after a huaxu page finishes
	// loading.
	static interface ValidateBisListener {
		void onError(String msg);

		void onSuccess(JSONObject matterJson);
	}

	// Direction strings sent to the page with act lists; the huaxu page loads use ALL.dir when
	// sending copied data.
	enum RefreshType {
		ALL("all"), DOWN("down"), UP("up");
		public String dir;

		private RefreshType(String dir) {
			this.dir = dir;
		}

		public static boolean isAll(String dir) {
			// Compares with the constant's string first, so a null dir gives false rather than an
			// exception. For example isUp("up") is true and isUp("UP") is false.
			return ALL.dir.equals(dir);
		}

		public static boolean isDown(String dir) {
			return DOWN.dir.equals(dir);
		}

		public static boolean isUp(String dir) {
			return UP.dir.equals(dir);
		}
	}
}
