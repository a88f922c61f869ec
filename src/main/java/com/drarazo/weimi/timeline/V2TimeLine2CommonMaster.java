/*
 * Drives one chat timeline screen, either with a single peer or with a group, chosen by isMutil
 * and keyed by guid and the current user cuid. The logic class builds the list adapter, the input
 * footer and the app menu, and turns text, voice, pictures and documents into TimeLineInfo rows.
 * Each outgoing row is usually built from a template, given a fresh serial number, cached as a
 * send packet, appended to the list and persisted, and then uploaded or sent. The view holder
 * hands pull-to-refresh back to the logic, which prepends older pages. The constructor must run
 * before initUI, and initUI must build the adapter before the view holder's initUI and the footer
 * before the menu; the receiver registered in initUI is released in onDestroy.
 */
package com.drarazo.weimi.timeline;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AbsListView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WMListMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.contact.RelationFrom;
import com.drarazo.weimi.contact.V4SelectAcqsMaster;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.GroupInfoHolder;
import com.drarazo.weimi.db.HistoryHolder;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.WeiMiTimelineHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.exception.UserNullException;
import com.drarazo.weimi.file.PutFileHandler;
import com.drarazo.weimi.file.PutFileView;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.browser.WMBrowserFileInfo;
import com.drarazo.weimi.file.browser.WMBrowserUtils;
import com.drarazo.weimi.file.browser.WeiMiFileListMainMaster;
import com.drarazo.weimi.file.browser.WeiMiFileListSelectListener;
import com.drarazo.weimi.file.upload.db.WeiMiFileUploadHolder;
import com.drarazo.weimi.graffiti.FingerPaint;
import com.drarazo.weimi.image.ImageExtInfo;
import com.drarazo.weimi.image.ImageProcessMaster;
import com.drarazo.weimi.location.FetchLocationHolder;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.msg.v2.MsgFromBroadHolder;
import com.drarazo.weimi.msg.v2.Msg_Type;
import com.drarazo.weimi.msg.v2.NoticeHolder;
import com.drarazo.weimi.setting.InviteUseAppMaster;
import com.drarazo.weimi.udp.UDPProtocolBuildHolder;
import com.drarazo.weimi.udp.UDPSendDataPack;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.chat.ChatFooter;
import com.calrelor.sptas.ui.chat.WeimiAppMenu;
import com.calrelor.sptas.ui.chat.WeimiAppMenuMaster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.BuMaster;
import org.bu.android.app.IUI;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.PropertiesHolder;
import org.bu.android.misc.SmsUtils;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.SystemStatusHelper;
import org.bu.android.misc.Timer;
import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Contract for the chat timeline screen; its logic and view holder are nested here, so each can
 * reach the other's private members.
 */
public interface V2TimeLine2CommonMaster extends  WMListMaster {

	/**
	 * Controller for one conversation: guid with isMutil false is a peer uid, and with isMutil
	 * true a group id, and every send path branches on isMutil.
	 */
	public static class V2AbstractTimeLineLogic extends WMActyMaster.WMActyLogic<V2AbstractTimeLineViewHolder>
			implements IUI, ImageProcessMaster {

		/**
		 * Created in initUI and read by the view holder's initUI, so it is null until initUI runs.
		 */
		V2TimeLineAdapter mBaseAdapter;

		boolean isNoti = false;
		/**
		 * Peer uid in single mode (used with FriendsInfoHolder.queryByUid) or group id in group
		 * mode (used with GroupInfoHolder); every store query pairs it with cuid.
		 */
		String guid = "";
		boolean isMutil = false;
		/**
		 * Read from properties once per instance; it caps every TimeLineHolder.queryAll page.
		 */
		final int PAGE_SIZE = PropertiesHolder.getIntValue("time.line.page.number");

		private MsgInRefreshReceiver innerRefreshReceiver = new MsgInRefreshReceiver();
		/**
		 * Peer phone number, filled only in single mode from friendsInfo; in group mode it stays
		 * "", and the call, invite and SMS paths use it as is.
		 */
		String number = "";
		/**
		 * Written by onStopRecorder just before sendPttMessage, which copies it into the voice
		 * row's size through getPttTimeLineInfo.
		 */
		int audioLength = 0;
		String cuid = "";
		/**
		 * Starts as an empty object and is replaced in the constructor only in single mode.
		 */
		FriendsInfo friendsInfo = new FriendsInfo();
		private NotificationManager notificationManager;

		/**
		 * In single mode it resolves the peer in order: stored friend, then stored contact, then a
		 * new contact whose frid is guid, converted with friendsCreator. Selected images go
		 * straight to saveAndSendImage.
		 */
		public V2AbstractTimeLineLogic(WeiMiActivity t, String guid, boolean isMutil) {
			super(t, new V2AbstractTimeLineViewHolder(t));
			notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			this.guid = guid;
			this.isMutil = isMutil;
			imageProcessLogic = new ImageProcessMaster.ImageProcessLogic(mActivity, new ImageProcessMaster.ImageProcessListener() {
				@Override
				public void onImageSelected(Uri uri, ImageExtInfo extObj) {
					saveAndSendImage(uri);
				}
			});
			// Owner key for every holder query and for the cached packets below.
			cuid = mActivity.cuid;
			if (!isMutil) {
				friendsInfo = FriendsInfoHolder.queryByUid(guid, cuid);
				if (friendsInfo == null) {
					ContactInfo contactInfo = ContactInfoHolder.queryByFrid(guid, cuid);
					if (contactInfo == null) {
						contactInfo = new ContactInfo();
						contactInfo.setFrid(guid);
					}
					friendsInfo = contactInfo.friendsCreator();
				}
				number = friendsInfo.getNumber();
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The image helper sees every result first so it can act on its own requests; the
			// checks below still run afterwards for the same result.
			imageProcessLogic.onActivityResult(requestCode, resultCode, data);
			// For request code 770, group mode stores the chosen people as members of guid, writes
			// a tip row naming the current members and reloads. Single mode acts only when more
			// than one person was chosen: it stores them under the returned groupId, opens that
			// group's timeline and closes this screen. A single selection is ignored.
			if (requestCode == 770) {
				if (resultCode == Activity.RESULT_OK) {
					if (data != null && data.getExtras() != null) {
						if (isMutil) {
							@SuppressWarnings("unchecked")
							List<PersonInfo> invitePersons = (List<PersonInfo>) data.getExtras().getSerializable(
									"selectedInfos");
							GroupInfoHolder.saveOrUpdate(invitePersons, guid, cuid);

							String names = GroupInfoHolder.queryNames(guid, cuid);
							int id = GenerallyHolder.nextSerialNumber(GenerallyHolder.GenerallyObj.TIME_LINE, cuid);
							String msgTime = Timer.getSDFyyyyMMddHHmmssS().format(Long.valueOf(System.currentTimeMillis()));
							WeiMiTimelineHolder.createWeimiAndTimeline4Tip(isMutil, id + "", guid, mActivity.getString(
									R.string.mutil_time_line_current_members, names), msgTime);

							updateBottomList();
						} else {
							@SuppressWarnings("unchecked")
							List<PersonInfo> invitePersons = (List<PersonInfo>) data.getExtras().getSerializable(
									"selectedInfos");
							if (invitePersons.size() > 1) {
								String groupId = data.getStringExtra("groupId");
								GroupInfoHolder.saveOrUpdate(invitePersons, groupId, cuid);
								mActivity.redirectToTimeLine4Mutil(groupId, false, true);
								mActivity.finish();
							}
						}
					}
				}
			}

			// This is a separate chain from the 770 check, so a 770 result with RESULT_OK also
			// falls into the final else and shows the footer.
			if (requestCode == 3856 && resultCode == 434) {
				updateBottomList();
			} else if (requestCode == 265 && resultCode == Activity.RESULT_OK) {
				fileUploadDocs(data);
			} else if (requestCode == 769) {
				if (resultCode == Activity.RESULT_OK) {
					// Acts only when the cacheType extra equals PROCESS_ADD_FRINDS's ordinal. The
					// item at "position" (default 0) gets an op_msg JSON object as its obj, and
					// the footer and mutual-friend menu buttons replace the restricted menu.
					if (data.hasExtra("cacheType") && data.getIntExtra("cacheType", 0) == CacheType.PROCESS_ADD_FRINDS.ordinal()) {
						try {
							JSONStringer jsonStringer = new JSONStringer().object()
									.key("op_msg").value(mActivity.getString(R.string.add_friends_replace_text_agreen))
									.endObject();
							mBaseAdapter.getItem(data.getIntExtra("position", 0)).setObj(jsonStringer.toString());
							mViewHolder.chatFooter.visible();
							mViewHolder.buMenu.dissmis();
							mViewHolder.buMenu.initRk_MUTUAL_Buttons();
							mViewHolder.buMenu.hasFocus();
						} catch (JSONException e) {
							WeiMiLog.e(TAG, "JsonException", e);
						}
					}
				}
			} else {
				// Any other request code that returns RESULT_OK, including the graffiti request
				// 259, makes the footer visible again.
				if (resultCode == Activity.RESULT_OK)
					mViewHolder.chatFooter.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Created in the constructor; the menu's picture and photo items and onActivityResult both
		 * depend on it.
		 */
		ImageProcessMaster.ImageProcessLogic imageProcessLogic;

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {

			// The remove callback deletes the stored row but keeps a DELETED placeholder at the
			// same position. It does this in a copied list, so the adapter receives a new list,
			// and the list is set to TRANSCRIPT_MODE_NORMAL so it does not jump to the bottom.
			mBaseAdapter = new V2TimeLineAdapter(mActivity, guid, isMutil, new V2TimeLineOptMaster.V2TimeLineOptListener() {
				@Override
				public void remove(int position, TimeLineInfo timeLineInfo) {
					mViewHolder.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
					TimeLineHolder.delete(timeLineInfo.getId(), cuid);
					timeLineInfo.setBodyType(TimeLineInfoMaster.BodyType.DELETED);
					timeLineInfo.setSend(false);
					List<TimeLineInfo> lineInfos = new ArrayList<TimeLineInfo>(mBaseAdapter.getDatas());
					lineInfos.remove(position);
					lineInfos.add(position, timeLineInfo);
					mBaseAdapter.setTimeLineInfos(lineInfos);
				}
			});
			// Must follow the adapter creation because the view holder passes mBaseAdapter to the
			// list.
			mViewHolder.initUI(this, savedInstanceState, params);
			mViewHolder.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
			// Passing the full item count places the list at its end when the screen opens.
			onRefreshComplete(mBaseAdapter.getCount());
			// The footer must be assigned before initMenuBarUI, which hands it to the menu as its
			// control view.
			chatFooterBarUI();
			initMenuBarUI();
			// Matched by the unregisterReceiver call in onDestroy.
			mActivity.registerReceiver(innerRefreshReceiver, new IntentFilter("com.valnotor.weidh.new.message.in.process"));
		}

		/**
		 * Runs on pull-to-refresh: it waits 3 s on a worker thread, then on the UI thread loads up
		 * to PAGE_SIZE rows older (Than.SMALLER) than the first shown row and prepends them. If 20
		 * rows come back, the selection moves to index 20, which keeps the former top row in view.
		 * With an empty adapter nothing is queried and the size is 0. An interrupt skips the load.
		 */
		final void pullRefresh() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mViewHolder.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
								List<TimeLineInfo> newDatas = new ArrayList<TimeLineInfo>();
								if (mBaseAdapter.getCount() > 0) {
									TimeLineInfo lastTimeLineInfo = (mBaseAdapter.getItem(0));
									if (lastTimeLineInfo != null) {
										newDatas = TimeLineHolder.queryAll(guid, cuid, lastTimeLineInfo, PAGE_SIZE,
												TimeLineHolder.Than.SMALLER);
									}
								}
								WeiMiLog.d(TAG,".........."+newDatas.size());
								mBaseAdapter.refreshTop(newDatas);
								onRefreshComplete(newDatas.size());
							}
						});
					} catch (InterruptedException e) {
					}
				}
			}).start();
		}

		public int getAdapterCount() {
			return mBaseAdapter.getCount();
		}

		/**
		 * Posted to the view so it runs after the pending layout. It ends the refresh indicator
		 * and selects index topsize, 10 px from the top.
		 */
		protected void onRefreshComplete(final int topsize) {
			mViewHolder.post(new Runnable() {
				@Override
				public void run() {
					mViewHolder.onRefreshComplete();
					mViewHolder.setSelectionFromTop(topsize, 10);
				}
			});
		}

		public void setTimeLineInfos(List<TimeLineInfo> timeLineInfos) {
			mBaseAdapter.setTimeLineInfos(timeLineInfos);
		}

		public void refresh(List<TimeLineInfo> lineInfos) {
			mBaseAdapter.refresh(lineInfos);
		}

		/**
		 * ALWAYS_SCROLL pulls the list to the new row. The selection is posted so getCount
		 * includes the appended row. The footer text is cleared here, so every path that shows a
		 * sent row also empties the input.
		 */
		public void refresh(TimeLineInfo lineInfo) {
			mViewHolder.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			mBaseAdapter.refresh(lineInfo);
			mViewHolder.mHandlerPost(new BuActyListener.PostDoListener() {
				@Override
				public void post() {
					mViewHolder.setSelection(mViewHolder.getCount());
				}
			});
			mViewHolder.chatFooter.getText().clear();
		}

		public void refreshTop(List<TimeLineInfo> lineInfos) {
			mBaseAdapter.refreshTop(lineInfos);
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Entering the conversation resets the notice counter, records guid as the current
			// frid and cancels all of this app's notifications.
			NoticeHolder.MSG_NOTICE_COUNTER = 0;
			SystemParamHolder.saveCurrentFrid(guid);
			notificationManager.cancelAll();
			if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
				Bundle bundle = mActivity.getIntent().getExtras();
				// Only an intent that carries noti=true triggers a reload of the newest page.
				if (bundle.containsKey("noti")) {
					if (bundle.getBoolean("noti")) {
						isNoti = true;
						updateBottomList();
					}
				}
			}

		}

		/**
		 * Replaces all adapter data with one page of up to PAGE_SIZE rows, queried with no anchor
		 * row and Than.GREATER.
		 */
		final void updateBottomList() {
			mBaseAdapter.setTimeLineInfos(TimeLineHolder.queryAll(guid, cuid, null, PAGE_SIZE, TimeLineHolder.Than.GREATER));
			mBaseAdapter.notifyDataSetChanged();
		}

		/**
		 * Relations are compared by getIndex. A null relation hides the whole footer. MUTUAL and
		 * GROUPS add the group-send action and keep the footer. SINGLE and RECOMEND hide the
		 * footer and show the menu with their restricted buttons. Any other relation changes
		 * nothing.
		 */
		public void relationUI4BottomBar(PersonManager.IPerson.Relation relation_touxiang) {
			if (relation_touxiang == null) {
				mViewHolder.chatFooter.goneAll();
				return;
			}
			/************************ 好友 ************************************/
			if (relation_touxiang.getIndex() == PersonManager.IPerson.Relation.MUTUAL.getIndex()) {
				mActivity.getWmActionBar().addAction(new MorePersonAction());

				mViewHolder.buMenu.initRk_MUTUAL_Buttons();
				mViewHolder.buMenu.hasFocus();
				/************************ 单向好友 ************************************/
			} else if (relation_touxiang.getIndex() == PersonManager.IPerson.Relation.SINGLE.getIndex()) {
				mViewHolder.chatFooter.goneAll();
				mViewHolder.buMenu.initrk_SINGLE_Buttons();
				mViewHolder.buMenu.hasFocus();
				mViewHolder.buMenu.show();
				/************************ 推荐好友 ************************************/
			} else if (relation_touxiang.getIndex() == PersonManager.IPerson.Relation.RECOMEND.getIndex()) {
				mViewHolder.chatFooter.goneAll();
				mViewHolder.buMenu.initrk_RECOMEND_Buttons();
				mViewHolder.buMenu.hasFocus();
				mViewHolder.buMenu.show();
				/************************ 群组 ************************************/

			} else if (relation_touxiang.getIndex() == PersonManager.IPerson.Relation.GROUPS.getIndex()) {
				mActivity.getWmActionBar().addAction(new MorePersonAction());
				mViewHolder.buMenu.initRk_GROUPS_Buttons();
				mViewHolder.buMenu.hasFocus();
			}
		}

		public void relationUI4BottomBar() {

		}

		/**
		 * Action bar button labelled with prompt_group_send; a tap opens member selection through
		 * morePersonConfig.
		 */
		private class MorePersonAction extends WeiMiActionBar.AbstractAction {
			private MorePersonAction() {
				super(mActivity.getString(R.string.prompt_group_send));
			}

			@Override
			public void performAction(View view) {
				morePersonConfig();
			}
		}

		/**
		 * 多人会话
		 */
		private void morePersonConfig() {
			// Group mode pre-selects the stored members of guid. Single mode pre-selects the peer,
			// when present, and passes a new id from GenerallyHolder.getGroupId as the target
			// group.
			if (isMutil) {
				List<PersonInfo> selectedInfos = GroupInfoHolder.queryMember(guid, cuid);

				new V4SelectAcqsMaster.V4SelectAcqsCreator(mActivity).toSelect4Group(selectedInfos, guid);

			} else {
				List<PersonInfo> selectedInfos = new ArrayList<PersonInfo>();
				if (friendsInfo != null) {
					selectedInfos.add(friendsInfo.toContactInfo("").convert());
				}
				new V4SelectAcqsMaster.V4SelectAcqsCreator(mActivity).toSelect4Group(selectedInfos, GenerallyHolder.getGroupId());
			}
		}

		/**
		 * Binds the layout footer to the three send paths: text, recording start and recording
		 * stop.
		 */
		private void chatFooterBarUI() {
			mViewHolder.chatFooter = (ChatFooter) mActivity.findViewById(R.id.chat_footer);
			mViewHolder.chatFooter.setActivity(mActivity);
			mViewHolder.chatFooter.setOnChatSendListenser(new ChatFooter.OnChatSendListenser() {

				@Override
				public void onSendTextMsg() {
					sendTextMessage();
				}

				@Override
				public void onStartRecorder(CountDownTimer countDownTimer) {
					// The countdown starts before recording; on stop it is cancelled after the
					// recorder halts.
					countDownTimer.start();
					mActivity.startRecorder();
				}

				@Override
				public void onStopRecorder(CountDownTimer countDownTimer, int le) {
					mActivity.stopRecorder();
					// Must be set before sendPttMessage, which builds the voice row from
					// audioLength.
					audioLength = le;
					countDownTimer.cancel();
					sendPttMessage();
				}
			});
		}

		/**
		 * Takes the next TIME_LINE serial for cuid as the row id and a timestamp from
		 * getSDFyyyyMMddHHmmssS, and returns the outgoing text row created in the store for frid.
		 */
		protected TimeLineInfo saveOrUpdateMsg(String msg, String frid, String cuid) {
			int id = GenerallyHolder.nextSerialNumber(GenerallyHolder.GenerallyObj.TIME_LINE, cuid);
			String msgTime = Timer.getSDFyyyyMMddHHmmssS().format(Long.valueOf(System.currentTimeMillis()));
			return WeiMiTimelineHolder.createWeimiAndTimeline4ChatText(isMutil, id + "", frid, msg, true, msgTime, "");
		}

		/**
		 * With a network, empty text is ignored; otherwise the row is saved, shown (which clears
		 * the input) and sent to the peer or the group. Without a network, the raw text, even if
		 * empty, goes to the SMS choice for number.
		 */
		final void sendTextMessage() {
			String msg = mViewHolder.chatFooter.getEditText().getText().toString();
			if (SystemStatusHelper.isNetworkAvailable()) {
				if (!StringUtils.isEmpty(msg)) {
					TimeLineInfo textLineInfo = saveOrUpdateMsg(msg, guid, cuid);
					refresh(textLineInfo);
					if (!isMutil)
						mActivity.sendMsgData4Text(guid, msg, textLineInfo);
					else {
						mActivity.sendMsgData4Text4Mutil(guid, msg, textLineInfo);
					}
				}
			} else {
				sendSmsOrMsgChooseAlert(number, msg, Msg_Type.TEXT, R.string.chat_offline_not_net);
			}
		}

		/**
		 * One serial number from createSeriesNumber tags the cached packet, the displayed row and
		 * the stored row, so all three match. The displayed row is built from the uri path; the
		 * stored row returned by the holder is the one that is uploaded.
		 */
		final void saveAndSendImage(Uri uri) {
			String msgTime = Timer.getSDFyyyyMMddHHmmssS().format(Long.valueOf(System.currentTimeMillis()));
			TimeLineInfo picTimeLineInfo = getPicTimeLineInfo(uri);
			String serialNumber = UDPProtocolBuildHolder.createSeriesNumber();
			picTimeLineInfo.setSerialNumber(serialNumber);
			picTimeLineInfo.setFrid(guid);
			cacheFileMessage(picTimeLineInfo);
			refresh(picTimeLineInfo);
			TimeLineInfo timeLineInfo = WeiMiTimelineHolder.createWeimiAndTimeline4Pic_Send(isMutil, GenerallyHolder
					.nextSerialNumber(GenerallyHolder.GenerallyObj.TIME_LINE, guid) + "", picTimeLineInfo.getSize(), guid,
					picTimeLineInfo.getBody(), msgTime, serialNumber);

			sendImageMessage(timeLineInfo);
		}

		/**
		 * Reads the whole file at the row's body path into memory and uploads it. On success it
		 * sends an IMAGE file notice: in group mode to the member uids from queryUids, in single
		 * mode to frid. An empty frid is only logged. Start, progress and error callbacks only
		 * log.
		 */
		private void sendImageMessage(final TimeLineInfo timeLineInfo) {
			final File file = new File(timeLineInfo.getBody());
			new PutFileHandler(mActivity.getMainLooper(), new PutFileView() {
				@Override
				public void onSuccess(String fid) {
					String uid = timeLineInfo.getFrid();
					if (isMutil) {
						UdpNetworkCommUtils.sendMsgTo4File(WeiMiApplication.getSessionId(), GroupInfoHolder.queryUids(
								timeLineInfo.getFrid(), timeLineInfo.getCuid()), Msg_Type.IMAGE, timeLineInfo
								.getSerialNumber(), file.getName(), FileHolder.getFormatFileSize(file),
								WeiMiApplication.getDefaultFileFtpPort(), isMutil);
					} else {
						if (!StringUtils.isEmpty(uid)) {
							UdpNetworkCommUtils.sendMsgTo4File(WeiMiApplication.getSessionId(), uid, Msg_Type.IMAGE,
									timeLineInfo.getSerialNumber(), file.getName(), FileHolder.getFormatFileSize(file),
									WeiMiApplication.getDefaultFileFtpPort(), isMutil);
						} else {
							WeiMiLog.e("", "", new UserNullException());
						}
					}

				}

				@Override
				public void onStart(String fid) {
					WeiMiLog.d(TAG, "onStart:" + fid);
				}

				@Override
				public void onProgress(String fid, int newProgerss) {
					WeiMiLog.d(TAG, fid + ",onProgress:" + newProgerss);
				}

				@Override
				public void onError(int errorCode) {
					WeiMiLog.d(TAG, "onError:" + errorCode);
				}
			}).putFile4Chat(file.getName(), WeiMiApplication.getSessionId(), FileHolder.getBytesFromFile(file));

		}

		/**
		 * The recipient is timeLineInfo's frid (guid), or in group mode every member uid. The size
		 * sent is the recorded audio length, not the file size.
		 */
		protected void sendPttMessage() {
			// This call has already shown and stored the voice row; the returned row supplies the
			// file path and serial number for the upload.
			final TimeLineInfo timeLineInfo = cacheAndSaveCreatePtt(guid);

			final File file = new File(timeLineInfo.getBody());
			new PutFileHandler(mActivity.getMainLooper(), new PutFileView() {
				@Override
				public void onSuccess(String fid) {
					// In group mode this is the member uid list from queryUids; an empty result is
					// logged with UserNullException and nothing is sent.
					String uid = isMutil ? GroupInfoHolder.queryUids(timeLineInfo.getFrid(), cuid) : timeLineInfo.getFrid();
					if (!StringUtils.isEmpty(uid)) {
						UdpNetworkCommUtils.sendMsgTo4File(WeiMiApplication.getSessionId(), uid, Msg_Type.PTT,
								timeLineInfo.getSerialNumber(), file.getName(), timeLineInfo.getSize(),
								WeiMiApplication.getDefaultFileFtpPort(), isMutil);
					} else
						WeiMiLog.e(TAG, "onSuccess:" + fid, new UserNullException());
					WeiMiLog.d(TAG, "onSuccess:" + fid);
				}

				@Override
				public void onStart(String fid) {
					WeiMiLog.d(TAG, "onStart:" + fid);
				}

				@Override
				public void onProgress(String fid, int newProgerss) {
					WeiMiLog.d(TAG, fid + ",onProgress:" + newProgerss);
				}

				@Override
				public void onError(int errorCode) {
					WeiMiLog.d(TAG, "onError:" + errorCode);
				}
			}).putFile4Chat(file.getName(), WeiMiApplication.getSessionId(), FileHolder.getBytesFromFile(file));

		}

		/**
		 * Builds the voice row from the recorder's file path and audioLength, tags it with frid
		 * and a fresh serial number, caches its packet and shows it. It then stores a copy keyed
		 * by the next TIME_LINE serial for frid and returns the displayed row, not the stored one.
		 */
		protected TimeLineInfo cacheAndSaveCreatePtt(String frid) {
			String msgTime = Timer.getSDFyyyyMMddHHmmssS().format(Long.valueOf(System.currentTimeMillis()));
			TimeLineInfo pttTimeLineInfo = getPttTimeLineInfo(cuid);
			pttTimeLineInfo.setFrid(frid);
			String serialNumber = UDPProtocolBuildHolder.createSeriesNumber();
			pttTimeLineInfo.setSerialNumber(serialNumber);
			cacheFileMessage(pttTimeLineInfo);
			refresh(pttTimeLineInfo);
			WeiMiTimelineHolder.createWeimiAndTimeline4Ptt_Send(isMutil, GenerallyHolder.nextSerialNumber(
					GenerallyHolder.GenerallyObj.TIME_LINE, frid)
					+ "", pttTimeLineInfo.getSize(), frid, pttTimeLineInfo.getBody(), msgTime, serialNumber);
			return pttTimeLineInfo;
		}

		protected void sendSmsOrMsgChooseAlert(final String number, final String msg, Msg_Type sendType, int msgId) {
			// When the customer setting asks for SMS without a network, the text goes by SMS with
			// no prompt. Otherwise a confirm dialog sends on confirm, and cancel only closes the
			// dialog.
			if (CustomerParamHolder.isNotWorkSendSms4Msg()) {
				sendSmsMessage(number, msg);
			} else {
				WeiMiAlertDailog.builder(mActivity, "提示", "网络不畅通，是否通过短信发送？", new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {
					@Override
					public void onConfirm(Context context, DialogInterface dialog) {
						dialog.dismiss();
						sendSmsMessage(number, msg);
					}

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).show();
			}
		}

		/**
		 * Builds the same file-notice packet used for sending and stores its header and body in
		 * the cache. The entry is keyed by the trimmed serial number, with type TIME_LINE and
		 * owner cuid; saveOrUpdate means a repeated serial overwrites the entry. A JSON failure is
		 * only logged, and callers still show the row.
		 */
		protected void cacheFileMessage(TimeLineInfo timeLineInfo) {

			final File file = new File(timeLineInfo.getBody());

			try {
				UDPSendDataPack dataPack = UdpNetworkCommUtils.getMsgToFileDataPacket(WeiMiApplication.getSessionId(),
						timeLineInfo.getFrid(), Msg_Type.IMAGE, timeLineInfo.getSerialNumber(), file.getName(),
						FileHolder.getFormatFileSize(file), WeiMiApplication.getDefaultFileFtpPort(), cuid, isMutil);
				CacheInfo cacheInfo = new CacheInfo();
				cacheInfo.setId(timeLineInfo.getSerialNumber().trim());
				cacheInfo.setCacheType(CacheType.TIME_LINE);
				cacheInfo.setCuid(cuid);
				cacheInfo.setHeader(dataPack.getHeader());
				cacheInfo.setBody(dataPack.getBody());
				CacheInfoHolder.saveOrUpdate(cacheInfo);
			} catch (JSONException e) {
				WeiMiLog.e(TAG, "cacheFileMessage.JSONException", e);
			}
		}

		/**
		 * Starts from the text template, whose body is the footer text, then replaces the body
		 * with the uri path and sets the PIC type and the formatted file size.
		 */
		protected TimeLineInfo getPicTimeLineInfo(Uri data) {
			String fileName = data.getPath();
			TimeLineInfo picTimeLineInfo = getTextTimeLineInfo(cuid);
			picTimeLineInfo.setBody(fileName);
			picTimeLineInfo.setFrid(guid);
			picTimeLineInfo.setBodyType(TimeLineInfoMaster.BodyType.PIC);
			picTimeLineInfo.setTimeLineType(TimeLineInfoMaster.TimeLineType.CHAT);
			picTimeLineInfo.setSize(FileHolder.getFormatFileSize(new File(fileName)));
			return picTimeLineInfo;
		}

		/**
		 * Records an upload entry whose TARGET_SUB_ID is the timeline id, so the upload entry and
		 * the stored row share that id. The row has an empty body and carries the file info JSON
		 * in obj and the browser-reported size.
		 */
		private TimeLineInfo getDocsTimeLineInfo(WMBrowserFileInfo browserFileInfo, String id) {
			WeiMiFileInfo wmFileInfo = WeiMiFileInfo.creator(browserFileInfo, guid, 0);
			wmFileInfo.setTARGET_SUB_ID(id);

			WeiMiFileUploadHolder.saveOrUpdate(wmFileInfo, cuid);

			TimeLineInfo docsTimeLineInfo = getTextTimeLineInfo(cuid);
			docsTimeLineInfo.setBody("");
			docsTimeLineInfo.setFrid(guid);
			docsTimeLineInfo.setBodyType(TimeLineInfoMaster.BodyType.DOCS);
			docsTimeLineInfo.setTimeLineType(TimeLineInfoMaster.TimeLineType.DOCS);
			docsTimeLineInfo.setSize(WMBrowserUtils.convertStorage(browserFileInfo.fileSize));

			docsTimeLineInfo.setObj(wmFileInfo.getJson(true).toString());
			return docsTimeLineInfo;
		}

		/**
		 * The cuid parameter shadows the field. Server and local time are the same stamp, and the
		 * size is the audio length as text (7 becomes "7").
		 */
		protected TimeLineInfo getPttTimeLineInfo(String cuid) {
			TimeLineInfo detailInfo = new TimeLineInfo();
			detailInfo.setId(GenerallyHolder.nextSerialNumber());
			detailInfo.setBody(mActivity.getFilePath());
			detailInfo.setServerTime(Timer.getSDFyyyyMMddHHmmssS().format(Long.valueOf(System.currentTimeMillis())));
			detailInfo.setLocalTime(detailInfo.getServerTime());
			detailInfo.setState(State.SENDING);
			detailInfo.setTimeLineType(TimeLineInfoMaster.TimeLineType.CHAT);
			detailInfo.setBodyType(TimeLineInfoMaster.BodyType.PTT);
			detailInfo.setSend(true);
			detailInfo.setFrid(guid);
			detailInfo.setSize(audioLength + "");
			detailInfo.setCuid(cuid);
			return detailInfo;
		}

		/**
		 * Base template for outgoing rows: the id comes from the untyped nextSerialNumber, the
		 * state is SENDING and the body is the footer text. No frid is set, so callers set it and
		 * usually overwrite the body.
		 */
		protected TimeLineInfo getTextTimeLineInfo(String cuid) {
			TimeLineInfo detailInfo = new TimeLineInfo();
			detailInfo.setId(GenerallyHolder.nextSerialNumber());
			detailInfo.setBody(mViewHolder.chatFooter.getText().toString());
			detailInfo.setServerTime(Timer.getSDFyyyyMMddHHmmssS().format(Long.valueOf(System.currentTimeMillis())));
			detailInfo.setLocalTime(detailInfo.getServerTime());
			detailInfo.setState(State.SENDING);
			detailInfo.setTimeLineType(TimeLineInfoMaster.TimeLineType.CHAT);
			detailInfo.setBodyType(TimeLineInfoMaster.BodyType.TEXT);
			detailInfo.setSend(true);
			detailInfo.setCuid(cuid);
			return detailInfo;
		}

		/**
		 * The outgoing text is the body followed by "[" app name "]". Group mode sends to every
		 * phone from queryPhoneList but flags only the last one for saving: with 3 phones, only
		 * index 2 passes isLastSend true. The loading indicator is dismissed at the end.
		 */
		final void sendSmsMessage(String number, String msg) {
			TimeLineInfo chatInfo = getTextTimeLineInfo(cuid);
			chatInfo.setBody(msg);
			chatInfo.setNickName(ContactInfoHolder.getDisplayName(number, cuid));
			chatInfo.setMsgSendType(mActivity.getString(R.string.sms_txt));
			String divides = chatInfo.getBody().toString() + "[" + mActivity.getString(R.string.app_name) + "]";

			if (isMutil) {
				chatInfo.setFrid(guid);
				ArrayList<String> phones = GroupInfoHolder.queryPhoneList(chatInfo.getFrid(), cuid);
				for (int index = 0; index < phones.size(); index++) {
					smsDivideSendAndSave(chatInfo, phones.get(index), divides, index == phones.size() - 1);
				}
			} else {
				chatInfo.setFrid(guid);
				smsDivideSendAndSave(chatInfo, number, divides, true);
			}
			mActivity.dismissLoading();
		}

		private void smsDivideSendAndSave(TimeLineInfo chatInfo, String sendNumber, String divides, boolean isLastSend) {
			// divideMessage splits the text into SMS-sized parts, and each part is sent as its own
			// SMS.
			List<String> divideContents = SmsManager.getDefault().divideMessage(divides);
			for (String content : divideContents) {
				SmsUtils.natureSendSms(mActivity, sendNumber, content);
				ContentValues values = new ContentValues();
				// A part that lacks the full tag, for example because the split fell before or
				// inside it, gets the tag appended for the stored body.
				if (!content.contains("[" + mActivity.getString(R.string.app_name) + "]")) {
					values.put("body", content + "" + "[" + mActivity.getString(R.string.app_name) + "]");
				} else {
					values.put("body", content);
				}
				chatInfo.setBody(values.get("body").toString());
				chatInfo.setTimeLineType(TimeLineInfoMaster.TimeLineType.SMS);
				chatInfo.setState(State.SEND_SUCCESSED);
				// Only for the last recipient is each part given a fresh TIME_LINE id, saved and
				// shown, so a text split into two parts produces two rows.
				if (isLastSend) {
					chatInfo.setId(GenerallyHolder.nextSerialNumber(GenerallyHolder.GenerallyObj.TIME_LINE, cuid) + "");
					TimeLineHolder.saveOrUpdate(chatInfo);
					refresh(chatInfo);
				}
			}
		}

		private void saveAndAdapterDocs(WMBrowserFileInfo browserFileInfo) {
			// One id serves both as the upload entry's sub id and as the stored row's id.
			String id = GenerallyHolder.nextSerialNumber(GenerallyHolder.GenerallyObj.TIME_LINE, guid) + "";
			String msgTime = Timer.getSDFyyyyMMddHHmmssS().format(Long.valueOf(System.currentTimeMillis()));
			TimeLineInfo docsTimeLineInfo = getDocsTimeLineInfo(browserFileInfo, id);

			String serialNumber = UDPProtocolBuildHolder.createSeriesNumber();
			docsTimeLineInfo.setSerialNumber(serialNumber);
			docsTimeLineInfo.setFrid(guid);
			refresh(docsTimeLineInfo);

			WeiMiTimelineHolder.createWeimiAndTimeline4Docs_Send(isMutil, id, guid, docsTimeLineInfo.getObj(), msgTime,
					serialNumber);
		}

		private void initMenuBarUI() {

			// The menu takes the footer as its control view, which is why chatFooterBarUI must run
			// first.
			mViewHolder.buMenu = (WeimiAppMenu) mActivity.findViewById(R.id.bu_chat_menu);

			mViewHolder.buMenu.setMenuCtrlView(mViewHolder.chatFooter);
			mViewHolder.buMenu.setItemMenuListener(new WeimiAppMenuMaster.ItemMenuListener() {
				/**
				 * 图片
				 */
				@Override
				public void menu_item_pic(WeimiAppMenu buChatMenu) {
					// The picked image comes back through onActivityResult to the image helper,
					// whose listener calls saveAndSendImage.
					imageProcessLogic.doPickPhoto();
				}

				/**
				 * 照片
				 */
				@Override
				public void menu_item_photo(WeimiAppMenu buChatMenu) {
					imageProcessLogic.doTakePhoto();
				}

				/**
				 * 定位
				 */
				@Override
				public void menu_item_location(WeimiAppMenu buChatMenu) {

					if (isMutil)
						new FetchLocationHolder(mActivity).sendLocation4Mutil(guid);
					else
						new FetchLocationHolder(mActivity).sendLocation(guid);

				}

				/**
				 * 涂鸦
				 */
				@Override
				public void menu_item_graffiti(WeimiAppMenu buChatMenu) {
					Intent intent = new Intent(mActivity, FingerPaint.class);
					// The graffiti result is handled only by the generic branch of
					// onActivityResult, which shows the footer on RESULT_OK.
					mActivity.startActivityForResult(intent, 259);
				}

				/**
				 * 电话
				 */
				@Override
				public void menu_item_call(WeimiAppMenu buChatMenu) {
					// Uses number, which is "" in group mode.
					mActivity.redirectToDail(number);
				}

				/**
				 * 事件
				 */
				@Override
				public void menu_item_event(WeimiAppMenu buChatMenu) {
					if (isMutil) {
						mActivity.redirectSendMatter4Mutil(guid, "", false);
					} else {
						mActivity.redirectSendMatter(guid, "", false);
					}
				}

				/**
				 * 添加联系人
				 */
				@Override
				public void menu_item_add_contact(WeimiAppMenu buChatMenu) {

					String account = number;

					if (friendsInfo != null) {
						account = friendsInfo.getNavigationNumber();
						if (StringUtils.isEmpty(account)) {
							account = friendsInfo.getMobilePhoneNumber();
						}
					}
					if (StringUtils.isEmpty(account)) {
						account = number;
					}
					UdpNetworkCommUtils.sendAddFriendRequest(WeiMiApplication.getSessionId(), number, RelationFrom.PHONE_BK, "",
							"");
				}

				/**
				 * 邀请
				 */
				@Override
				public void menu_item_invation(WeimiAppMenu buChatMenu) {
					InviteUseAppMaster.InviteUseAppGo inviteUseAppGo = new InviteUseAppMaster.InviteUseAppGo(mActivity);
					inviteUseAppGo.go(number);
				}

				/**
				 * 文档
				 */
				@Override
				public void menu_item_docs(WeimiAppMenu buChatMenu) {
					new WeiMiFileListMainMaster.WeiMiFileListMainCreator(mActivity)
							.toSelecte(WeiMiFileListSelectListener.WeiMiFileMode.Chat_file);
				}
			});
		}

		/**
		 * Shows the loading indicator; doFileUpload hides it after a short delay.
		 */
		private void fileUploadDocs(Intent data) {
			mActivity.showLoading();
			doFileUpload(data);
		}

		private void doFileUpload(Intent data) {

			// Null data skips the documents but still runs the delayed step, so the loading
			// indicator is always dismissed.
			if (data != null) {
				List<WMBrowserFileInfo> docs = (List<WMBrowserFileInfo>) data.getExtras().getSerializable("docs");
				if (docs != null && docs.size() > 0) {
					for (WMBrowserFileInfo doc : docs) {
						saveAndAdapterDocs(doc);
					}
				}
			}

			// After 500 ms it reloads the newest page, broadcasts a MESSAGE update for guid and
			// hides the loading indicator.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					updateBottomList();
					MsgFromBroadHolder.broadMsgFrom(MsgFromType.MESSAGE, guid, false, false);
					mActivity.dismissLoading();
				}
			}, 500);
		}

		@Override
		protected void onPause() {
			// On leaving, the current phone parameter is cleared and the history entry for guid is
			// updated with true.
			super.onPause();
			SystemParamHolder.clearCurrentPhone();
			HistoryHolder.update(guid, true, cuid);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Android throws IllegalArgumentException if the receiver was never registered, so
			// this depends on initUI having run.
			mActivity.unregisterReceiver(innerRefreshReceiver);
		}

		/**
		 * Reloads the newest page only when the broadcast's "number" extra equals guid; other
		 * conversations and empty values are ignored.
		 */
		private class MsgInRefreshReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String phone = bundle.getString("number");
					if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(guid)) {
						if (phone.equals(guid))
							updateBottomList();
					}
				}
			}
		}

	}

	/**
	 * Holds the footer and menu, which the logic assigns in chatFooterBarUI and initMenuBarUI; the
	 * logic reaches these private fields because both classes are nested in the same interface.
	 */
	public static class V2AbstractTimeLineViewHolder extends WMListMaster.WMListViewHolder<TimeLineInfo> {

		private ChatFooter chatFooter;
		private WeimiAppMenu buMenu;
		
		V2AbstractTimeLineLogic timeLineLogic;
		
		public V2AbstractTimeLineViewHolder(WeiMiActivity t) {
			super(t);
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
			// The cast needs a V2AbstractTimeLineLogic whose adapter already exists;
			// pull-to-refresh is forwarded to pullRefresh.
			timeLineLogic = ((V2AbstractTimeLineLogic) logic);
			super.initUI(logic, timeLineLogic.mBaseAdapter, new WMListListener(true,
					false) {
				@Override
				public void onRefresh() {
					timeLineLogic.pullRefresh();
				}
			});
		}

	}

}
