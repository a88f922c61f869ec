/*
 * Drives the content section of a matter screen: it binds views by id, wires the start/end time,
 * alarm, account keeper, annex, location, invitee and background controls, and keeps the edited
 * values in shared fields (matterInfo, locationInfo, invitePersons, path, accoutInfo,
 * contentStatus). initUI must run first, because initDisplayValue, setContentStatus and every
 * listener use the view holder fields it fills. initDisplayValue loads a stored matter into those
 * fields and ends with initMatterInfo. getMatterInfo copies the editor state back into the same
 * MatterInfo before returning it. Results from other screens come in through onActivityResult,
 * which passes them on to the helper logics and the annex view.
 */
package com.drarazo.weimi.matter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Selection;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.contact.V4SelectAcqsMaster;
import com.drarazo.weimi.db.AlarmInfoHolder;
import com.drarazo.weimi.db.MatterAccountHolder;
import com.drarazo.weimi.db.MatterInvitExtHolder;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.browser.WeiMiFileListMainMaster;
import com.drarazo.weimi.file.browser.WeiMiFileListSelectListener;
import com.drarazo.weimi.file.exploer.WeiMiFileExploerMaster;
import com.drarazo.weimi.image.ImageBrowserHolder;
import com.drarazo.weimi.image.ImageExtInfo;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.image.ImageProcessMaster;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.location.SelectLocationMaster;
import com.drarazo.weimi.matter.account.AccountInfo;
import com.drarazo.weimi.matter.act.stroke.StrokeMaster;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.matter.annex.MatterAnnexCreateMaster;
import com.drarazo.weimi.matter.annex.MatterAnnexInfo;
import com.drarazo.weimi.matter.annex.WeiMiMatterAnnexView;
import com.drarazo.weimi.matter.annex.WeiMiMatterAnnexViewMaster;
import com.drarazo.weimi.matter.noti.MatterNotiExt;
import com.drarazo.weimi.matter.noti.MatterNotiInfo;
import com.drarazo.weimi.misc.TextBrowser;
import com.drarazo.weimi.navi.AMapRouteResultMaster;
import com.drarazo.weimi.widget.WeiMiAlarmMenuMaster;
import com.drarazo.weimi.widget.WeiMiMatterAccountView;
import com.drarazo.weimi.widget.WeiMiMatterAccountViewMaster;
import com.drarazo.weimi.widget.WeiMiMatterAlarmView;
import com.drarazo.weimi.widget.WeiMiMatterAlarmViewMaster;
import com.drarazo.weimi.widget.WeiMiMatterTimeView;
import com.drarazo.weimi.widget.WeiMiMatterTimeViewMaster;
import com.drarazo.weimi.widget.WeiMiViewExpandMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.alarm.AlarmInfo;
import com.calrelor.sptas.alarm.AlarmType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.KeyboardUtil;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.bu.android.widget.BuLabelExtrasArrow;
import org.bu.android.widget.NoScrollView;

/**
 * Only holds the nested logic class; a class nested in an interface is implicitly public and
 * static, so it can be created without an outer instance.
 */
public interface MatterGeneralContentMaster extends MatterGeneralContent_ContentMaster {

	/**
	 * 日程内容主布局逻辑
	 */

	class MatterGeneralContentLogic
			extends
			UILogic<WeiMiActivity, MatterGeneralContentViewHolder>
			implements IUI, View.OnLongClickListener, ImageProcessMaster,
			V2MatterModifyInviteMaster,
			WeiMiAlarmMenuMaster {

		/**
		 * One formatter is shared by both time views, the alarm menu and the display text, so
		 * every time string on this screen uses the same pattern.
		 */
		SimpleDateFormat sdf = Timer.getSDFyyyy_MM_dd_HHmm_CN();

		/**
		 * Starts as an empty instance so listeners that fire before initDisplayValue still have an
		 * object; initMatterInfo replaces it, and getMatterInfo writes editor values into it.
		 */
		MatterInfo matterInfo = new MatterInfo();

		/**
		 * 地址、坐标信息
		 */
		private LocationInfo locationInfo = new LocationInfo();
		/**
		 * 背景
		 */
		String path = "";
		// 邀请人员
		List<PersonInfo> invitePersons = new ArrayList<PersonInfo>();

		/**
		 * Optional; every call through it is guarded by a null check, so leaving it unset only
		 * drops the notifications.
		 */
		MatterContentSelectedListener matterContentSelectedListener;

		/**
		 * Defaults to EDIT, so the setContentStatus call at the end of initUI puts the screen in
		 * edit mode until a caller passes another status.
		 */
		private ContentStatus contentStatus = ContentStatus.EDIT;

		/**
		 * Set from the matter's first file or from the invitee's own background; a click on the
		 * background in NO_ED_DETAIL opens it only when it is non-null.
		 */
		private FileInfo hasImage = null;

		/**
		 * Runs on the handler after refreshSelectInvits posts message -1, so the invitee row and
		 * keeper are redrawn from the current list.
		 */
		@Override
		public boolean mHandleMessage(Message msg) {
			mViewHolder.wm_matter_persons.refresh(invitePersons);
			// Every invitee that is neither a selector nor has a closed account overwrites the
			// keeper, so the last match wins: with A (selector), B and C, the keeper ends up as C.
			for (PersonInfo item : invitePersons) {
				if (!item.isSelector() && !item.isAccoutClosed()) {
					accoutInfo.setKeeperId(item.getId());
					mViewHolder.wm_matter_accout.setDis(item.getDisplayName());

					// Remembers the keeper shown here so a later modifyInvitee call can compare
					// the old keeper with the new one.
					oldKeeperId = item.getId();
				}

			}
			return super.mHandleMessage(msg);
		}

		/**
		 * 背景点击次数
		 */
		private int cameraBtnClickTime = 0;
		/**
		 * True when the editor was empty at the first camera click; while it stays true, a chosen
		 * image's description replaces the text even if text was typed afterwards, until onKeyDown
		 * clears it.
		 */
		boolean matterEditIsEmpty = false;

		/**
		 * Creates the helper logics but binds no views; initUI must be called before any method
		 * that touches mViewHolder.
		 */
		public MatterGeneralContentLogic(WeiMiActivity t, MatterInviteType inviteType) {
			super(t, new MatterGeneralContentViewHolder());

			this.inviteType = inviteType;

			imageProcessLogic = new ImageProcessLogic(mActivity, new ImageProcessListener() {

				@Override
				public void onImageSelected(Uri uri, ImageExtInfo extObj) {
					// The image is shown at once; the rest runs only when the URI has a non-empty
					// path, which getMatterInfo later stores as the background file.
					mViewHolder.matter_bg.setImageURI(uri);
					path = uri.getPath();
					if (!StringUtils.isEmpty(path)) {
						changedBackgroud(path, extObj);
						// Fills the text only when the editor was empty at the first camera click
						// or is empty now, so a description never overwrites text the user typed
						// after that click unless the flag is still set.
						if (matterEditIsEmpty || StringUtils.isEmpty(mViewHolder.matter_et.getText().toString())) {
							setText(extObj.getDes());
							Selection.setSelection(mViewHolder.matter_et.getEditableText(), mViewHolder.matter_et.getText().length()); // 光标置于末尾
						}
					}

				}

				@Override
				public boolean showSysCstBtn() {
					return true;
				}

			});

			matterModifyInviteLogic = new V2MatterModifyInviteLogic(mActivity, new V2OnSelectedInvitListener() {

				@Override
				public void onSureInvites(List<PersonInfo> selectedInvits) {
					// Clears and refills the same list object instead of replacing it, so any
					// holder of this list sees the new invitees; refreshSelectInvits then redraws
					// them.
					invitePersons.clear();
					invitePersons.addAll(selectedInvits);
					refreshSelectInvits();
				}

				@Override
				public boolean isInvitOther() {
					return false;
				}

				@Override
				public void onModifyInviteeSuccess(String matid, int result) {
					// The listener is the one passed to the latest modifyInvitee call; before any
					// such call the result is dropped.
					if (_modifyInviteLisener != null)
						_modifyInviteLisener.onModifyInviteeSuccess(matid, result);
				}

				@Override
				public void onModifyInviteeFailure(int result) {
					if (_modifyInviteLisener != null)
						_modifyInviteLisener.onModifyInviteeFailure(result);
				}

			});

			weiMiAlarmMenuLogic = new WeiMiAlarmMenuLogic(mActivity);
		}

		/**
		 * Empty here; a subclass can override it to react to a newly chosen background path and
		 * its image extras.
		 */
		public void changedBackgroud(String path, ImageExtInfo extObj) {

		}

		public void setMatterContentSelectedListener(MatterContentSelectedListener matterContentSelectedListener) {
			this.matterContentSelectedListener = matterContentSelectedListener;
		}

		public void setIsEditMatterInfo(boolean isEditMatterInfo) {
			// Guarded because the annex view is only bound in initUI.
			if (mViewHolder.wm_matter_annex != null) {
				mViewHolder.wm_matter_annex.setIsEditMatterInfo(isEditMatterInfo);
			}
		}

		// 图片处理逻辑
		private ImageProcessLogic imageProcessLogic;
		private V2MatterModifyInviteLogic matterModifyInviteLogic;
		WeiMiAlarmMenuLogic weiMiAlarmMenuLogic;
		private MatterInviteType inviteType = MatterInviteType.NULL;

		/**
		 * Empty until mHandleMessage finds an eligible invitee.
		 */
		private String oldKeeperId = "";

		public String getOldKeeperId() {
			return oldKeeperId;
		}

		/**
		 * Registered on the location row; returning true consumes the long press so it triggers no
		 * further handling.
		 */
		@Override
		public boolean onLongClick(View v) {
			return true;
		}

		/**
		 * EDIT opens the contact picker seeded with the current invitees, and NO_ED_DETAIL opens
		 * the invitee list; CAN_ED_DETAIL does nothing.
		 */
		private void invitPersonClick() {
			if (contentStatus == ContentStatus.EDIT) {
				new V4SelectAcqsMaster.V4SelectAcqsCreator(mActivity).toSelect(invitePersons, false, true);
			} else if (contentStatus == ContentStatus.NO_ED_DETAIL) {
				new MatterInvitListMaster.MatterInvitListGo(mActivity).go(matterInfo, inviteType);
			}
		}

		/**
		 * true shows the "more" button, hides the extra rows and shortens the labels; false does
		 * the reverse and labels the start row as a start time.
		 */
		public void toggerMore(boolean toggerMore) {
			if (toggerMore) {
				mViewHolder.more_btn.setVisibility(View.VISIBLE);
				mViewHolder.more_ll.setVisibility(View.GONE);

				mViewHolder.wm_matter_persons.setLabel("邀请：");
				mViewHolder.wm_matter_start_time.setLable("时间：");

			} else {
				mViewHolder.wm_matter_start_time.setLable("开始：");
				mViewHolder.more_btn.setVisibility(View.GONE);
				mViewHolder.more_ll.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == mViewHolder.more_btn.getId()) {
				toggerMore(false);
			} else if (v.getId() == mViewHolder.matter_detail_title_fl.getId() || v.getId() == mViewHolder.matter_detail_title.getId()) {
				// The full-text browser opens only in NO_ED_DETAIL, with non-empty content that
				// spans more than one line in the editor.
				if (contentStatus != ContentStatus.EDIT) {
					if (contentStatus == ContentStatus.NO_ED_DETAIL) {
						if (!StringUtils.isEmpty(matterInfo.getContent())) {
							if (mViewHolder.matter_et.getLineCount() > 1) {
								TextBrowser.toTextBrowser(mActivity, matterInfo.getContent());
							}
						}
					}
				}
			} else if (v.getId() == mViewHolder.matter_bg.getId()) {
				if (contentStatus != ContentStatus.EDIT) {
					if (contentStatus == ContentStatus.NO_ED_DETAIL) {
						if (hasImage != null) {
							ImageBrowserHolder.browser4Url(mActivity, hasImage);
						}
					}
				}
			} else if (v.getId() == mViewHolder.matter_camera_btn.getId()) {
				// Only the first click checks whether the editor is empty; the counter grows on
				// every click, so later clicks never set the flag again.
				if (cameraBtnClickTime == 0) {
					if (StringUtils.isEmpty(mViewHolder.matter_et.getText().toString())) {
						matterEditIsEmpty = true;
					}
				}
				showChangeBackgroundMenu();
				cameraBtnClickTime++;
			} else if (mViewHolder.wm_matter_persons.getId() == v.getId()) {
				invitPersonClick();
			} else if (mViewHolder.wm_matter_location.getId() == v.getId()) {
				// EDIT opens the picker at the current coordinates (its result arrives in the 260
				// branch of onActivityResult); NO_ED_DETAIL shows a route to the saved point.
				if (contentStatus == ContentStatus.EDIT) {
					new SelectLocationMaster.SelectLocationCreator(mActivity).toSelectLocation(locationInfo.getLatitude(),
							locationInfo.getLongitude(), locationInfo.getAddr());
				} else if (contentStatus == ContentStatus.NO_ED_DETAIL) {
					new AMapRouteResultMaster.ReqAMapRouteResult(mActivity).requestMap(locationInfo.getLatitude(), locationInfo.getLongitude());
				}
			}
		}

		/**
		 * Any key clears the empty-editor flag; returning false leaves the event unconsumed for
		 * normal handling.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			matterEditIsEmpty = false;
			return false;
		}

		public void showChangeBackgroundMenu() {
			// Hides the keyboard first so the image selector, anchored at the camera button, is
			// not covered by it.
			KeyboardUtil.hideSoftKeyBoard(mActivity);
			imageProcessLogic.selector(mViewHolder.matter_camera_btn);
		}

		/**
		 * Refreshes the invite helper with the current list, then posts message -1 so
		 * mHandleMessage redraws the row and recomputes the keeper.
		 */
		final void refreshSelectInvits() {
			matterModifyInviteLogic.refresh(invitePersons);
			mHandler.sendEmptyMessage(-1);
		}

		private void initUI_StartTime() {
			// Every callback reapplies the strike-through styling, because the start time, the end
			// time and the alarm validity depend on each other.
			mViewHolder.wm_matter_start_time.setTimeViewListener(new WeiMiMatterTimeViewMaster.WeiMiMatterTimeViewListener() {

				@Override
				public void onTime(long timeInMillis, String displayString) {
					matterInfo.setStartTime(timeInMillis);
					resetEndTime_AlarmTipTextPaint();
				}

				@Override
				public void onExpand() {
					// Collapses every other expandable row so only this one stays open.
					collapse(mViewHolder.wm_matter_start_time);
					resetEndTime_AlarmTipTextPaint();
				}

				@Override
				public void onCollapse() {
					// Reports the chosen times only when the picker closes, not on each tick of
					// onTime.
					if (matterContentSelectedListener != null)
						matterContentSelectedListener.onStartTimeSelected(matterInfo.getId(), matterInfo.getStartTime(), matterInfo.getEndTime());
					resetEndTime_AlarmTipTextPaint();
				}

				@Override
				public SimpleDateFormat getDateFormat() {
					return sdf;
				}

				@Override
				public ScrollView getScrollView() {
					return mViewHolder.create_scroll;
				}

				@Override
				public void onClick(BuLabelExtrasArrow _label) {
					resetEndTime_AlarmTipTextPaint();
				}

			});
		}

		private void initUI_EndTime() {
			mViewHolder.wm_matter_end_time.setTimeViewListener(new WeiMiMatterTimeViewMaster.WeiMiMatterTimeViewListener() {

				@Override
				public void onTime(long timeInMillis, String displayString) {
					matterInfo.setEndTime(timeInMillis);
					resetEndTime_AlarmTipTextPaint();
				}

				@Override
				public void onExpand() {
					// Collapses the other rows; when the matter has no end time, the picker is
					// preset to the start time instead of the current time.
					collapse(mViewHolder.wm_matter_end_time);
					resetEndTime_AlarmTipTextPaint();
					if (!matterInfo.hasEndTime()) {
						mViewHolder.wm_matter_end_time.setSelection(matterInfo.getStartTime());
					}
				}

				@Override
				public void onCollapse() {
					if (matterContentSelectedListener != null)
						matterContentSelectedListener.onEndTimeSelected(matterInfo.getId(), matterInfo.getStartTime(), matterInfo.getEndTime());
					resetEndTime_AlarmTipTextPaint();
				}

				@Override
				public SimpleDateFormat getDateFormat() {
					return sdf;
				}

				@Override
				public ScrollView getScrollView() {
					return mViewHolder.create_scroll;
				}

				@Override
				public void onClick(BuLabelExtrasArrow _label) {
					resetEndTime_AlarmTipTextPaint();
				}

			});
		}

		private void initUI_Alarm() {
			mViewHolder.wm_matter_alarm.setAlarmViewListener(new WeiMiMatterAlarmViewMaster.WeiMiMatterAlarmViewListener() {

				@Override
				public void onClick(BuLabelExtrasArrow _label) {
					resetEndTime_AlarmTipTextPaint();

					// The alarm menu is offered only when initDisplayValue was called with edit
					// false; in edit mode a click only restyles the rows.
					if (!isEdit) {
						long time = System.currentTimeMillis();

						// Picks the time to preset: the stored alarm, else the matter's alarm
						// time, else the start time when that is zero or negative. For example,
						// with no stored alarm and an alarm time of 0, the start time is used.
						AlarmInfo alarmInfo = AlarmInfoHolder.getInstance().query(matterInfo.getId(), AlarmType.MATTER_CST, mActivity.cuid);
						if (alarmInfo != null) {
							time = alarmInfo.getAlarmTime();
						} else {
							time = matterInfo.getAlarmTime();
						}
						if (time <= 0)
							time = matterInfo.getStartTime();

						weiMiAlarmMenuLogic.show(_label, time, new WeiMiAlarmMenuListener() {

							@Override
							public void onTime(long timeInMillis, String displayString) {
								mViewHolder.wm_matter_alarm.setDis(displayString);
								// setFlags replaces the whole flag set, so this also removes any
								// strike-through applied by resetEndTime_AlarmTipTextPaint.
								mViewHolder.wm_matter_alarm.getLabel().getDisPaint().setFlags(android.graphics.Paint.DEV_KERN_TEXT_FLAG);
							}

							@Override
							public void onDissmiss(long time) {
								// Saving happens when the menu is dismissed, with the last time it
								// reports.
								AlarmInfo alarmInfo = new AlarmInfo(AlarmType.MATTER_CST, matterInfo.getId(), time);
								AlarmInfoHolder.getInstance().saveOrUpdate(alarmInfo, mActivity.cuid, true);
							}

							@Override
							public SimpleDateFormat getDateFormat() {
								return sdf;
							}

						});

					}
				}

				@Override
				public void onItemOnclick(int postion, String dis) {
					// The list position maps directly to an AlertTimeDefine value.
					matterInfo.setAlertTimeDefine(MatterInfoMaster.AlertTimeDefine.valueBy(postion));
					resetEndTime_AlarmTipTextPaint();
				}

				@Override
				public ScrollView getScrollView() {
					return mViewHolder.create_scroll;
				}

				@Override
				public void onExpand() {
					collapse(mViewHolder.wm_matter_alarm);
					resetEndTime_AlarmTipTextPaint();
				}

				@Override
				public void onCollapse() {
					resetEndTime_AlarmTipTextPaint();
				}

			});
		}

		/**
		 * Replaced by the stored account in initDisplayValue; mHandleMessage and the account row
		 * update its keeper id.
		 */
		AccountInfo accoutInfo = new AccountInfo();

		public AccountInfo getAccoutInfo() {
			return accoutInfo;
		}

		/**
		 * The list always starts with the PersonInfo(true) entry, followed by invitees that are
		 * system users, in order: invitees [A system, B not, C system] give [entry, A, C].
		 */
		public List<PersonInfo> getAccoutDatas() {
			List<PersonInfo> pInfos = new ArrayList<PersonInfo>();
			pInfos.add(new PersonInfo(true));
			for (PersonInfo p : invitePersons) {
				if (p.isSysUser()) {
					pInfos.add(p);
				}
			}

			return pInfos;
		}

		private void initUI_Accout() {
			mViewHolder.wm_matter_accout.setAccountViewListener(new WeiMiMatterAccountViewMaster.WeiMiMatterAccountViewListenerImpl() {
				@Override
				public void onItemOnclick(int postion, PersonInfo p) {
					accoutInfo.setKeeperId(p.getId());
				}

				@Override
				public void onExpand() {
					// Selects the entry whose id matches the keeper; with no match the selection
					// stays 0, the leading entry.
					int selection = 0;
					List<PersonInfo> pInfos = getAccoutDatas();

					for (int i = 0; i < pInfos.size(); i++) {
						PersonInfo pp = pInfos.get(i);
						if (pp.getId().equals(accoutInfo.getKeeperId())) {
							selection = i;
							break;
						}
					}

					mViewHolder.wm_matter_accout.refresh(pInfos, selection);
					collapse(mViewHolder.wm_matter_accout);
				}

				@Override
				public ScrollView getScrollView() {
					return mViewHolder.create_scroll;
				}

			});
		}

		V2MatterModifyInviteLisener _modifyInviteLisener;

		/**
		 * Sends the invitee change; when the keeper changes, it adds any missing old or new keeper
		 * to the list before the request.
		 */
		public void modifyInvitee(String matid, List<PersonInfo> selectedInvits, String oldKeeperId, String keeperId,
				V2MatterModifyInviteLisener modifyInviteLisener) {

			// Kept so the invite helper's success and failure callbacks can reach this caller.
			this._modifyInviteLisener = modifyInviteLisener;

			// 优质邀请者类型设置
			PersonInfo oldKeeper = new PersonInfo(oldKeeperId);
			PersonInfo currentKeeper = new PersonInfo(keeperId);
			// Marks each keeper as present if its id appears in the list; the selector flag is
			// used here only as that marker.
			for (PersonInfo p : selectedInvits) {
				if (p.getId().equals(oldKeeperId)) {
					oldKeeper.setSelector(true);
				}
				if (p.getId().equals(keeperId)) {
					currentKeeper.setSelector(true);
				}
			}

			// Only a non-empty keeper that differs from the old one adds entries. For example,
			// with old "a", new "b" and list [a], b is appended with M 3 and IFACTOR true, and a
			// is not added again.
			if (!StringUtils.isEmpty(keeperId) && !keeperId.equals(oldKeeperId)) {

				if (!currentKeeper.isSelector()) {
					currentKeeper.setM(3);
					currentKeeper.setIFACTOR(true);
					// Appends to the caller's list, so the caller sees the added entries after
					// this call.
					selectedInvits.add(currentKeeper);
				}

				if (!oldKeeper.isSelector() && !StringUtils.isEmpty(oldKeeperId)) {
					oldKeeper.setM(3);
					selectedInvits.add(oldKeeper);
				}
			}

			matterModifyInviteLogic.modifyInvitee(WeiMiApplication.getSessionId(), matid, mActivity.cuid, selectedInvits);
		}

		private void initUI_Annex() {
			mViewHolder.wm_matter_annex.setAnnexViewListener(new WeiMiMatterAnnexViewMaster.WeiMiMatterAnnexViewListener() {

				@Override
				public void onClick(BuLabelExtrasArrow _label) {
					resetEndTime_AlarmTipTextPaint();
				}

				@Override
				public void onItemOnclick(int postion, String dis) {
					matterInfo.setAlertTimeDefine(MatterInfoMaster.AlertTimeDefine.valueBy(postion));
					resetEndTime_AlarmTipTextPaint();
				}

				@Override
				public void onExpand() {
					collapse(mViewHolder.wm_matter_annex);
				}

				@Override
				public ScrollView getScrollView() {
					return mViewHolder.create_scroll;
				}

				@Override
				public void loadStrokeCmpt() {
					// The stroke screen is seeded with the matter's start time.
					new StrokeMaster.StrokeCreator(mActivity).toCreator(matterInfo.getStartTime());
				}

				@Override
				public void loadUrlCmpt() {	}

				@Override
				public void loadHtml5Cmpt(HuaXuCmptInfo huaXuTempInfo) {
					new MatterAnnexCreateMaster.MatterAnnexCreateCreator(mActivity).creator(huaXuTempInfo);
				}

				@Override
				public void loadDocsCmpt() {
					new WeiMiFileListMainMaster.WeiMiFileListMainCreator(mActivity).toSelecte(WeiMiFileListSelectListener.WeiMiFileMode.Matter_annex);
				}

				@Override
				public void downloadFile(WeiMiFileInfo annexInfo) {
					// Tags the annex with this matter's id and target type 1 before opening the
					// explorer in download mode.
					annexInfo.setTARGET_ID(matterInfo.getId());
					annexInfo.setTARGET_TP(1);
					new WeiMiFileExploerMaster.WeiMiFileExploerCreator(mActivity).toExploer(WeiMiFileExploerMaster.ExploerType.DOWNLOAD, annexInfo, "附件");
				}

				@Override
				public void validateResult(boolean succes, List<WeiMiFileInfo> result) {
					// Stores the annex list as JSON in tmplct, the same field appRefreshCheked
					// parses for the diary weather.
					matterInfo.setTmplct(MatterAnnexInfo.getJson(result).toString());
				}

			});
		}

		public String getPath() {
			return path;
		}

		/**
		 * Order matters: the annex is validated first, then the times are checked, then the view
		 * values are copied in. Returns the shared instance, not a new object.
		 */
		protected MatterInfo getMatterInfo() {
			validateAnnex();
			// An end time before the start time is cleared to 0: start 10:00 and end 09:00 leave
			// end 0.
			if (matterInfo.getEndTime() < matterInfo.getStartTime()) {
				matterInfo.setEndTime(0);
			}
			{
				// Sets the background only when an image was chosen, so an existing file info
				// stays when path is empty.
				if (!StringUtils.isEmpty(path)) {
					FileInfo fileInfo = new FileInfo(path);
					matterInfo.setFileInfo(fileInfo);

					matterInfo.setLocalPutFiles(path);
				}
			}
			matterInfo.setContent(mViewHolder.matter_et.getText().toString());
			matterInfo.setInvitePersons(invitePersons);
			matterInfo.setLatitude(locationInfo.getLatitude());
			matterInfo.setLongitude(locationInfo.getLongitude());
			matterInfo.setAddress(locationInfo.getAddr());

			return matterInfo;
		}

		/**
		 * With a limit N, content of N or more chars becomes its first N-5 chars plus "...", N-2
		 * chars in all; shorter content is returned unchanged.
		 */
		private String getMatterContent(MatterInfo matterInfo) {
			int len = matterInfo.getContent().length();
			return len >= MatterInfo.MAX_CONTENT_LEN ? matterInfo.getContent().substring(0, MatterInfo.MAX_CONTENT_LEN - 5) + "..." : matterInfo
					.getContent();
		}

		public void loadMatterCstBackground(MatterInfo matterInfo) {
			ImageLoaderHolder.displayImage4MatterCst(WeiMiApplication.getSessionId(), matterInfo, mViewHolder.matter_bg, mActivity.cuid);
		}

		/**
		 * Replaces the shared matter and copies its location before updating row visibility,
		 * swipe-to-clear and the annex view. The alarm row is hidden last, overriding
		 * appRefreshCheked.
		 */
		public void initMatterInfo(final MatterInfo matterInfo, boolean edit) {
			this.matterInfo = matterInfo;

			locationInfo.setAddr(matterInfo.getAddress());
			locationInfo.setLatitude(matterInfo.getLatitude());
			locationInfo.setLongitude(matterInfo.getLongitude());

			appRefreshCheked(matterInfo, edit);
			canClear(edit);

			mViewHolder.wm_matter_annex.refresh(edit, matterInfo.getMatterAnnexs());
			mViewHolder.wm_matter_alarm.setVisibility(View.GONE);
		}

		/**
		 * Puts the unread icon on each field the notification marks as changed; a null or
		 * unmodified notification changes nothing.
		 */
		private void matterChngsTip(MatterNotiInfo matterNotiInfo) {
			if (matterNotiInfo != null)
				if (matterNotiInfo.isMatterModifyed()) {
					MatterNotiExt ext = matterNotiInfo.getEXT();
					if (ext.isMATCONT()) {
						Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_un_read);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						mViewHolder.matter_et.setCompoundDrawables(null, null, drawable, null);

					}

					if (ext.isMATTM()) {
						mViewHolder.wm_matter_start_time.getLabel().setArrow(R.drawable.ic_un_read);
					}

					if (ext.isMATENDTM()) {
						mViewHolder.wm_matter_end_time.getLabel().setArrow(R.drawable.ic_un_read);
					}

					if (ext.isMATSITE()) {
						mViewHolder.wm_matter_location.setArrow(R.drawable.ic_un_read);
					}

					if (ext.isANNEX()) {
						mViewHolder.wm_matter_annex.getLabel().setArrow(R.drawable.ic_un_read);
					}
				}
		}

		boolean isEdit = false;

		/**
		 * Loads one matter into the screen; edit selects the editable layout. It ends with
		 * initMatterInfo, which swaps in the matter and applies visibility rules.
		 */
		public void initDisplayValue(MatterInfo matterInfo, boolean edit, MatterNotiInfo matterNotiInfo) {
			this.isEdit = edit;
			matterChngsTip(matterNotiInfo);

			// Replaces the account object, so the keeper set later by mHandleMessage goes into the
			// stored account.
			accoutInfo = MatterAccountHolder.getInstance().query(matterInfo.getId(), mActivity.cuid);

			// 缩放时间控件只初始化一次
			if (!isInitZoomDateTimed && edit) {
				Calendar calendarStart = Calendar.getInstance();
				if (matterInfo.hasStartTime()) {
					calendarStart.setTimeInMillis(matterInfo.getStartTime());
				}
				mViewHolder.wm_matter_start_time.initZoomDateTime(calendarStart);

				Calendar calendarEnd = Calendar.getInstance();
				if (matterInfo.hasEndTime()) {
					calendarEnd.setTimeInMillis(matterInfo.getEndTime());
				}
				mViewHolder.wm_matter_end_time.initZoomDateTime(calendarEnd);

				isInitZoomDateTimed = true;
			}

			// In edit mode the scroll view ignores touches while the start time, end time, alarm
			// or account row is expanded, so the open picker gets the gestures; the annex row is
			// not checked.
			if (edit) {
				if (mViewHolder.create_scroll instanceof NoScrollView) {
					((NoScrollView) mViewHolder.create_scroll).setNoScrollViewListener(new NoScrollView.NoScrollViewListener() {

						private NoScrollView noScrollView = (NoScrollView) mViewHolder.create_scroll;

						private boolean canTouch(MotionEvent ev) {
							return !mViewHolder.wm_matter_start_time.isExpand() && !mViewHolder.wm_matter_end_time.isExpand()
									&& !mViewHolder.wm_matter_alarm.isExpand() && !mViewHolder.wm_matter_accout.isExpand();
						}

						@Override
						public boolean onTouchEvent(MotionEvent ev) {
							boolean canTouch = canTouch(ev);

							return canTouch ? noScrollView.superOnTouchEvent(ev) : false;
						}

						@Override
						public boolean onInterceptTouchEvent(MotionEvent ev) {
							boolean canTouch = canTouch(ev);

							return canTouch ? noScrollView.superOnInterceptTouchEvent(ev) : false;
						}

					});
				}
			}

			// Replaces the invitee list object with the stored invitees; mHandleMessage reads the
			// field when it runs, so it sees this list.
			invitePersons = MatterInvitHolder.getInvits(matterInfo.getId());

			mViewHolder.wm_matter_start_time.setDis(sdf.format(matterInfo.getStartTime()));
			if (matterInfo.hasEndTime()) {
				mViewHolder.wm_matter_end_time.setDis(sdf.format(matterInfo.getEndTime()));
			}

			mViewHolder.wm_matter_location.setDis(locationInfo.getAddr());

			refreshSelectInvits();

			mViewHolder.wm_matter_alarm.setDis(matterInfo.getAlertTimeDefine().dis);

			// Outside edit mode a stored alarm time replaces the alert-define text set just above.
			if (!edit) {
				AlarmInfo alarmInfo = AlarmInfoHolder.getInstance().query(matterInfo.getId(), AlarmType.MATTER_CST, mActivity.cuid);
				if (alarmInfo != null) {
					mViewHolder.wm_matter_alarm.setDis(sdf.format(alarmInfo.getAlarmTime()));
				}
			}

			// The title gets the truncated content, then the editor is set again to the full
			// content, so only the title stays shortened.
			setText(getMatterContent(matterInfo));
			mViewHolder.matter_et.setText(matterInfo.getContent());
			Selection.setSelection(mViewHolder.matter_et.getEditableText(), mViewHolder.matter_et.getEditableText().length()); // 光标置于末尾

			if (matterInfo.getFileInfos().size() > 0 && matterInfo.getFileInfos().get(0) != null) {
				hasImage = matterInfo.getFileInfos().get(0);
			}
			// For a non-creator, a background stored in the invite extension replaces the first
			// file as the image to browse.
			if (!matterInfo.isCreator(mActivity.cuid)) {
				MatterInvitExt ext = MatterInvitExtHolder.query(matterInfo.getId(), mActivity.cuid);
				if (ext != null && !StringUtils.isEmpty(ext.getMATBG())) {
					hasImage = new FileInfo(new File(FileHolder.DIR_PIC, ext.getMATBG()));
				}

			}

			loadMatterCstBackground(matterInfo);

			initMatterInfo(matterInfo, edit);
		}

		private boolean isInitZoomDateTimed = false;

		// 初始化Listener
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// The invite helper is initialized first, before this class binds its own views.
			matterModifyInviteLogic.initUI(savedInstanceState, params);

			mViewHolder.matter_cmpts_lst = (LinearLayout) mActivity.findViewById(R.id.matter_cmpts_lst);
			mViewHolder.create_scroll = (ScrollView) mActivity.findViewById(R.id.create_scroll);

			mViewHolder.more_btn = (Button) mActivity.findViewById(R.id.more_btn);
			mViewHolder.more_ll = (LinearLayout) mActivity.findViewById(R.id.more_ll);

			mViewHolder.more_btn.setOnClickListener(this);

			mViewHolder.matter_et_rl = (RelativeLayout) mActivity.findViewById(R.id.matter_et_rl);
			mViewHolder.matter_et = (EditText) mActivity.findViewById(R.id.matter_et);
			mViewHolder.matter_detail_title_fl = (FrameLayout) mActivity.findViewById(R.id.matter_detail_title_fl);
			mViewHolder.matter_detail_title = (TextView) mActivity.findViewById(R.id.matter_detail_title);
			mViewHolder.matter_detail_title.setOnClickListener(this);
			mViewHolder.matter_detail_title_fl.setOnClickListener(this);

			MatterInfo.filterEdit(mViewHolder.matter_et);

			mViewHolder.matter_camera_btn = (ImageButton) mActivity.findViewById(R.id.matter_camera_btn);
			mViewHolder.matter_bg = (ImageView) mActivity.findViewById(R.id.matter_bg);

			mViewHolder.wm_matter_location = (BuLabelExtrasArrow) mActivity.findViewById(R.id.wm_matter_location);
			mViewHolder.wm_matter_persons = (BuLabelExtrasArrow) mActivity.findViewById(R.id.wm_matter_persons);

			mViewHolder.wm_matter_start_time = (WeiMiMatterTimeView) mActivity.findViewById(R.id.wm_matter_time);
			mViewHolder.wm_matter_end_time = (WeiMiMatterTimeView) mActivity.findViewById(R.id.wm_matter_end_time);

			mViewHolder.wm_matter_alarm = (WeiMiMatterAlarmView) mActivity.findViewById(R.id.wm_matter_alarm);

			mViewHolder.wm_matter_accout = (WeiMiMatterAccountView) mActivity.findViewById(R.id.wm_matter_accout);

			mViewHolder.wm_matter_annex = (WeiMiMatterAnnexView) mActivity.findViewById(R.id.wm_matter_annex);

			// Every row added here is collapsed by collapse() when another row expands.
			mViewHolder.expandListeners.add(mViewHolder.wm_matter_start_time);
			mViewHolder.expandListeners.add(mViewHolder.wm_matter_end_time);
			mViewHolder.expandListeners.add(mViewHolder.wm_matter_alarm);
			mViewHolder.expandListeners.add(mViewHolder.wm_matter_accout);
			mViewHolder.expandListeners.add(mViewHolder.wm_matter_annex);

			enableSlideExpand(contentStatus);

			// Swiping the location row replaces it with coordinates 0/0 and the address "无"; that
			// address is non-empty, so resetLocaion keeps it.
			mViewHolder.wm_matter_location.slide(R.drawable.v2_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LocationInfo locationInfo = new LocationInfo(0, 0, "无");
					resetLocaion(locationInfo);
				}
			});

			initUI_StartTime();
			initUI_EndTime();
			initUI_Alarm();
			initUI_Accout();
			initUI_Annex();

			initUI_WearchInfo();

			mViewHolder.matter_bg.setOnClickListener(this);
			mViewHolder.matter_camera_btn.setOnClickListener(this);
			mViewHolder.wm_matter_location.setOnClickListener(this);

			mViewHolder.wm_matter_persons.setOnClickListener(this);
			mViewHolder.wm_matter_location.setOnLongClickListener(this);

			setContentStatus(contentStatus);
		}

		private void initUI_WearchInfo() {
			mViewHolder.weather_info = mActivity.findViewById(R.id.weather_info);
			mViewHolder.weather_icon = (ImageView) mActivity.findViewById(R.id.weather_icon);
			mViewHolder.weather_desc = (TextView) mActivity.findViewById(R.id.weather_desc);

		}
		

		/**
		 * Delegates to the annex view; getMatterInfo calls it before reading any values.
		 */
		private void validateAnnex() {
			mViewHolder.wm_matter_annex.validate();
		}

		/**
		 * Collapses every open row except the target; rows compare with equals, so the target
		 * stays as it is.
		 */
		final void collapse(WeiMiViewExpandMaster.ExpandListener target) {
			for (WeiMiViewExpandMaster.ExpandListener el : mViewHolder.expandListeners) {
				if (!el.equals(target))
					if (el.isExpand()) {
						el.collapse(false);
					}
			}
		}

		/**
		 * setFlags replaces the whole flag set, so DEV_KERN_TEXT_FLAG clears a previous
		 * strike-through. The end time is struck when hasEndTime is false but the stored end time
		 * is non-zero.
		 */
		final void resetEndTime_AlarmTipTextPaint() {
			TextPaint wm_matter_end_time = mViewHolder.wm_matter_end_time.getLabel().getDisPaint();
			if (!matterInfo.hasEndTime() && matterInfo.getEndTime() != 0) {
				wm_matter_end_time.setFlags(android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				wm_matter_end_time.setFlags(android.graphics.Paint.DEV_KERN_TEXT_FLAG);
			}

			TextPaint wm_matter_alarm = mViewHolder.wm_matter_alarm.getLabel().getDisPaint();
			// The alarm is struck when its time has passed and alerts are not closed: an alarm
			// time of 0 with alerts on is always struck.
			if (matterInfo.getAlarmTime() < System.currentTimeMillis()
					&& matterInfo.getAlertTimeDefine().index != MatterInfoMaster.AlertTimeDefine.Alert_Closed.index) {
				wm_matter_alarm.setFlags(android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				wm_matter_alarm.setFlags(android.graphics.Paint.DEV_KERN_TEXT_FLAG);
			}
		}

		/**
		 * Stores the status and shows either the editor or the read-only title; the camera button
		 * is hidden only in NO_ED_DETAIL. It then reapplies the expand rules.
		 */
		public void setContentStatus(ContentStatus contentStatus) {
			this.contentStatus = contentStatus;
			if (contentStatus == ContentStatus.CAN_ED_DETAIL) {
				toggerEdit(false);
				mViewHolder.matter_camera_btn.setVisibility(View.VISIBLE);
			} else if (contentStatus == ContentStatus.NO_ED_DETAIL) {
				toggerEdit(false);
				mViewHolder.matter_camera_btn.setVisibility(View.GONE);
			} else if (contentStatus == ContentStatus.EDIT) {
				toggerEdit(true);
				mViewHolder.matter_camera_btn.setVisibility(View.VISIBLE);
			}
			enableSlideExpand(contentStatus);
		}

		/**
		 * Gives the editor and the read-only title the same text. The title wraps it in
		 * angle brackets.
		 */
		final void setText(String text) {
			mViewHolder.matter_et.setText(text);
			mViewHolder.matter_detail_title.setText("< " + text + " >");
		}

		/**
		 * Exactly one of the editor area and the title frame is visible at a time.
		 */
		private void toggerEdit(boolean isEdit) {
			if (isEdit) {
				mViewHolder.matter_et_rl.setVisibility(View.VISIBLE);
				mViewHolder.matter_detail_title_fl.setVisibility(View.GONE);

			} else {
				mViewHolder.matter_et_rl.setVisibility(View.GONE);
				mViewHolder.matter_detail_title_fl.setVisibility(View.VISIBLE);

			}
		}

		/**
		 * Only EDIT lets the time, alarm and account rows expand; the annex row can always expand
		 * but is editable only in EDIT.
		 */
		private void enableSlideExpand(ContentStatus contentStatus) {
			boolean isEdit = contentStatus == ContentStatus.EDIT;
			mViewHolder.wm_matter_start_time.setCanExpand(isEdit);
			mViewHolder.wm_matter_end_time.setCanExpand(isEdit);
			mViewHolder.wm_matter_alarm.setCanExpand(isEdit);

			mViewHolder.wm_matter_accout.setCanExpand(isEdit);

			mViewHolder.wm_matter_annex.setCanExpand(true);
			mViewHolder.wm_matter_annex.setEdit(isEdit);
			mViewHolder.wm_matter_annex.setMatterInfo(matterInfo);
			if (isEdit) {
				mViewHolder.wm_matter_start_time.setLable("开始：");
				mViewHolder.wm_matter_end_time.setLable("结束：");
			}

		}

		/**
		 * Swipe-to-clear is enabled only for the location and both time rows, and only in edit
		 * mode.
		 */
		private void canClear(boolean isEdit) {
			mViewHolder.wm_matter_location.slideCanSlide(isEdit);
			mViewHolder.wm_matter_persons.slideCanSlide(false);
			mViewHolder.wm_matter_start_time.slideCanSlide(isEdit);
			mViewHolder.wm_matter_end_time.slideCanSlide(isEdit);
			mViewHolder.wm_matter_alarm.slideCanSlide(false);
			mViewHolder.wm_matter_accout.slideCanSlide(false);
			mViewHolder.wm_matter_annex.slideCanSlide(false);
		}

		/**
		 * In view mode, rows without data are hidden. Rows hidden for an open-flag matter stay
		 * hidden in both modes, because that check runs last.
		 */
		private void appRefreshCheked(MatterInfo matterInfo, boolean edit) {
			mViewHolder.wm_matter_annex.setMatterInfo(matterInfo);
			if (!edit) {
				if (matterInfo.isOpenFlag()) {
					mViewHolder.wm_matter_persons.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.wm_matter_persons.setVisibility(matterInfo.hasInvits() ? View.VISIBLE : View.GONE);
				}

				mViewHolder.wm_matter_location.setVisibility(matterInfo.hasAddress() ? View.VISIBLE : View.GONE);
				mViewHolder.wm_matter_start_time.setVisibility(matterInfo.hasStartTime() ? View.VISIBLE : View.GONE);
				mViewHolder.wm_matter_end_time.setVisibility(matterInfo.hasEndTime() ? View.VISIBLE : View.GONE);
				mViewHolder.wm_matter_alarm.setVisibility(View.VISIBLE);

				mViewHolder.wm_matter_accout.setVisibility(matterInfo.isActOpened() ? View.VISIBLE : View.GONE);
				mViewHolder.wm_matter_annex.setVisibility(matterInfo.hasMatterAnnex() ? View.VISIBLE : View.GONE);

				// A single start time with no end is labelled as a plain time rather than a start.
				if (!matterInfo.hasEndTime()) {
					mViewHolder.wm_matter_start_time.setLable("时间：");
				} else {
					mViewHolder.wm_matter_start_time.setLable("开始：");
					mViewHolder.wm_matter_end_time.setLable("结束：");
				}

			}

			// 日记显示天气情况
			if (matterInfo.getMatterType().value == MatterInfoMaster.MatterType.DIARY.value) {
				mViewHolder.matter_cmpts_lst.setVisibility(View.GONE);
				mViewHolder.weather_info.setVisibility(View.VISIBLE);
				
				// Resets the icon and text first so a matter without weather data does not keep
				// the previous matter's weather.
				mViewHolder.weather_icon.setImageResource(R.drawable.translate1x1);
				mViewHolder.weather_desc.setText("");
				
				// Weather is shown only when tmplct is non-empty and parses to an object with
				// weather data.
				if(!StringUtils.isEmpty(matterInfo.getTmplct())){
					MatterTmplCntInfo mt = MatterTmplCntInfo.create(matterInfo.getTmplct());
					if(mt != null && mt.getWEATHER() != null){
						ImageLoaderHolder.displayImage(mt.getWEATHER().getPictureUrl(),  mViewHolder.weather_icon);
						mViewHolder.weather_desc.setText(mt.getWEATHER().getWeather());
					}
				}
				
			} else {
				mViewHolder.matter_cmpts_lst.setVisibility(View.VISIBLE);
				mViewHolder.weather_info.setVisibility(View.GONE);
			}
			
			if(matterInfo.isOpenFlag()){
				mViewHolder.wm_matter_accout.setVisibility(View.GONE);
				mViewHolder.wm_matter_alarm.setVisibility(View.GONE);
				mViewHolder.wm_matter_annex.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {

			// Every result goes to both helpers and the annex view before this method checks its
			// own request code.
			matterModifyInviteLogic.onActivityResult(requestCode, resultCode, data);
			mViewHolder.wm_matter_annex.onActivityResult(requestCode, resultCode, data);

			imageProcessLogic.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 260:
				// A location is applied only for RESULT_OK with extras; the listener is then told
				// the new coordinates.
				if (resultCode == Activity.RESULT_OK) {
					if (data != null && data.getExtras() != null) {
						LocationInfo locationInfo = (LocationInfo) data.getExtras().getSerializable("locationInfo");
						resetLocaion(locationInfo);
						if (matterContentSelectedListener != null)
							matterContentSelectedListener.onLocationSelected(matterInfo.getId(), locationInfo.getLatitude(), locationInfo.getLongitude());
					}
				}
				break;

			default:
				break;
			}
		}

		/**
		 * Stores the given object itself and fills an empty address with the no-content string, so
		 * the row never shows a blank address.
		 */
		final void resetLocaion(LocationInfo locationInfo) {
			this.locationInfo = locationInfo;
			if (StringUtils.isEmpty(locationInfo.getAddr())) {
				locationInfo.setAddr(mActivity.getString(R.string.matter_create_no_content));
			}
			mViewHolder.wm_matter_location.setDis(locationInfo.getAddr());
		}

		@Override
		protected void onDestroy() {
			// The base cleanup runs first, then the annex view's own cleanup.
			super.onDestroy();
			mViewHolder.wm_matter_annex.onDestroy();
		}

	}

}
