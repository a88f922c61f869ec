/*
 * Parses incoming UDP message bodies as JSON and turns them into timeline entries, notices and
 * broadcasts. paserDataByPhone hands every body straight to paserNoticeReciverData. paserDataByUID
 * first separates replies, which have no MSGTP key, from notices. When a notice's sender is not
 * yet a friend, it parks the notice in the cache, fetches the sender's profile and then calls
 * itself again. paserNoticeReciverData handles each series number at most once through the static
 * filters set, then branches on MSGTP; the navigation types go through
 * createHistoryAndTimeLine4Navigation, which also sends an app-wide broadcast.
 */
package com.drarazo.weimi.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.contact.FetchUserInfoMaster;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.FixedPhoneHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.HistoryHolder;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.WeiMiTimelineHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.DownLoadFileMaster;
import com.drarazo.weimi.file.FileCache;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.msg.v2.MsgFromBroadHolder;
import com.drarazo.weimi.msg.v2.Msg_Type;
import com.drarazo.weimi.msg.v2.NoticeHolder;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.timeline.TimeLineInfoMaster;
import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.calrelor.sptas.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the download logic and the filters set are shared by all callers and
 * live as long as the class is loaded.
 */
public class MessageService {
	private static final String TAG = MessageService.class.getName();
	/**
	 * One downloader shared by every voice message; its listener only writes log lines, so a
	 * failed download does not change the timeline entry already created for that message.
	 */
	private static DownLoadFileMaster.DownLoadFileLogic downLoadFileLogic = new DownLoadFileMaster.DownLoadFileLogic(
			new DownLoadFileMaster.DownLoadFileListener() {
				@Override
				public void onSuccess(final String fileName, final String url,
						final FileCache.CacheDir cacheDir) {
					WeiMiLog.i(new StringBuilder(String.valueOf(TAG)).append("下载成功").toString(),
							new StringBuilder(String.valueOf(fileName)).append("?").append(url)
									.append("..").append(cacheDir).toString());
				}

				@Override
				public void onError(final int res, final String desc) {
					WeiMiLog.e(new StringBuilder(String.valueOf(TAG)).append("下载失败")
							.toString(), new StringBuilder(String.valueOf(desc)).append("dd")
							.toString());
				}
			}, 3);
	/**
	 * Series numbers already handled by paserNoticeReciverData. A number is added before its
	 * packet is processed and nothing in this class removes it, so a repeated packet with the same
	 * number is ignored for the life of the process.
	 */
	private static Set<String> filters = new HashSet<String>();

	/**
	 * 直接解析报文并处理通知
	 * 
	 * @param header
	 * @param body
	 * @param uid
	 * @param isOfflineMsg
	 */
	public static void paserDataByPhone(final UDPProtocolHeader header,
			final String body, final String uid, final boolean isOfflineMsg) {
		// No friend check on this path: the body goes straight to notice parsing.
		Context mService = WeiMiApplication.getApplication();
		try {
			// An empty body becomes "{}" so the JSON parse succeeds; with no MSGTP key it is then
			// treated as a send reply.
			final String msg = StringUtils.isEmpty(body) ? "{}" : body;
			final JSONObject json = new JSONObject(msg);
			MessageService.paserNoticeReciverData(mService, header, json, uid,
					isOfflineMsg);
		} catch (final JSONException e) {
			WeiMiLog.e("noticeReciverData", "JSONException", e);
		}
	}

	/**
	 * 根据UID处理,发送者不是好友时先缓存消息并获取用户信息
	 * 
	 * @param header
	 * @param body
	 * @param uid
	 * @param isOfflineMsg
	 */
	public static void paserDataByUID(final UDPProtocolHeader header,
			final String body, final String uid, final boolean isOfflineMsg/* 是否是离线消息 */
	) {
		Context mService = WeiMiApplication.getApplication();
		// The trimmed series number ties a reply to the message this user sent with that number.
		final String SeriesNumber = header.getSeriesNumberTrim();

		try {
			final String msg = StringUtils.isEmpty(body) ? "{}" : body;
			final JSONObject json = new JSONObject(msg);
			if (!json.has("MSGTP"))// 响应报文
			{
				// This reply branch checks neither the response code nor the filters set: it marks
				// the sent message as delivered, broadcasts with the series number, then drops the
				// cached TIME_LINE copy whose id is that number.
				TimeLineHolder.updateSendStateSuccessed(SeriesNumber, uid);
				MsgFromBroadHolder.broadMsgFrom(
						MsgFromType.MESSAGE,
						new StringBuilder(String.valueOf(SystemParamHolder.getCurrentPhone()))
								.toString(), true, false, SeriesNumber);
				final CacheInfo cacheInfo = new CacheInfo();
				cacheInfo.setId(SeriesNumber);
				cacheInfo.setCuid(uid);
				cacheInfo.setCacheType(CacheType.TIME_LINE);
				CacheInfoHolder.delete(cacheInfo);
			} else// 通知报文
			{
				// getString throws JSONException if FROM is absent; the catch below only logs it,
				// so the notice is dropped.
				final String uuid = json.getString("FROM");
				if (StringUtils.isEmpty(uuid))
					return;
				// Notices whose sender is the current user are ignored.
				if (uid.equals(uuid))
					return;

				final FriendsInfo gfriendsInfo = FriendsInfoHolder
						.queryByUid(uuid, uid);
				// A null result means the sender is not stored as a friend of this user, so the
				// notice cannot be shown yet.
				if (gfriendsInfo != null) {
					MessageService.paserNoticeReciverData(mService, header,
							json, uid, isOfflineMsg);
				} else {
					final CacheInfo cacheInfo = new CacheInfo();
					cacheInfo.setId(uuid);
					cacheInfo.setBody(msg);
					cacheInfo.setHeader(header.toString());
					cacheInfo.setCuid(uid);
					cacheInfo.setCacheType(CacheType.RECIVED_TEMP_MESSAGE);
					// The raw body and header text are kept under the sender's uid with type
					// RECIVED_TEMP_MESSAGE until the profile fetch answers.
					CacheInfoHolder.saveOrUpdate(cacheInfo);
					// Fetching the profile stores the sender, so the kept message is then handled as a friend's.
					new FetchUserInfoMaster.FetchUserInfoLogic(new FetchUserInfoMaster.FetchUserResultListener() {
						@Override
						public void onResult(boolean looper, FriendsInfo friendsInfo) {
							// The parked copy is deleted whatever the fetch returned, before the
							// original arguments are run through this method again.
							CacheInfoHolder.delete(cacheInfo);
							paserDataByUID(header, body, uid, isOfflineMsg);
						}
					}).fetchUserInfo(uuid, uid);
				}
			}

		} catch (final JSONException e) {
			WeiMiLog.e("noticeReciverData", "JSONException", e);
		}
	}

	private static void paserNoticeReciverData(final Context mService,
			final UDPProtocolHeader header, final JSONObject json,
			final String cuid, final boolean isOfflineMsg) throws JSONException {
		// Only response code "0000" is handled; the codes tested further down have empty branches,
		// so those packets end here with no effect.
		if (header.getReqsonseCode().equals("0000")) {
			final String SeriesNumber = header.getSeriesNumberTrim();
			final boolean is = filters.contains(SeriesNumber);

			// Packets whose series number was already seen are skipped entirely, including
			// duplicate offline deliveries.
			if (!is) {
				filters.add(SeriesNumber);
				if (!json.has("MSGTP"))// 消息发送成功
				{
					TimeLineHolder.updateSendStateSuccessed(SeriesNumber, cuid);
					MsgFromBroadHolder.broadMsgFrom(
							MsgFromType.MESSAGE,
							new StringBuilder(String.valueOf(SystemParamHolder
									.getCurrentPhone())).toString(), true, false);

					final CacheInfo cacheInfo = new CacheInfo();
					cacheInfo.setId(SeriesNumber);
					cacheInfo.setCuid(cuid);
					cacheInfo.setCacheType(CacheType.TIME_LINE);
					CacheInfoHolder.delete(cacheInfo);
				} else// 通知形式
				{
					final int msgtp = json.getInt("MSGTP");
					WeiMiLog.d(MessageService.TAG,
							"if this Message is Offline Message ?"
									+ isOfflineMsg);

					// Live notices are stamped with the local receive time, overwriting any MSGTM
					// sent. Offline notices keep their own MSGTM, and if they lack one the
					// getString below throws.
					if (!isOfflineMsg) {
						json.put("MSGTM",
								Timer.getTimeStamp(System.currentTimeMillis()));
					}
					final String MSGTM = json.getString("MSGTM");
					// 用户发生错误
					if (json.has("STATUS") && json.getInt("STATUS") == 3) {
						// STATUS 3 produces only an alert: the label is "name  phone" when the
						// contact name differs from the number, e.g. name "Li" and PHONENU "123"
						// give "Li  123", otherwise just the number.
						final String PHONENU = json.getString("PHONENU");
						String DISPLYNAME = ContactInfoHolder.getDisplayName(
								PhoneHolder.getPhone(PHONENU), cuid);
						if (!StringUtils.isEmpty(DISPLYNAME)
								&& !DISPLYNAME.equals(PHONENU)) {
							DISPLYNAME = new StringBuilder(String.valueOf(DISPLYNAME))
									.append("  ").append(PHONENU).toString();
						} else {
							DISPLYNAME = PHONENU;
						}
						// A navigation notice and every other type use different alert texts, both
						// filled with the same label.
						if (msgtp == Msg_Type.NAVI.ordinal()) {
							NoticeHolder.alertMsgService(
									mService,
									PHONENU,
									mService.getString(
											R.string.sms_un_user_sys_txt_other,
											DISPLYNAME), Msg_Type.valueBy(msgtp));
						} else {
							NoticeHolder.alertMsgService(
									mService,
									PHONENU,
									mService.getString(
											R.string.sms_un_user_sys_txt_invalite,
											DISPLYNAME), Msg_Type.valueBy(msgtp));
						}
						// The conversation history with that number is removed and listeners are
						// told to refresh; no timeline entry is made for this notice.
						HistoryHolder.delete(PHONENU, cuid);
						MsgFromBroadHolder.broadMsgFrom(MsgFromType.MESSAGE,
								PHONENU, true, false);
						return;
					}

					// 当前导航消息
					if (msgtp == Msg_Type.NAVI.ordinal()) {

						// For NAVI, MSG is read as a nested JSON object, while the TEXT, IMAGE and
						// other branches read MSG as a string and parse it again.
						if (json.has("STATUS")) {
							final String uuid = json.getString("FROM");
							if (StringUtils.isEmpty(uuid))
								return;
							if (cuid.equals(uuid))
								return;
							if (json.has("MSG")) {
								MessageService
										.createHistoryAndTimeLine4Navigation(
												header, json.getJSONObject("MSG"),
												uuid, json.getInt("STATUS"),
												TimeLineInfoMaster.TimeLineType.NAVI, MSGTM);
							}
						}

					}
					// 收藏导航消息
					else if (msgtp == Msg_Type.FIX_NAVI.ordinal()) {
						if (json.has("STATUS") && json.has("MSG")) {
							// FIX_NAVI carries MSG as an array; only its first element is used,
							// and an empty array ends processing with no entry.
							final JSONArray array = json.getJSONArray("MSG");
							if (array == null || array.length() <= 0)
								return;
							final JSONObject jObj = array.getJSONObject(0);
							final String phone = jObj.getString("PHONE");
							// Missing coordinates only add a warning alert naming the sender as
							// "name  phone" or the phone alone; the timeline entry below is still
							// created with the empty values.
							if (StringUtils.isEmpty(jObj.getString("BLAT"))
									|| StringUtils.isEmpty(jObj
											.getString("BLNG"))) {
								String name = jObj.getString("NAME");
								if (!StringUtils.isEmpty(name)
										&& !name.equals(phone)) {
									name = new StringBuilder(String.valueOf(name))
											.append("  ").append(phone)
											.toString();
								} else {
									name = phone;
								}
								NoticeHolder
										.alertMsgService(
												mService,
												phone,
												mService.getString(
														R.string.sms_un_user_sys_txt_fix_navi,
														name),
												Msg_Type.valueBy(msgtp));
							}
							MessageService
									.createHistoryAndTimeLine4Navigation(header,
											jObj, phone, json.getInt("STATUS"),
											TimeLineInfoMaster.TimeLineType.NAVI_FIX, MSGTM);
						}
					}
					// 文本消息
					else if (msgtp == Msg_Type.TEXT.ordinal()) {
						if (json.has("STATUS")) {

							if (json.getInt("STATUS") == 1) {

								// A fresh id from the current user's TIME_LINE counter becomes the
								// string id of the new entry.
								final int picTimeLineId = GenerallyHolder
										.nextSerialNumber(
												GenerallyHolder.GenerallyObj.TIME_LINE, cuid);
								final String uuid = json.getString("FROM");
								if (StringUtils.isEmpty(uuid))
									return;
								if (cuid.equals(uuid))
									return;

								// The text branch stores MSG as plain text and notifies with the
								// entry's body; the file-type branches below notify with
								// getLastMsg instead.
								final TimeLineInfo timeLineInfo = WeiMiTimelineHolder
										.createWeimiAndTimeline4ChatText(
												false,
												new StringBuilder(String.valueOf(picTimeLineId))
														.toString(),
												uuid, json.getString("MSG"),
												false, MSGTM, SeriesNumber);
								NoticeHolder.refreshOrNotification(uuid,
										timeLineInfo.getNickName(),
										timeLineInfo.getBody(),
										1);
							}
						}
					}
					// 图片消息
					else if (msgtp == Msg_Type.IMAGE.ordinal()) {
						if (json.has("STATUS")) {
							if (json.getInt("STATUS") == 1) {
								final String uuid = json.getString("FROM");
								if (StringUtils.isEmpty(uuid)) {
									return;
								}
								if (cuid.equals(uuid)) {
									return;
								}

								final int picTimeLineId = GenerallyHolder
										.nextSerialNumber(
												GenerallyHolder.GenerallyObj.TIME_LINE, cuid);

								final JSONObject fileObject = new JSONObject(
										json.getString("MSG"));
								final String FNAME = fileObject.getString("FNAME");
								// The name must be a single path element: "a.jpg" passes, while
								// "sub/a.jpg" or "../a.jpg" fail because File.getName returns only
								// the last element, and "." and ".." are refused outright, so the
								// joined path stays inside DIR_PIC.
								if (!isPlainFileName(FNAME)) {
									return;
								}
								// The directory and file name are joined by plain concatenation
								// with no separator added.
								final String filePath = new StringBuilder(
										String.valueOf(FileHolder.DIR_PIC))
										.append(FNAME)
										.toString();
								final String SIZE = fileObject
										.getString("SIZE");
								final TimeLineInfo timeLineInfo = WeiMiTimelineHolder
										.createWeimiAndTimeline4Pic_Reciver(
												false,
												new StringBuilder(String.valueOf(picTimeLineId))
														.toString(), SIZE,
												uuid, filePath,
												fileObject.toString(), MSGTM,
												SeriesNumber);
								NoticeHolder.refreshOrNotification(uuid,
										timeLineInfo.getNickName(),
										timeLineInfo.getLastMsg(),
										1);
							}
						}
					}
					// 语音消息
					else if (msgtp == Msg_Type.PTT.ordinal()) {
						if (json.has("STATUS")) {
							if (json.getInt("STATUS") == 1) {
								final String uuid = json.getString("FROM");
								if (StringUtils.isEmpty(uuid)) {
									return;
								}
								if (cuid.equals(uuid)) {
									return;
								}

								final int pttTimeLineId = GenerallyHolder
										.nextSerialNumber(
												GenerallyHolder.GenerallyObj.TIME_LINE, cuid);

								final JSONObject fileObject = new JSONObject(
										json.getString("MSG"));
								final String MSGID = fileObject
										.getString("FNAME");
								// The same single-element check as for images keeps the voice file
								// path inside DIR_PTT.
								if (!isPlainFileName(MSGID)) {
									return;
								}
								final String filePath = new StringBuilder(
										String.valueOf(FileHolder.DIR_PTT)).append(MSGID)
										.toString();
								final String SIZE = fileObject
										.getString("SIZE");
								final TimeLineInfo timeLineInfo = WeiMiTimelineHolder
										.createWeimiAndTimeline4Ptt_Reciver(
												false,
												new StringBuilder(String.valueOf(pttTimeLineId))
														.toString(), SIZE, uuid,
												filePath, fileObject.toString(),
												MSGTM, SeriesNumber);
								NoticeHolder.refreshOrNotification(uuid,
										timeLineInfo.getNickName(),
										timeLineInfo.getLastMsg(),
										1);
								// The file is fetched by FNAME and the header's session, and saved
								// into the voice cache directory through the shared downloader.
								final String url = UrlHolder.getUrl4Chat(MSGID,
										header.getSession());
								WeiMiLog.i(new StringBuilder(
										String.valueOf(MessageService.TAG)).append("去下载")
										.toString(), new StringBuilder(String.valueOf(MSGID))
										.append("?").append(url).append("..")
										.append(FileCache.CacheDir.DIR_PTT).toString());
								downLoadFileLogic.download(MSGID, url,
										FileCache.CacheDir.DIR_PTT, true);
							}
						}
					} else if (msgtp == Msg_Type.WEB_PAGE.ordinal()) {
						if (json.has("STATUS")) {
							if (json.getInt("STATUS") == 1) {
								final String uuid = json.getString("FROM");
								if (StringUtils.isEmpty(uuid)) {
									return;
								}
								if (cuid.equals(uuid)) {
									return;
								}
								final int webPageTimeLineId = GenerallyHolder
										.nextSerialNumber(
												GenerallyHolder.GenerallyObj.TIME_LINE, cuid);
								final JSONObject fileObject = new JSONObject(
										json.getString("MSG"));
								// Web page and document notices store the whole MSG object as JSON
								// text; no file is downloaded for them.
								final TimeLineInfo timeLineInfo = WeiMiTimelineHolder
										.createWeimiAndTimeline4WebPage_Reciver(
												false,
												new StringBuilder(
														String.valueOf(webPageTimeLineId))
														.toString(), uuid,
												fileObject.toString(), MSGTM,
												SeriesNumber);
								NoticeHolder.refreshOrNotification(uuid,
										timeLineInfo.getNickName(),
										timeLineInfo.getLastMsg(),
										1);
							}
						}
					} else if (msgtp == Msg_Type.DOCS.ordinal()) {
						if (json.has("STATUS")) {
							if (json.getInt("STATUS") == 1) {
								final String uuid = json.getString("FROM");
								if (StringUtils.isEmpty(uuid)) {
									return;
								}
								if (cuid.equals(uuid)) {
									return;
								}
								final int webPageTimeLineId = GenerallyHolder
										.nextSerialNumber(
												GenerallyHolder.GenerallyObj.TIME_LINE, cuid);
								final JSONObject fileObject = new JSONObject(
										json.getString("MSG"));
								final TimeLineInfo timeLineInfo = WeiMiTimelineHolder
										.createWeimiAndTimeline4Docs_Reciver(
												false,
												new StringBuilder(
														String.valueOf(webPageTimeLineId))
														.toString(), uuid,
												fileObject.toString(), MSGTM,
												SeriesNumber);
								NoticeHolder.refreshOrNotification(uuid,
										timeLineInfo.getNickName(),
										timeLineInfo.getLastMsg(),
										1);
							}
						}
					} else if (msgtp == Msg_Type.MATTER.ordinal()) {
						// MATTER notices skip the STATUS and sender checks: MSG is parsed, the
						// outer FROM is copied into it, and the result is passed on with the
						// current user id.
						if (json.has("MSG")) {
							final JSONObject jsonObject = new JSONObject(
									json.getString("MSG"));
							jsonObject.put("FROM", json.getString("FROM"));
							MatterNotiMsgBroadcastService
									.recivedMatterNotiMsg(header,
											jsonObject.toString(), cuid);
						}
					}
				}
			}
		} else if (header.getReqsonseCode().equals("0002")
				|| header.getReqsonseCode().equals("0001")) {
		} else if (header.getReqsonseCode().equals("0004")) {
		}
	}

	/**
	 * Returns true only for a non-null name that is one path element and not "." or "..".
	 */
	private static boolean isPlainFileName(final String name) {
		return name != null && new File(name).getName().equals(name)
				&& !name.equals(".") && !name.equals("..");
	}

	/**
	 * Stores a navigation notice for NAVI or NAVI_FIX, the only two types its callers pass, then
	 * broadcasts the new entry and raises a notice. For NAVI_FIX the phone and name come from the
	 * payload and are saved as a fixed phone. For NAVI the phone is the sender id and the name is
	 * looked up among the current user's contacts. The user id here comes from the application's
	 * current user, not from the caller.
	 */
	private static void createHistoryAndTimeLine4Navigation(
			final UDPProtocolHeader header, final JSONObject json,
			final String from, final int status,
			final TimeLineInfoMaster.TimeLineType timeLineType, final String MSGTM)
			throws JSONException {
		final String SeriesNumber = header.getSeriesNumberTrim();
		final ArrayList<TimeLineInfo> noticeDetailInfos = new ArrayList<TimeLineInfo>();
		String displayName = "";
		String phone = "";
		final String cuid = WeiMiApplication.getCurrentUserInfo().getId();
		if (timeLineType.getIndex() == TimeLineInfoMaster.TimeLineType.NAVI_FIX.getIndex()) {
			phone = json.getString("PHONE");
			displayName = json.getString("NAME");
			FixedPhoneHolder.saveOrUpdate(phone, displayName);
		} else if (timeLineType.getIndex() == TimeLineInfoMaster.TimeLineType.NAVI.getIndex()) {
			phone = from;
			displayName = ContactInfoHolder.getDisplayName(phone, cuid);
		}
		// getString throws if BLAT or BLNG is missing, which ends the handling of this notice in
		// the caller.
		final String BLAT = json.getString("BLAT");
		final String BLNG = json.getString("BLNG");
		final int timeLineId = GenerallyHolder.nextSerialNumber(
				GenerallyHolder.GenerallyObj.TIME_LINE, cuid);
		TimeLineInfo timeLineInfo = null;
		if (timeLineType.getIndex() == TimeLineInfoMaster.TimeLineType.NAVI_FIX.getIndex()) {
			timeLineInfo = WeiMiTimelineHolder.createWeimiAndTimeline4FixNvi(
					false, new StringBuilder(String.valueOf(timeLineId)).toString(), phone,
					false, displayName, BLAT, BLNG, MSGTM, SeriesNumber);
		} else if (timeLineType.getIndex() == TimeLineInfoMaster.TimeLineType.NAVI.getIndex()) {
			timeLineInfo = WeiMiTimelineHolder.createWeimiAndTimeline4Nvi(
					false, new StringBuilder(String.valueOf(timeLineId)).toString(), phone,
					false, displayName, BLAT, BLNG, MSGTM, SeriesNumber);
		}

		timeLineInfo.setTimeLineType(timeLineType);
		noticeDetailInfos.add(timeLineInfo);
		// Receivers of this action get the type index and the serialized entry in the extras.
		final Intent intent = new Intent(
				"com.drarazo.weimi.new.message.in.process");
		final Bundle bundle = new Bundle();
		bundle.putInt("timeLineType", timeLineType.getIndex());
		bundle.putSerializable("timeline", timeLineInfo);
		intent.putExtras(bundle);
		WeiMiApplication.getApplication().sendBroadcast(intent);
		NoticeHolder.refreshOrNotification(timeLineInfo.getFrid(),
				timeLineInfo.getNickName(), timeLineInfo.getBody(),
				1);
	}
}
