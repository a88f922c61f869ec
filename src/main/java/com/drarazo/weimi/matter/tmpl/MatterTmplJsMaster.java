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
import com.drarazo.weimi.matter.act.HuaXuCopyMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.matter.schedule.ScheduleMaster;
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

	// initUI is empty. The web view is attached later through MatterTmplJsLogic.initUI(WebView).
	static class MatterTemplateViewHolder extends WMActyViewHolder {

		WebView common_web_view;

		public MatterTemplateViewHolder(WeiMiActivity t) {
			super(t);
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
		}
	}

	@SuppressLint("JavascriptInterface")
	static class MatterTmplJsLogic extends WMActyLogic<MatterTemplateViewHolder> implements AlarmSelectMaster,
	        MatterTmplUpdateMaster, MatterDetail4SharePactMaster, HuaXuCopyMaster, ScheduleMaster {

		private final int REFRESH_INVIT = 0x10;
		private static final String FILE_NOT_FOUND_URL = "file:///android_asset/tmpl/error.html";

		MatterInfo matterInfo = new MatterInfo();
		MatterTmplInfo matterTmplInfo = new MatterTmplInfo();
		MatterTmplJsInterface javascript = null;
		/**
		 * Matter edit mode and JS edit mode are separate flags that are passed to the page
		 * independently.
		 */
		boolean isMatterEdit = false, isJsEdit = false;// 模版的编辑模式与JS的编辑模式
		/**
		 * Cleared on every content load, so it only holds entries for the page currently shown.
		 */
		Set<String> settedMimes = new HashSet<String>();
		private Timer timer = new Timer();
		boolean isSchedule = false;

		private ValidateBisListener bisListener;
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
			// The task fires at once and then every 1500 ms on the Timer's own thread. It may call
			// sendErrorMsg only when that thread's looper is the main looper. onDestroy cancels
			// the timer.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (Looper.myLooper() == mActivity.getMainLooper()) {
						sendErrorMsg(null);
					}
				}
			}, 0, 1500);

			matterAlarmSelectLogic = new AlarmSelectMaster.MatterAlarmSelectLogic(mActivity, new FinishListener() {

				@Override
				public void callBack(Object finishRemind) {
					// The remind string must hold at least four comma-separated fields, or
					// indexing context[3] throws.
					String[] context = StringUtils.split(finishRemind.toString(), ",");
					doUpdateMatterRemind(context[0], context[1], context[2], context[3], false);
				}
			});
			downLoadFileLogic = new DownLoadFileMaster.DownLoadFileLogic(mActivity.getMainLooper(), new FinishListener() {

				@Override
				public void callBack(Object obj) {
				}
			}, 1);
			// Only publisher, group members, user limit and invitees are copied from the server
			// result. Every other field of the current matterInfo is kept.
			detail4SharedProtocolLogic = new MatterDetail4SharePactLogic(t.getMainLooper(), new FinishListener() {// 获取最新的发布人
						                @Override
						                public void callBack(Object obj) {
							                MatterInfo info = (MatterInfo) obj;
							                matterInfo.setPublisher(info.getPublisher());
							                matterInfo.setGroupMember(info.getGroupMember());
							                matterInfo.setUser_limit(info.getUser_limit());
							                matterInfo.setInvitePersons(info.getInvitePersons());
						                }
					                });
			// Finished downloads go to the picture cache. On success the file id is passed to
			// reloadImage.
			downLoadFileHolder = new DownLoadFileHolder(FileCache.CacheDir.DIR_PIC, new FileDowloadListener() {
				@Override
				public void sucess(String fileId, String fileName, String mime) {
					reloadImage(fileId);
				}

				@Override
				public void fail(FileInfo cloudFileInfo) {
				}
			});
			huaXuCopyLogic = new HuaXuCopyMaster.HuaXuCopyLogic(mActivity);
			scheduleLogic = new ScheduleLogic(mActivity, false, new ScheduleMaster.ScheduleListener());
		}

		/**
		 * Only REFRESH_INVIT is handled. Returning false leaves every message unconsumed.
		 */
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

		public Handler getHandler() {
			return this.mHandler;
		}

		// 重新下载加载失败的图片
		public void imageLoadErr(String fid) {
			// A file id with no matching FileInfo queues nothing.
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

		/**
		 * The caller's set is emptied after every file is queued, so the same set can be reused
		 * for the next batch.
		 */
		public void loadImages(Set<FileInfo> files, String session) {// 重新加载图片
			isSchedule = false;
			for (FileInfo fileInfo : files) {
				downLoadFileHolder.download(fileInfo, session);
			}
			files.clear();
		}

		public void doPickPhotoAction() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (javascript != null) {
						javascript.pickImage();
					}
				}
			});
		}

		/**
		 * Work that shows dialogs or starts activities is posted to mHandler instead of running on
		 * the caller's thread.
		 */
		public void selectDate(final String id, final DateUIType dateUIType, final SimpleDateFormat sdf,
		        final String time) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					builderWheelDate(id, dateUIType, sdf, time, true);
				}
			});

		}

		final void builderWheelDate(final String id, final DateUIType dateUIType, final SimpleDateFormat sdf,
		        String time, boolean hastime) {
			WeiMiDateWheelDailog.builder(mActivity, time, new WeiMiDateWheelDailog.DateWheelDialogActionListener() {

				@Override
				public void onSureAction(int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
					// The picked date is formatted with the caller's UI type and format. It is
					// handed back to the page through the error call, together with the element
					// id.
					String date = StringUtils.genDate(year, monthOfYear, dayOfMonth, hour, minute, dateUIType, sdf);
					javascript.error(dbg.getWhereInfo(), id, date);
				}

				@Override
				public void onCancelAction() {
				}

				@Override
				public void onClearAction() {

				}
			}).show();
		}

		public void browerImage(final String path) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ViewImageActivity.startActivity(mActivity, path, null);
				}
			});
		}

		public void selectRemindTime(final String val) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The page sends the literal text "undefined" when no remind is set. Any other
					// value is passed on wrapped in single quotes.
					if ("undefined".equals(val))
						matterAlarmSelectLogic.setRemindText(null);
					else
						matterAlarmSelectLogic.setRemindText("\'" + val + "\'");
					matterAlarmSelectLogic.request();
				}
			});
		}

		/**
		 * The listener is replaced on every call. sendErrorMsg and sendResponse report only to the
		 * most recent one, and do nothing while none is set.
		 */
		public void validateBis(ValidateBisListener bisListener) {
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
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("invits", invits);
						invitePersons = PersonInfo.praseInviter(jsonObject.toString());
						refreshSelectInvits(invitePersons);
					} catch (JSONException e) {
					}
				}
			});
		}

		/**
		 * A null list is passed as a null extra. Request code 770 is matched in onActivityResult.
		 */
		public void selectParticipants(final JSONArray olders) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String mOlders = olders == null ? null : olders.toString();
					Intent intent = new Intent(mActivity, MatterCreateModifyMaster.SelectPersonActivity.class);
					intent.putExtra("select_action", true);
					intent.putExtra("cantSelectCells", true);
					intent.putExtra("olders", mOlders);
					mActivity.startActivityForResult(intent, 770);
				}
			});
		}

		final void refreshSelectInvits(List<PersonInfo> invitePersons) {
		}

		public void initUI(WebView view) {
			mViewHolder.common_web_view = view;
			mViewHolder.common_web_view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		}

		public WebView getWebView() {
			return mViewHolder.common_web_view;
		}

		public void goBrowseAddress(final double lat, final double lon) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					IntentActionUtil.browseMap(mActivity, null, lat, lon);
				}
			});
		}

		public void jsSelectAddress(String jsonStr) {
			if (javascript != null) {
				javascript.selectAddress(jsonStr);
			}
		}

		public void goSelectAddress(LocationInfo locationInfo) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					IntentActionUtil.selectMap(mActivity, javascript.getJavascript().getAddressJson(), null);
				}
			});
		}

		// 点击模版更新的时候
		public void downloadTmpl(final String id) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					doUpdateMatterSchme(id, matterInfo.getId());
				}
			});
		}

		public void browseImages(final int index, final String[] urls) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ViewImageActivity.startActivity(mActivity, index, null, urls);
				}
			});
		}

		/**
		 * Urls without a file name are ignored. Otherwise the download is queued again by file id.
		 */
		final void reloadImage(String url) {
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
					if (javascript != null) {
						javascript.selectImage();
					}
				}
			});
		}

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
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					BuViewing.viewMat(mActivity, matId, actId);
				}
			});
		}

		public void goCreateAction(final String matId) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The old detail screen overrides its back transition before the new detail
					// screen is pushed on top.
					if (mActivity instanceof MatterDetailOldActivity) {
						((MatterDetailOldActivity) mActivity).overrideBackPendingTransition();
					}
					Intent intent = new Intent(mActivity, MatterDetailMaster.class);
					intent.putExtra("MATID", matId);
					mActivity.startActivity(intent);
				}
			});
		}

		public void goDeleteAction(final String matId, final String actId) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Request code 6401 ties this dialog to the delete branch of onActivityResult.
					Intent intent = new Intent(mActivity, DeleteActionRemindDialog.class);
					intent.putExtra("MATID", matId);
					intent.putExtra("ACTID", actId);
					mActivity.startActivityForResult(intent, 6401);
				}
			});
		}

		public void goCreateActCmt(final String MATID, final String ACTID, final String CMTTP, final String RPLID,
		        final String CMCONT) {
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
			if (huaxuJsInterface != null) {
				huaxuJsInterface.createActCmt(MATID, ACTID, CMTTP, RPLID, CMCONT);
			}
		}

		public void showCmtActBox(final String MATID, final String ACTID, final String CMTTP, final String RPLID,
		        final String RPDIS) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (showCmtActBoxListener != null) {
						showCmtActBoxListener.callBack(MATID, ACTID, CMTTP, RPLID, RPDIS);
					}
				}
			});
		}

		public void goActCmtOption(final String MATID, final String ACTID, final String CMTID, final String CUID) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					IntentActionUtil.actCmtOption(mActivity, MATID, ACTID, CMTID, CUID);
				}
			});
		}

		public void doDeleteActCmtItem(String MATID, String ACTID, String CMTID) {
			javascript.deleteActCmtItem(MATID, ACTID, CMTID);
		}

		public void doDeleteActionItem(String MATID, String ACTID) {
			javascript.deleteActionItem(MATID, ACTID);
		}

		public void goBrowseActObj(final String MATID, final String ACTID, final String ACTTMPLID) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The browse screen opens editable when either the matter or the JS edit flag
					// of the copy logic is set.
					ActionBrowseJsInit.startActivity(mActivity, MATID, ACTID,
					        huaXuCopyLogic.isIsMatterEdit() || huaXuCopyLogic.isIsJsEdit());
				}
			});
		}

		public void scheduleCreate(final String MATID, final String ACTID, final String ACTTMPLID) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					scheduleLogic.genSchedule(huaXuCopyLogic.getHuaXuInfo());
				}
			});
		}

		public void goRefreshDetailActsList(final String MATID, final String dir, final String time) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		public void goRefreshActsList(final String dir, final String time) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		public void goShareActionItem(final String MATID, final String ACTID, final String ACTTMPLID) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					IntentActionUtil.actMoreOption(mActivity, MATID, ACTID, ACTTMPLID, true,
					        huaXuCopyLogic.isIsMatterEdit());
				}
			});
		}

		private void huaxuGetDetialOpt(final String MATID, final String ACTID, String ACTTMPLID, final boolean isCopy) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					MatterHuaXuInfo huaXuInfo = huaXuCopyLogic.getHuaXuInfo();
					doOnlyOptionHuaxu(huaXuInfo, huaXuInfo == null, isCopy);
				}
			});
		}

		public void goMoreOptActionItem(String MATID, String ACTID, String ACTTMPLID) {
			huaxuGetDetialOpt(MATID, ACTID, ACTTMPLID, false);
		}

		public void goCopyActionItem(String MATID, String ACTID, String ACTTMPLID) {
			huaxuGetDetialOpt(MATID, ACTID, ACTTMPLID, true);
		}

		/**
		 * A null huaxu info shows the invalid-data toast. A copy request copies at once. Any other
		 * request opens a menu anchored on the web view, whose action copies.
		 */
		final void doOnlyOptionHuaxu(final MatterHuaXuInfo huaXuInfo, boolean isError, boolean isCopy) {
			if (isError) {
				WeiMiToast.show("复制数据不合法！");
			} else {
				if (isCopy) {
					huaXuCopyLogic.copy(huaXuInfo);
					WeiMiToast.show("已复制到剪贴板，可在创建花絮时粘贴");
				} else {
					new WeiMiMenu(mActivity).show(getWebView(), new WeiMiMenu.WeiMisActionListener() {
						@Override
						public void onAction() {
							huaXuCopyLogic.copy(huaXuInfo);
							WeiMiToast.show("已复制到剪贴板，可在创建花絮时粘贴");
						}

						@Override
						public void onDel() {

						}

						@Override
						public void onCancel() {
						}
					});
				}
			}
		}

		public void goDownloadDocFile(final WeiMiFileInfo wmFileInfo) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					downLoadFileLogic.downloadPic(mActivity, wmFileInfo);
				}
			});
		}

		public void resetAddressJson(LocationInfo locationInfo, JSONObject json) {
			if (javascript != null) {
				javascript.resetSelectAddressJson(json);
				javascript.setAddress(locationInfo);
			}
		}

		/**
		 * JSON errors are swallowed, so a partly filled object may be returned. locationInfo must
		 * not be null.
		 */
		public JSONObject getSelectAddressJson(LocationInfo locationInfo) {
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
			// Result of the address picker. An empty address is replaced with the placeholder text
			// before it reaches the page, and the extras are assumed to carry a non-null
			// locationInfo.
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
					@SuppressWarnings("unchecked")
					List<ContactInfo> contactInfos = (List<ContactInfo>) data.getExtras()
					        .getSerializable("contactInfos");
					if (contactInfos != null && !contactInfos.isEmpty()) {
						for (ContactInfo contactInfo : contactInfos) {
							PersonInfo info = new PersonInfo();
							info.setId(contactInfo.getFrid());
							info.setLh_id(contactInfo.getLh_id());
							info.setNickName(ContactInfoHolder.getDisplayName(contactInfo.getNumber(),
							        ((WeiMiActivity) mActivity).cuid));
							info.setNumber(contactInfo.getNumber());
							invitePersons.add(info);
						}
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							refreshSelectInvits(invitePersons);
						}
					});

				}
			} else if (requestCode == 6401 && resultCode == Activity.RESULT_OK) {// 删除话絮
				String MATID = "", ACTID = "";
				try {
					MATID = data.getExtras().getString("MATID");
					ACTID = data.getExtras().getString("ACTID");
				} catch (Exception e) {
				}
				javascript.deleteActionItem(MATID, ACTID);
			}
		}

		/**
		 * This method and the other bridge calls without a null check need a load method to have
		 * created javascript first.
		 */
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
			loadMatterContent(false, true, matterTmplInfo, matterInfo, false);
		}

		public void loadMatter4Edit(MatterTmplInfo matterTmplInfo, MatterInfo matterInfo) {
			loadMatterContent(true, true, matterTmplInfo, matterInfo, false);
		}

		/**
		 * The database copy wins over the passed info when one exists. Invitees always come from
		 * the invite table. The server request afterwards refreshes only publisher, members, limit
		 * and invitees through the constructor callback.
		 */
		public void loadMatterDetail(MatterTmplInfo matterTmplInfo, MatterInfo matterInfo) {
			MatterInfo dataMatterInfo = MatterInfoHolder.query(matterInfo.getId());
			invitePersons = MatterInvitHolder.getInvits(matterInfo.getId());
			if (dataMatterInfo != null) {
				matterInfo = dataMatterInfo;
			}
			matterInfo.setInvitePersons(invitePersons);
			loadMatterContent(true, false, matterTmplInfo, matterInfo, false);
			detail4SharedProtocolLogic.requestMatterDetail(matterInfo.getId());
		}

		/**
		 * Each load builds a fresh bridge, clears settedMimes and stores the modes and infos
		 * before loading. The bridge is registered as "backstage" before loadUrl because WebView
		 * only exposes an added interface to pages loaded after the call.
		 */
		final void loadMatterContent(final boolean isMatterEdit, final boolean isJsEdit,
		        final MatterTmplInfo matterTmplInfo, final MatterInfo matterInfo, final boolean isPaser) {
			javascript = new MatterTmplJsInterface(this, getWebView());
			settedMimes.clear();
			this.isMatterEdit = isMatterEdit;
			this.isJsEdit = isJsEdit;
			this.matterTmplInfo = matterTmplInfo;
			this.matterInfo = matterInfo;
			WebViewHolder webViewHolder = new WebViewHolder();
			// This listener is local, so the loadingListener field read by isInSelectionMode keeps
			// whatever the last huaxu load set.
			WebViewHolder.WebLoadingListener loadingListener = new WebViewHolder.WebLoadingListener(mActivity,
			        getWebView()) {

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					if (contentListener != null) {
						contentListener.onPageStarted(view, url, favicon);
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// The error page means the template's local file is gone. Fetch the template
					// again and skip the config step, since this page has no template to set up.
					if (FILE_NOT_FOUND_URL.equals(url)) {// 这个页面不存在，目前删除了更新的内容
						// 重新加载本地模版内容
						doUpdateMatterSchme(matterTmplInfo.getId(), matterInfo.getId());
						return;
					}

					// A successful load clears any error shown earlier. This runs before
					// initConfig so the page starts from a clean state.
					sendErrorMsg(null);// 加载成功后，清除可能已经存在的错误
					initConfig(isMatterEdit, isJsEdit, matterTmplInfo.getJson());
					// Invitees are pushed to the page only outside JS edit mode, and only when the
					// list holds one more entry than matterInfo.invites(). For example, 3 invites
					// need 4 persons in invitePersons.
					if (!isJsEdit && matterInfo.invites() + 1 == invitePersons.size()) {
						refreshSelectInvits(invitePersons);
					}
					if (contentListener != null) {
						contentListener.onPageFinished(isPaser);
					}
				}
			};
			getWebView().addJavascriptInterface(javascript, "backstage");
			webViewHolder.loadUrl(loadingListener, FileHolder.MatterTmplRs.getHtml_url(matterTmplInfo.getId()));
		}

		public boolean isInSelectionMode() {
			// Until a huaxu load sets the listener, selection mode reads as false.
			return loadingListener == null ? false : loadingListener.isInSelectionMode();
		}

		public void loadMatterDetailHuaXu() {
			javascript = new MatterTmplJsInterface(this, getWebView());
			settedMimes.clear();
			WebViewHolder webViewHolder = new WebViewHolder();
			loadingListener = new WebViewHolder.WebLoadingListener(mActivity, getWebView()) {
				@Override
				public void onPageFinished(WebView view, String url) {
					sendErrorMsg(null);// 加载成功后，清除可能已经存在的错误
					javascript.loadHuaMatter(huaXuCopyLogic.getHuaXuInfo());
					if (contentListener != null) {
						contentListener.onPageFinished(true);
					}
				}
			};
			getWebView().addJavascriptInterface(javascript, "backstage");
			webViewHolder.loadUrl(loadingListener, FileHolder.HuaXuTmplRs.getHtml_url4Detail("huaxu"));
		}

		public void loadHuaXuNewCmts() {
			loadHuaXuContent();
		}

		public void loadHuaXuContent() {
			loadHuaXuContent(FileHolder.HuaXuTmplRs.getHtml_url("huaxu"));
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Without cancel the Timer thread and its repeating task would outlive the activity.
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
					// Pasted huaxu content is injected only in JS edit mode and when the clipboard
					// copy is valid. Otherwise the page stays empty.
					if (huaXuCopyLogic.isIsJsEdit() && huaXuCopyLogic.isValidPaste()) {
						javascript.loadHuaMatter(huaXuCopyLogic.getCopyInfo());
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
			javascript = new MatterTmplJsInterface(this, getWebView());
			settedMimes.clear();
			// Only isJsEdit is changed here. isMatterEdit, matterInfo and matterTmplInfo keep the
			// values from the last matter load.
			isJsEdit = isWeiMiEdit;
			WebViewHolder webViewHolder = new WebViewHolder();
			WebViewHolder.WebLoadingListener loadingListener = new WebViewHolder.WebLoadingListener(mActivity,
			        getWebView()) {

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					if (contentListener != null) {
						contentListener.onPageStarted(view, url, favicon);
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					sendErrorMsg(null);// 加载成功后，清除可能已经存在的错误
					initActions(isWeiMiEdit, isHuaxuCreate);
					// isJsEdit was set to isWeiMiEdit when this load started, so the tick state
					// follows that flag.
					setTick(isJsEdit);
					if (contentListener != null) {
						contentListener.onPageFinished(isPaser);
					}
				}
			};
			getWebView().addJavascriptInterface(javascript, "backstage");
			webViewHolder.loadUrl(loadingListener, FileHolder.ActsTmplRs.getHtml_url(actionTmplInfo.getId()));
		}
	}

	// A class with no-op defaults, so a caller overrides only the callback it needs.
	static class ContentLoadedListener {
		public void onPageFinished(boolean isPaser) {
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
	}

	static interface ShowCmtActBoxListener {
		void callBack(String MATID, String ACTID, String CMTTP, String RPLID, String RPDIS);
	}

	static interface ValidateBisListener {
		void onError(String msg);

		void onSuccess(JSONObject matterJson);
	}

	// The dir strings match the direction values the page sends. A null dir matches none of them.
	enum RefreshType {
		ALL("all"), DOWN("down"), UP("up");
		public String dir;

		private RefreshType(String dir) {
			this.dir = dir;
		}

		public static boolean isAll(String dir) {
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
