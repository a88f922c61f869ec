/*
 * Holds the login screen's logic and views. initUI fills in the account field and starts load
 * balancing. When load balancing succeeds, the handler receives message -1, and mHandleMessage
 * re-sends a pending login. A click on submit validates the account and password, builds a
 * UserInfo, sends a UDP login packet and starts NextSendTimer. Until the UDP reply marks success,
 * the timer clears isLogin and sends -1 every 15 seconds. A successful reply saves the user,
 * starts a profile fetch and passes control to LoginNextLogic.
 */
package com.drarazo.weimi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.FetchUserInfoMaster;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.data.LoginNextMaster;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.msg.v2.NoticeHolder;
import com.drarazo.weimi.setting.FetchPwd;
import com.drarazo.weimi.udp.LoadBalancingMaster;
import com.drarazo.weimi.udp.UDPProtocolHeader;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.drarazo.weimi.udp.WeiMiSimpleUdp;
import com.drarazo.weimi.udp.WeiMiSimpleUdpMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.KeyboardUtil;
import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.SystemStatusHelper;
import org.json.JSONException;
import org.json.JSONObject;

public interface LoginMaster {

	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_PHONE = "phone";
	public static final String EXTRA_BACK = "back";
	public static final String EXTRA_FORCED = "forced";

	public static class LoginLogic extends UILogic<WeiMiActivity, LoginViewHolder> implements IUI, LoadBalancingMaster, LoginNextMaster {

		private Bundle bundle = new Bundle();

		public LoginLogic(WeiMiActivity t) {
			super(t, new LoginViewHolder());

			// Only success is acted on. A load-balancing failure does nothing, and the user must
			// submit again.
			loadBalancingLogic = new LoadBalancingLogic(t, new LoadBalancingListener() {

				@Override
				public void loadingResultOK() {
					mHandler.sendEmptyMessage(-1);
				}

				@Override
				public void loadingResultFail() {

				}
			});
		}

		@Override
		public boolean mHandleMessage(Message msg) {

			// The message content is ignored. A login is re-sent only if one is in progress and
			// the loading indicator is still up, for example when submit ran before load balancing
			// finished.
			if(isLogin && userInfo != null && mActivity.isLoading()){
				udpTODOLogin(userInfo); //登录
			}			
			mActivity.dismissLoading();
			// If the login has not settled 5 seconds later (still flagged or still loading), a
			// network warning is shown.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isLogin || mActivity.isLoading()) {
						WeiMiToast.show("网络不给力，请重试!");
					}
				}
			}, 5 * 1000);

			return super.mHandleMessage(msg);
		}

		@Override
		public void onClick(View v) {
			KeyboardUtil.hideSoftKeyBoard(mActivity);
			if (v.getId() == mViewHolder.forget_pwd.getId()) {
				Bundle b = new Bundle();
				b.putString("NUM", mViewHolder.ptas_number_input.getText().toString());
				Intent intent = new Intent(mActivity, FetchPwd.class);
				intent.putExtras(b);
				mActivity.startActivity(intent);
				mActivity.finish();
			} else {

				String account = mViewHolder.ptas_number_input.getText().toString();
				String pwd = mViewHolder.ptas_pwd_input.getText().toString();

				if (StringUtils.isEmpty(account)) {
					WeiMiToast.sendBoradCastMsg(R.string.login_accout_null);
					return;
				} else if (StringUtils.isEmpty(pwd)) {
					WeiMiToast.sendBoradCastMsg(R.string.bu_pwd_pwd_is_empty);
					return;
				} else {

					// An account that is not a navi number is normalised as a phone number and
					// must then pass the phone check. Only a valid navi number or a valid phone
					// number reaches submit.
					if (!RegExpValidator.IsNaviNumber(account)) {
						account = PhoneHolder.getPhone(account);
						if (!RegExpValidator.isHandlerPhone(account)) {
							WeiMiToast.sendBoradCastMsg(R.string.login_accout_error);
							return;
						}
					}

					submit(account, pwd);
				}
			}
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {

			// The bundle is replaced only when exactly one non-null extra is passed. Otherwise it
			// stays an empty Bundle, never null.
			if (params != null && params.length == 1 && params[0] != null) {
				bundle = (Bundle) params[0];
			}

			mViewHolder.ptas_message = (TextView) mActivity.findViewById(R.id.ptas_message);
			mViewHolder.ptas_number_input = (EditText) mActivity.findViewById(R.id.ptas_number_input);
			mViewHolder.ptas_pwd_input = (EditText) mActivity.findViewById(R.id.ptas_pwd_input);
			mViewHolder.ptas_number_submit = (Button) mActivity.findViewById(R.id.ptas_number_submit);
			mViewHolder.forget_pwd = (Button) mActivity.findViewById(R.id.forget_pwd);

			TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			final String naviNumber = UserInfoHolder.getLastUserNaviNumber();
			this.localPhone = PhoneHolder.getPhone(tm.getLine1Number());
			// Prefill rule: the last user's navi number is used unless it is a temporary id. If
			// that number is all digits, the device's own number is shown instead. When there is
			// no last user, the device number is also used.
			if (!StringUtils.isEmpty(naviNumber) && !UserInfo.isTempLHId(naviNumber)) {
				String phoneOrNavi;
				if (RegExpValidator.IsNumber(naviNumber)) {
					// 上一个活跃用户是手机号码
					phoneOrNavi = this.localPhone;
				} else {
					phoneOrNavi = naviNumber;
				}
				mViewHolder.ptas_number_input.setText(phoneOrNavi);
			} else {
				mViewHolder.ptas_number_input.setText(this.localPhone);
			}

			// When both phone and message extras are present, an "already registered" text is
			// shown and the given phone replaces the prefill. When only a message is present, it
			// is shown as is.
			if (bundle != null && bundle.containsKey(EXTRA_PHONE) && bundle.containsKey(EXTRA_MESSAGE)) {
				mViewHolder.ptas_message.setText(R.string.allready_register);
				final String phone = bundle.getString(EXTRA_PHONE);
				mViewHolder.ptas_number_input.setText(phone);
			} else if (bundle != null && bundle.containsKey(EXTRA_MESSAGE)) {
				mViewHolder.ptas_message.setText(bundle.getString(EXTRA_MESSAGE));
			}

			// A touch restores the focus removed below, so a prefilled number can still be edited.
			// Returning false lets the touch go on to the field.
			mViewHolder.ptas_number_input.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					mViewHolder.ptas_number_input.setEnabled(true);
					mViewHolder.ptas_number_input.setFocusable(true);
					mViewHolder.ptas_number_input.setFocusableInTouchMode(true);
					return false;
				}
			});

			mViewHolder.forget_pwd.setOnClickListener(this);
			mViewHolder.ptas_number_submit.setOnClickListener(this);

			// A prefilled number is made unfocusable so that input starts in the password field.
			if (!StringUtils.isEmpty(mViewHolder.ptas_number_input.getText().toString())) {
				mViewHolder.ptas_number_input.setFocusable(false);
				mViewHolder.ptas_pwd_input.setFocusable(true);
			}

			loadBalancingLogic.start();
		}

		private void udpTODOLogin(final UserInfo userInfo) {
			mActivity.showLoading();
			// Each attempt resets both flags. The timer and mHandleMessage read them to decide
			// whether to retry or warn.
			isLogin = true;
			success = false;

			final WeiMiSimpleUdp udp = new WeiMiSimpleUdp(new WeiMiSimpleUdpMaster.WeiMiSimpleUdpListener() {

				@Override
				public void onWrite(boolean writed) {
					WeiMiLog.e(TAG, "onWrite:" + writed);
				}

				@Override
				public void onSuccess(final UDPProtocolHeader header, String body, final byte[] bytes) {
					final Bundle loginBundle = new Bundle();
					loginBundle.putSerializable("header", header);
					loginBundle.putString("body", body);
					loginBundle.putSerializable("userInfo", userInfo);
					
					try {

						// An empty body is parsed as an empty object, so parsing does not throw on
						// it.
						if (StringUtils.isEmpty(body)) {
							body = "{}";
						}
						JSONObject json = new JSONObject(body);

						if (json.has("USRID")) {
							userInfo.setId(json.getString("USRID"));
						}
						// The profile fetch runs on its own. Its result is merged into userInfo
						// and saved again, after the save below.
						FetchUserInfoMaster.FetchUserInfoLogic fetchUserInfoLogic = new FetchUserInfoMaster.FetchUserInfoLogic(new FetchUserInfoMaster.FetchUserResultListener() {

							@Override
							public void onResult(boolean looper, FriendsInfo friendsInfo) {
								UserInfo info = friendsInfo.toUserInfo(userInfo);
								UserInfoHolder.save(info);
							}
						});

						fetchUserInfoLogic.fetchCurrentUser(userInfo.getId());

						// success is set only after the body parses. A JSONException leaves it
						// false, so the timer keeps acting on the attempt.
						success = true;
					} catch (JSONException e) {
						WeiMiLog.e(TAG, "paserData.JSONException", e);
					}

					// The user is saved and the next step runs whether or not the body parsed.
					UserInfoHolder.save(userInfo);

					loginNextLogic.loginedNextDo(header, loginBundle, body);
				}

				@Override
				public void onFailure(final int errorCode, final String errorMessage) {
					mActivity.dismissLoading();
					WeiMiLog.e(TAG, "onFailure:" + errorCode);
				}

			});
			udp.sendDataPack(UdpNetworkCommUtils.getLoginDataPack(userInfo, false));
		}

		private String localPhone = "";
		boolean isLogin = false;
		/**
		 * Rebuilt on every submit and shared by the UDP callbacks, the handler retry and the
		 * timer.
		 */
		private UserInfo userInfo = null;// 唯一一次UserInfo对象
		boolean success = false;
		private NextSendTimer nextSendTimer = null;

		/*
		 * 监听登录是否成功
		 */
		class NextSendTimer extends CountDownTimer {

			public NextSendTimer() {
				// 60 seconds in total, ticking every 15 seconds.
				super(60 * 1000, 15 * 1000);
			}

			@Override
			public void onFinish() {
				cancel();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// The tick is handed to the handler, so the flags are read and changed on the
				// handler's thread.
				LoginLogic.this.mHandler.post(new Runnable() {

					@Override
					public void run() {
						WeiMiLog.d(TAG, "登陆成功了吗？？" + success);
						if (!success) {
							isLogin = false;
							LoginLogic.this.mHandler.sendEmptyMessage(-1);
						} else {
							cancel();
						}
					}
				});

			}
		}

		public void submit(String account, String pwd) {
			userInfo = new UserInfo();
			// Only one of phone and navi number is filled, depending on which pattern the account
			// matches; the other is an empty string.
			userInfo.setPhone(RegExpValidator.isHandlerPhone(account) ? account : "");
			userInfo.setPassword(pwd);
			userInfo.setValnotorNo(RegExpValidator.IsNaviNumber(account) ? account : "");

			if (!SystemStatusHelper.isNetworkAvailable()) {
				WeiMiToast.show(R.string.net_work_message);
			} else {
				udpTODOLogin(userInfo);
				// Any earlier timer is cancelled, so only one retry timer runs at a time.
				if (nextSendTimer != null) {
					nextSendTimer.cancel();
				}
				nextSendTimer = new NextSendTimer();
				nextSendTimer.start();
			}
		}

		@Override
		public void onDestroy() {
			loadBalancingLogic.stop();
			if (nextSendTimer != null) {
				nextSendTimer.cancel();
				nextSendTimer = null;
			}
			NoticeHolder.clearAllNotices();
		}

		LoadBalancingLogic loadBalancingLogic;
		/**
		 * Constructed together with this LoginLogic; it takes over once a UDP login reply arrives.
		 */
		LoginNextLogic loginNextLogic = new LoginNextLogic(mActivity);
	}

	/**
	 * View references filled in by initUI; clicks on both buttons go to LoginLogic.onClick.
	 */
	public static class LoginViewHolder {
		TextView ptas_message;// 提示信息
		EditText ptas_number_input;
		EditText ptas_pwd_input;
		Button ptas_number_submit;
		Button forget_pwd;
	}

}
