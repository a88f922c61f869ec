package com.drarazo.weimi.data;

import android.content.Intent;
import android.os.IBinder;

import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.app.WeiMiService;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.NextMustSendCacheMaster;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.ContactLocalSynchronous;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.udp.UDPProtocolBuildHolder;
import com.drarazo.weimi.udp.UDPSendDataPack;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

import org.bu.android.misc.DeviceIdHolder;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Background work that runs off the screens, addressed by StartHelper.getRunOffService with the
 * int extra StartHelper.RUN_OFF_CODE: 1319 after login, 1321 from Welcome and 1331 from the main
 * screen fetch the offline data and resend what was cached while offline; 1329 uploads the phone
 * book's numbers.
 */
public class RunOffService extends WeiMiService implements NextMustSendCacheMaster {

	private static final String TAG = RunOffService.class.getName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final int code = intent == null ? 0 : intent.getIntExtra(StartHelper.RUN_OFF_CODE, 0);
		final UserInfo userInfo = WeiMiApplication.getCurrentUserInfo();
		final String session = WeiMiApplication.getSessionId();
		// A temp user or one with no session has nothing on the server yet.
		if (!userInfo.isTmpUser() && !StringUtils.isEmpty(userInfo.getId()) && !StringUtils.isEmpty(session)) {
			if (code == 1319 || code == 1321 || code == 1331) {
				NetworkDataFetchHolder.fetchOffInfo(session, userInfo.getId());
				new NextMustSendCacheLogic().nextMustSend(session, userInfo.getId());
			} else if (code == 1329) {
				CacheInfoHolder.deleteAll(CacheType.PUT_CONTACTS, userInfo.getId());
				uploadPhoneBook(session);
			}
		} else if (code == 1329 && !userInfo.isTmpUser() && !StringUtils.isEmpty(userInfo.getId())) {
			// kept for the resend queue, which starts this upload again once a session exists
			CacheInfoHolder.saveOrUpdate(new CacheInfo(userInfo.getId(), CacheType.PUT_CONTACTS, userInfo.getId()));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void uploadPhoneBook(final String session) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder phones = new StringBuilder();
				for (ContactInfo info : ContactLocalSynchronous.getInstance().getLocalContactList()) {
					if (!StringUtils.isEmpty(info.getNumber())) {
						phones.append(phones.length() > 0 ? "," : "").append(info.getNumber());
					}
				}
				try {
					String body = new JSONStringer().object().key("IMEI").value(DeviceIdHolder.getDeviceId()).key("PHONEBK")
							.value(phones.toString()).endObject().toString();
					String header = UDPProtocolBuildHolder.getProtocolHeader(body.getBytes().length
							+ UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, session,
							UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO, RequestCodes.UP_LOAD_CONTACT_NUMBERS);
					UdpNetworkCommUtils.sendUdpDataPack(new UDPSendDataPack(RequestCodes.UP_LOAD_CONTACT_NUMBERS, header, body));
				} catch (JSONException e) {
					WeiMiLog.e(TAG, "JSONException", e);
				}
			}
		}).start();
	}

}
