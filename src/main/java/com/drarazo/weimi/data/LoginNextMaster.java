/*
 * Handles the server's reply to a login request and runs the follow-up work after a successful
 * login. loginedNextDo parses the UDP reply body, and for the login command paserLoginLogic reads
 * STATUS and USRID, stores the session, saves user info, restarts the heartbeat, starts location
 * and offline services and syncs contacts. When built with an activity, results are posted to a
 * main-looper Handler whose callback mHandleMessage opens the main screen or shows an error toast.
 * Without an activity, failed or forced-off logins end in a forced logout. ifNeedAutologin resends
 * a login pack when the reply code or STATUS is 9999.
 */
package com.drarazo.weimi.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FetchUserInfoMaster;
import com.drarazo.weimi.db.ContactLocalSynchronous;
import com.drarazo.weimi.db.CustomerParamExHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.heatbeat.HeartBeatMaster;
import com.drarazo.weimi.location.BaiduGetCityCodeService;
import com.drarazo.weimi.matter.tmpl.MatterTmplUpdateMaster;
import com.drarazo.weimi.misc.LogoutHolder;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public interface LoginNextMaster {

	public class LoginNextLogic implements MatterTmplUpdateMaster {

		private static final String TAG = LoginNextLogic.class.getName();

		/**
		 * Stays null when built with the no-argument constructor, so every post to it is guarded
		 * by a null check.
		 */
		private Handler mHandler;

		/**
		 * User id taken from the last reply that carried USRID; it stays empty until one does.
		 */
		private String cuid = "";
		/**
		 * Decides whether STATUS 4 counts as a successful login (true) or a forced logout (false).
		 * It is set by the activity constructor, or by a reply whose trimmed series number
		 * WeiMiApplication.inLoginTF accepts.
		 */
		private boolean isFont = false;

		private WeiMiActivity mActivity;

		/**
		 * Headless variant: no handler and no activity, so login results are never shown in any
		 * UI.
		 */
		public LoginNextLogic() {
			mHandler = null;
			isFont = false;
		}

		public LoginNextLogic(WeiMiActivity t) {
			mActivity = t;
			isFont = true;
			// The callback is bound to the activity's main looper so that mHandleMessage runs on
			// the UI thread and can touch the activity.
			mHandler = new Handler(mActivity.getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					return mHandleMessage(msg);
				}
			});
		}

		/**
		 * Only reached through mHandler, which exists only when mActivity is set. Returning false
		 * leaves the message marked as not handled by the callback.
		 */
		final boolean mHandleMessage(Message msg) {

			// Done first for every message, including codes that no case below matches.
			mActivity.dismissLoading();

			switch (msg.what) {
			case 257: // 网络错误

				mActivity.netWorkError(msg);

				break;
			case 1: // 登录成功
			// STATUS 7 still opens the main screen; the invalid-number flag has already been
			// stored by paserLoginLogic.
			case 7: // 登录成功 号码 失效
				StartHelper.startActivity(mActivity, WeiMiPlat.class);
				mActivity.finish();
				break;
			case 2:
			case 3:
				WeiMiToast.show(mActivity.getString(R.string.login_error_user));
				break;
			case 4: // 登录并强制挤下线
				WeiMiToast.show(mActivity.getString(R.string.login_error_force_logout));
				break;
			case 5: // 号码
				WeiMiToast.show(mActivity.getString(R.string.login_error_number_invalite));
				break;
			case 6: // 登录失败
				WeiMiToast.show(mActivity.getString(R.string.login_error_user_invalite));
				break;
			default:
				break;
			}

			return false;
		}

		/**
		 * On "0000" the STATUS value itself becomes the message code, so status 1 opens the main
		 * screen. "0001", "0002" and "0004" all become 257, a network error. Any other code posts
		 * nothing, so mHandleMessage never runs.
		 */
		private void paserLoginData(UDPProtocolHeader mHeader, int status) {
			if (mHeader.getReqsonseCode().equals("0000")) {
				mHandler.sendEmptyMessage(status);
			} else if (mHeader.getReqsonseCode().equals("0002")) {
				mHandler.sendEmptyMessage(257);
			} else if (mHeader.getReqsonseCode().equals("0001")) {
				mHandler.sendEmptyMessage(257);
			} else if (mHeader.getReqsonseCode().equals("0004")) {
				mHandler.sendEmptyMessage(257);
			}
		}

		public String getCuid() {
			return cuid;
		}

		/**
		 * Null or empty data is replaced with "{}" so that parsing still succeeds. A JSONException
		 * is logged and swallowed, and replies for commands other than LOGIN are ignored.
		 */
		public void loginedNextDo(UDPProtocolHeader header, Bundle bundle, String data) {

			try {
				WeiMiLog.w("LOGIN", isFont + ".." + header.toString() + data);

				if (StringUtils.isEmpty(data))
					data = "{}";

				JSONObject json = new JSONObject(data);

				if (header.getCommand().equals(RequestCodes.LOGIN)) {
					paserLoginLogic(header, json, bundle);
				}

			} catch (JSONException e) {
				WeiMiLog.e(TAG, "paserData.JSONException", e);
			}

		}

		private void paserLoginLogic(UDPProtocolHeader mHeader, JSONObject json, Bundle bundle) throws JSONException {
			// Used only when STATUS is missing. mHandleMessage has no case for this value, so on
			// "0000" it only dismisses loading.
			int status = 16409;

			if (json.has("STATUS")) {
				status = json.getInt("STATUS");

				// Any reply that carries a STATUS clears the logged-out flag, whether or not the
				// login succeeded.
				SystemParamHolder.saveOrUpdate("logut_outed", Boolean.toString(false));

				if (WeiMiApplication.inLoginTF(mHeader.getSeriesNumberTrim())) {
					isFont = true;
				}

				if (json.has("USRID")) {
					cuid = json.getString("USRID");
				}

				// Success means 1, 7, or 4 while isFont is true. Example: a headless call with
				// STATUS 4 and a series number that inLoginTF rejects takes the forceLogout branch
				// instead.
				if (status == 1 || status == 7 || (status == 4 && isFont)) {

					WeiMiApplication.setSessionId(mHeader.getSession());

					if (status == 7) {
						CustomerParamHolder.saveOrUpdate("current_number_invalid", "1", cuid);
					} else {
						CustomerParamHolder.saveOrUpdate("current_number_invalid", "0", cuid);
					}

					UserInfo userInfo = null;
					if (bundle.containsKey("userInfo")) {
						userInfo = (UserInfo) bundle.getSerializable("userInfo");
					}

					if (userInfo != null) {
						userInfo.setId(cuid);

						if (json.has("NVMDFG")) {
							// Values other than 0 and 1 leave the stored flag unchanged.
							int NVMDFG = json.getInt("NVMDFG");
							// {0:未修改 1：已修改}
							if (NVMDFG == 1)
								userInfo.setNaviChanged(true);
							else if (NVMDFG == 0)
								userInfo.setNaviChanged(false);
						}

						if (json.has("NVNU"))
							userInfo.setValnotorNo(json.getString("NVNU"));

						UserInfoHolder.save(userInfo);
					}

					heartBeat();

					// The listener overrides nothing, so the fetch result is not handled here.
					new FetchUserInfoMaster.FetchUserInfoLogic(new FetchUserInfoMaster.FetchUserResultListener() {
					}).fetchCurrentUser(cuid);// 重新到服务端取用户的信息

					getCurrentLoctionFixedAreaCode();

					/** 启动离线消息、数据的获取 **/
					Context context = WeiMiApplication.getApplication();
					context.startService(StartHelper.getRunOffService(context, 1319));

					if (userInfo != null) {
						getOffLine(mHeader.getSession(), userInfo.getId());
						todoUpdate(mHeader.getSession(), userInfo);
					}

					if (mHandler != null)
						paserLoginData(mHeader, json.getInt("STATUS"));

				} else if (status == 4 && !isFont) {
					// A background login was forced off by another login, so the local session is
					// ended.
					forceLogout();
				} else {
					if (mHandler != null) {
						paserLoginData(mHeader, status);
					} else {
						forceLogout();
					}
				}

			} else if (mHandler != null) {
				paserLoginData(mHeader, status);
			}
		}

		private void forceLogout() {
			LogoutHolder.logout4Force();
		}

		/**
		 * The existing heartbeat is cancelled before a new one is created, so repeated logins
		 * restart it rather than adding another.
		 */
		public void heartBeat() {
			HeartBeatMaster.HeatBeatLogic.cancel();
			HeartBeatMaster.HeatBeatLogic.creater();
		}

		public void getCurrentLoctionFixedAreaCode() {
			// The location service is started from a separate thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Context context = WeiMiApplication.getApplication();
					Intent intent = new Intent();// 启动一个Service
					intent.setClass(context, BaiduGetCityCodeService.class);
					context.startService(intent);
				}
			}).start();

		}

		public void getOffLine(String session, String cuid) {// 获取离线消息数
			WeiMiLog.i("去获取离线消息了", "去获取离线消息了");
			NetworkDataFetchHolder.fetchOffInfo(session, cuid);
		}

		/**
		 * A re-login is triggered by either the reply code "9999" or a STATUS of 9999. If the body
		 * fails to parse, json stays null and only the header code is checked. A null header does
		 * nothing. The re-login uses the last saved user; with none saved, the user is
		 * force-logged-out.
		 */
		public void ifNeedAutologin(UDPProtocolHeader header, String data) {
			if (header != null) {
				if (StringUtils.isEmpty(data))
					data = "{}";

				JSONObject json = null;
				try {
					json = new JSONObject(data);
				} catch (JSONException e1) {
				}

				boolean needAutoLogin = false;

				try {

					if (header.getReqsonseCode().equals("9999"))// 9999为登录状态失效，需要重登录
						needAutoLogin = true;

					if (json != null && json.has("STATUS")) { // 服务端返回需要重登录的Code
						if (9999 == json.getInt("STATUS"))
							needAutoLogin = true;
					}

					if (needAutoLogin) { // 登录状态失效，需要重登录
						UserInfo userInfo = UserInfoHolder.getLastUserInfo();
						if (userInfo != null)
							UdpNetworkCommUtils.sendUdpDataPack(UdpNetworkCommUtils.getLoginDataPack(userInfo, true));
						else
							forceLogout();
					}

				} catch (JSONException e) {
				}
			}

		}

		/**
		 * Updates user parameters if needed and requests offline info. It then, on a background
		 * thread, sends the recommendation, turns on the phone-number option after a successful
		 * registration, syncs the local contacts, and after registration also starts the service
		 * that pushes contacts to the server.
		 */
		private void todoUpdate(final String session, final UserInfo userInfo) {
			if (CustomerParamHolder.isNeedUpdate(userInfo.getId())) {
				CustomerParamExHolder.updateUsreParamers(userInfo);
			}

			NetworkDataFetchHolder.fetchOffInfo(session, userInfo.getId());

			new Thread(new Runnable() {
				@Override
				public void run() {

					UdpNetworkCommUtils.sendRecommendOwnToFriends(session);

					if (WeiMiApplication.isRegisterSuccessed())
						CustomerParamHolder.setAutoPhoneNumbers(userInfo.getId(), "1");

					if (CustomerParamHolder.isAutoPhoneNumbers(userInfo.getId())) { // 本地通讯录与服务端通讯录同步
						Context context = WeiMiApplication.getApplication();

						ContactLocalSynchronous.getInstance().synchronous(context, false);// 同步本地通讯录

						if (WeiMiApplication.isRegisterSuccessed()) // 同步本地通讯录至服务器通讯录
							context.startService(StartHelper.getRunOffService(context, 1329));
					}
				}
			}).start();
		}
	}

}
