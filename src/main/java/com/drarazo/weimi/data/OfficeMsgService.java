/*
 * Replays a page of fetched offline messages through the live receive path, then records progress
 * and confirms receipt to the server. Each message gets a rebuilt 48-character header, using
 * TRADEID or the formatted message time as its series number, and is passed to paserCenter marked
 * offline. Afterwards the highest STMP seen is saved as this user's offline timestamp, and all
 * collected MSGID values go back in one receipt request.
 */
package com.drarazo.weimi.data;

import com.drarazo.weimi.TimeMatch;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.msg.ReceiptOfflineMsgsPactMaster;
import com.drarazo.weimi.udp.UDPProtocolBuildHolder;
import com.drarazo.weimi.udp.UDPSendDataPack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficeMsgService implements ReceiptOfflineMsgsPactMaster {

	public static void process(String STMP, JSONArray OFLMSG, String SESSION,
			String CUID) {

		List<String> STMPS = new ArrayList<String>();

		StringBuilder MSGIDS = new StringBuilder();

		for (int index = 0; index < OFLMSG.length(); index++) {
			try {

				JSONObject json = OFLMSG.getJSONObject(index);

				String packSeriesNumber = null;
				Date date = new Date();

				// A failure reading STMP, MSGTM or TRADEID falls back to a series number built
				// from the current time.
				try {

					String stmp = json.getString("STMP");
					STMPS.add(stmp);

					String MSGTM = json.getString("MSGTM");
					date = TimeMatch.getDate(MSGTM);

					if (json.has("TRADEID")) {
						packSeriesNumber = json.getString("TRADEID");
					} else {
						packSeriesNumber = UDPProtocolBuildHolder.Config.SDF
								.format(date);
					}

				} catch (Exception e) {
					packSeriesNumber = UDPProtocolBuildHolder.Config.SDF
							.format(System.currentTimeMillis());
				}

				// Ids are single-quoted and comma-joined, so two messages give 'id1','id2'.
				MSGIDS.append("'" + json.getString("MSGID") + "'");

				if (index < OFLMSG.length() - 1) {
					MSGIDS.append(",");
				}

				json.put("MSGTM", Timer.getSDFyyyyMMddHHmmssS().format(date));

				String header = UDPProtocolBuildHolder.getProtocolHeader(48,
						SESSION, packSeriesNumber, json.getString("CMD"));

				UDPSendDataPack dataPack = new UDPSendDataPack("", header,
						json.toString());

				// 按离线消息交给消息中心处理
				NetworkDataControl.getInstance().paserCenter(true, 48,
						dataPack.getCompleteData(),
						dataPack.getCompleteData().getBytes());

			} catch (JSONException e) {
				WeiMiLog.e("OfficeMsgService", "", e);
			}

		}

		// The sort is by string order, so "1700" comes after "1699" and the last entry is saved.
		// When no STMP was read, the page-level STMP is saved instead.
		Collections.sort(STMPS);

		CustomerParamHolder.saveOfflineMsgsTimestamp(
				STMPS.size() > 0 ? STMPS.get(STMPS.size() - 1) : STMP, CUID);

		if (!StringUtils.isEmpty(MSGIDS.toString().trim())){

				new ReceiptOfflineMsgsPactLogic(
						new ReceiptOfflineMsgsPactListener() {

							@Override
							public void onPostSuccess(String MSGIDS, String CUID) {
								WeiMiLog.i("OfficeMsgService", "处理接收>>>发送成功");
							}

							@Override
							public void onPostError(int errorCode) {

							}
						}).receiptMsgs(SESSION, CUID, MSGIDS.toString());
			}
		
	}

	class OfflineMsgInfo {

		String STMP = "";

		String TO = "";

		String STATUS = "";

		String MSGID = "";

		String CMD = "";

		String MSG = "";

		String MSGTM = "";

		String MSGTP = "";

		String FROM = "";

	}

}
