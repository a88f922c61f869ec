package com.drarazo.weimi.data;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.misc.LogoutHolder;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

/**
 * HeartBeat协议命令处理
 * 
 */
public class HeartBeatService {

	public static void paserData(String data) {
		if (data.indexOf("\u001a") >= 0) {
			int i = data.lastIndexOf("\u001a");
			if (i > 1) {
				String s = data.substring(i - 1, i);
				String _s = "";
				if ("1".equals(s)) {
					_s = "SESSION_OVERDUE";
				} else if ("2".equals(s)) {
					_s = "IP_CHANGED";
				} else if ("0".equals(s)) {
					_s = "SESSION_EFFECTIVE";
				}
				WeiMiLog.i("Reciver HeartBeat:", data + "... Status:" + _s
						+ ":" + s);
				// Status 1 sends the login packet again for the last user. Status 2 refetches
				// offline data. Both force a logout when no last user is stored.
				if ("1".equals(s)) {
					UserInfo user = UserInfoHolder.getLastUserInfo();
					if (user != null) {
						UdpNetworkCommUtils
								.sendUdpDataPack(UdpNetworkCommUtils
										.getLoginDataPack(user, true));
					} else {
						LogoutHolder.logout4Force();
					}
				} else if ("2".equals(s)) {// 重新获取离线数据
					UserInfo user = UserInfoHolder.getLastUserInfo();
					if (user != null) {
						new LoginNextMaster.LoginNextLogic().getOffLine(
								WeiMiApplication.getSessionId(), user.getId());
					} else {
						LogoutHolder.logout4Force();
					}
				}
			}
		}
	}

}
