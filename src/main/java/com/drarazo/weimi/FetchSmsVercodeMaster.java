/*
 * Drives the SMS verification-code step: requesting a code, switching SMS platform on repeat
 * requests, showing a reassurance dialog, and counting down in a TextView that then becomes a
 * tappable resend link. fetchSMSVerificaitonCode shows the dialog and picks the next platform from
 * tp. first4_56 and first4_rd each move tp from _0 to one platform, then to the other, and after
 * both only show the dialog. NextSendTimer rewrites the tip every second and at the end writes a
 * link, whose span resetValidateTip swaps for one that calls getVidalteCodeAgain. onDestroy
 * dismisses the dialog and cancels the timer.
 */
package com.drarazo.weimi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.calrelor.sptas.R;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.SystemStatusHelper;

public interface FetchSmsVercodeMaster extends WMActyMaster{
	
	/**
	 * type is the value handed to fetchSMSCode; _0 means no platform has been tried yet.
	 */
	public enum SMS_TP {
		_0(0, "未知"), _1(1, "容大短信平台"), _2(2, "56短信平台");

		public int type;
		public String desc = "";

		SMS_TP(int type, String desc) {
			this.type = type;
			this.desc = desc;
		}
	}

	public class FetchSmsVercodeViewHolder extends WMActyViewHolder{
		TextView validate_tip_get_validate;
		public FetchSmsVercodeViewHolder(WeiMiActivity activity) {
			super(activity);
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
				Object... params) {
			// Later methods check this view for null before starting a timer or rewriting the tip.
			validate_tip_get_validate = (TextView) mT
					.findViewById(R.id.validate_tip_get_validate);
		}
		
	}
	
	public class FetchSmsVercodeLogic extends WMActyLogic<FetchSmsVercodeViewHolder> implements FetchSmsVercodePactMaster
	{
		private final long ONE_SECOND = 1000l;
		/**
		 * 2 * 60 * 1000 = 120000 ms for a normal countdown; the dialog's confirm uses a quarter,
		 * 30000 ms.
		 */
		private final long SECONDE_MINUTE =  2 * 60 * ONE_SECOND; // 120s
		private FetchSmsVercodePactLogic fetchSmsVercodePactLogic;
		private String phoneNumber = "";
		/**
		 * Holds the platform used by the last request; first4_56 and first4_rd read it to choose
		 * the next one.
		 */
		SMS_TP tp = SMS_TP._0;
		private boolean FIRST_56 = true;
		/**
		 * Blocks a second dialog while one is open; set when shown, cleared on confirm or cancel.
		 */
		boolean alert = false;
		FetchSmsVercodeListener fetchSmsVercodeListener;
		private Dialog alertDialog = null;

		public FetchSmsVercodeLogic(WeiMiActivity activity,
				FetchSmsVercodeListener v) {
			super(activity, new FetchSmsVercodeViewHolder(activity));
			this.fetchSmsVercodeListener = v;
			// Built with the main looper; an error shows a fixed message instead of reaching
			// fetchSmsVercodeListener.
			this.fetchSmsVercodePactLogic = new FetchSmsVercodePactLogic(mActivity.getMainLooper(),
					new FetchSmsVercodePactListener() {
						
						@Override
						public void onPostSuccess(String PHONENU) {
							fetchSmsVercodeListener.onSuccess(PHONENU);
						}
						
						@Override
						public void onPostError(int status) {
							mActivity.showError("获取验证码失败！");
						}
					});
		}
		
		

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
		}
		
		
		public String getPhoneNumber() {
			return phoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		/**
		 * alertTip runs before every request. With tp at _0, the first call moves tp to _2 and
		 * sends, the second moves it to _1 and sends, and the third only shows the dialog.
		 */
		public void fetchSMSVerificaitonCode(final String PHONENU) {
			alertTip();
			if (FIRST_56) {
				first4_56(PHONENU);
			} else {
				first4_rd(PHONENU);
			}
		}

		private void first4_56(final String PHONENU) {
			if (this.tp.type == SMS_TP._0.type) {
				this.tp = SMS_TP._2;
				mActivity.showLoading();
				this.fetchSmsVercodePactLogic.fetchSMSCode(PHONENU, tp);
			} else if (this.tp.type == SMS_TP._2.type) {
				this.tp = SMS_TP._1;
				mActivity.showLoading();
				this.fetchSmsVercodePactLogic.fetchSMSCode(PHONENU, tp);
			} else if (this.tp.type == SMS_TP._1.type) {
				alertTip();
			}
		}

		private void alertTip() {
			if (!alert) {
				alert = true;

				alertDialog = WeiMiAlertDailog
						.builder(mActivity,
								"友好提示：",
								"短信已发送，请您稍等片刻，如果一直收不到验证码，请检查手机是否欠费，咨询您的运营商，是否有屏蔽设置.",
								new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {

									@Override
									public WeiMiAlertDailog.HIND_BTN_TYPE hindBtn() {
										return WeiMiAlertDailog.HIND_BTN_TYPE.CACEL;
									}

									@Override
									public void onConfirm(Context context,
											DialogInterface dialog) {
										// Confirm resets tp to _0 so the next request starts from
										// the first platform again. It cancels the running timer
										// so two countdowns do not both write the tip, then
										// relinks the tip and starts a 30-second wait.
										alert = false;
										super.onConfirm(context, dialog);
										tp = SMS_TP._0;
										if (nextSendTimer != null) {
											nextSendTimer.cancel();
										}
										resetValidateTip();
										waitingValidateCode(SECONDE_MINUTE / 4);
									}

									@Override
									public void onCancel(DialogInterface dialog) {
										alert = false;
										super.onCancel(dialog);
									}
								});

				alertDialog.show();
			}
		}

		private void first4_rd(final String PHONENU) {
			if (this.tp.type == SMS_TP._0.type) {
				this.tp = SMS_TP._1;
				mActivity.showLoading();
				this.fetchSmsVercodePactLogic.fetchSMSCode(PHONENU, tp);
			} else if (this.tp.type == SMS_TP._1.type) {
				this.tp = SMS_TP._2;
				mActivity.showLoading();
				this.fetchSmsVercodePactLogic.fetchSMSCode(PHONENU, tp);
			} else if (this.tp.type == SMS_TP._2.type) {
				alertTip();
			}
		}

		/**
		 * Resends only when a network is available; otherwise it reports the network error and no
		 * countdown starts.
		 */
		final void getVidalteCodeAgain() {
			if (SystemStatusHelper.isNetworkAvailable()) {
				fetchSMSVerificaitonCode(phoneNumber);
				waitingValidateCode(SECONDE_MINUTE);
			}else{
				mActivity.netWorkError(new Message());
			}
		}

		public void waitingValidateCode() {
			this.waitingValidateCode(SECONDE_MINUTE);
		}
		
		/**
		 * Without the tip view, no timer is made and nextSendTimer keeps its previous value.
		 */
		final void waitingValidateCode(long waitTime) {
			if (mViewHolder.validate_tip_get_validate != null) {
				nextSendTimer = new NextSendTimer(waitTime);
				nextSendTimer.start();
			}
		}

		NextSendTimer nextSendTimer;

		/**
		 * Counts down in one-second steps, rewriting the tip with the seconds left and finally
		 * with the resend link.
		 */
		class NextSendTimer extends CountDownTimer {

			long waitTime = SECONDE_MINUTE;

			public NextSendTimer(long waitTime) {
				super(waitTime, ONE_SECOND);
				this.waitTime = waitTime;
			}

			@Override
			public void onFinish() {
				// Tip updates are posted through mHandler rather than made in the timer callback.
				FetchSmsVercodeLogic.this.mHandler.post(new Runnable() {

					@Override
					public void run() {
						mViewHolder.validate_tip_get_validate.setEnabled(true);
						// The refresh label is wrapped in an anchor only so resetValidateTip can
						// find a URLSpan there; the href itself is never followed, because the
						// span is replaced.
						mViewHolder.validate_tip_get_validate
								.setText(Html
										.fromHtml(new StringBuilder(
												mActivity
														.getString(
																R.string.register_validate_waiting_label,
																getPhoneNumber(),
																"<a href=999><u>"
																		+ mActivity
																				.getString(R.string.register_verification_code_refresh)))
												.append("</u></a>").toString()));
						resetValidateTip();
					}
				});
				cancel();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// The shown seconds come from this field, not millisUntilFinished; starting at
				// 120000, the first tick shows 119.
				waitTime -= ONE_SECOND;
				FetchSmsVercodeLogic.this.mHandler.post(new Runnable() {

					@Override
					public void run() {
						mViewHolder.validate_tip_get_validate
								.setText(Html
										.fromHtml(mActivity
												.getString(
														R.string.register_validate_waiting_label,
														getPhoneNumber(),
														mActivity
																.getString(
																		R.string.register_verification_code_wating,
																		"<font color='blue'><u>"
																				+ (waitTime / ONE_SECOND)
																				+ "</u></font>"))));
					}
				});
			}
		}

		@Override
		public void onDestroy() {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			if (nextSendTimer != null) {
				nextSendTimer.cancel();
			}
			super.onDestroy();
		}

		/**
		 * Needs LinkMovementMethod for the ClickableSpan to receive taps. clearSpans drops every
		 * span in the copy, styling included, and only each URLSpan's range gets a new
		 * ClickableSpan. Text that is not Spannable is left as it is.
		 */
		final void resetValidateTip() {
			if (mViewHolder.validate_tip_get_validate != null) {
				mViewHolder.validate_tip_get_validate
						.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = mViewHolder.validate_tip_get_validate
						.getText();
				if (text instanceof Spannable) {
					int end = text.length();
					Spannable sp = (Spannable) text;
					URLSpan[] urls = sp
							.getSpans(0, end, URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(
							text);
					style.clearSpans();
					for (URLSpan url : urls) {
						ClickableSpan myURLSpan = new ClickableSpan() {

							@Override
							public void onClick(View widget) {
								getVidalteCodeAgain();
							}
						};
						style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					mViewHolder.validate_tip_get_validate.setText(style);
				}
			}
		}
	}

	public interface FetchSmsVercodeListener {
		void onSuccess(String phoneNumber);
	}
}
