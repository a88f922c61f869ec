/*
 * Shows a prompt window over other apps for the phone number passed in the start intent, then acts
 * on the user's answer. onCreate builds the dialog and its window parameters once. Each onStart
 * stores the number and message type, adds the view (or re-lays it out if it is already shown) and
 * fills in the button labels and text. The dialog's buttons post a code to the handler, which
 * sends an SMS, opens a fixed-phone marker or starts the share activity, then removes the window
 * and stops the service. The number and type fields are shared between onStart and the handler, so
 * a later start changes what a pending answer acts on.
 */
package com.drarazo.weimi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiService;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.msg.v2.Msg_Type;
import com.drarazo.weimi.msg.v2.NoticeHolder;
import com.drarazo.weimi.navi.FixedPhoneInfo;
import com.drarazo.weimi.navi.FixedPhoneMarkerMaster;
import com.drarazo.weimi.navi.FixedPhoneShare;
import com.drarazo.weimi.widget.WeiMiNoticeDialog;
import com.calrelor.sptas.R;

import org.bu.android.misc.SmsUtils;
import org.bu.android.misc.StringUtils;

@SuppressLint("HandlerLeak")
public class WeiMiAlertService extends WeiMiService {

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	private WeiMiNoticeDialog noticeDialogView;
	private TextView textView;
	/**
	 * True while noticeDialogView is attached to the window manager. It decides between addView
	 * and updateViewLayout, and it keeps removeView from detaching a view that is not attached.
	 */
	private boolean viewAdded = false;
	private Context context;
	private String number = null;

 
	/**
	 * Handler message codes. They must stay distinct, because handleMessage tells the actions
	 * apart by these values alone. what_cancel matches no branch, so it only closes the window.
	 */
	private int what_cancel = 1;
	private int what_confirm = 3;

	private int what_fixed_mark = 5;
	private int what_mobile_navi = 7;
	/**
	 * Type of the current prompt, set on each start. It is null when the intent's value maps to no
	 * type, and confirm then falls back to sending the SMS.
	 */
	private Msg_Type msg_Type;
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// 提示窗口
		noticeDialogView = new WeiMiNoticeDialog(context);
		noticeDialogView.setTitle(R.string.prompt_tip);
		noticeDialogView.setConfirmText(R.string.prompt_confirm);
		noticeDialogView.setCancelText(R.string.prompt_cancel);

		LinearLayout contentLinearLayout = new LinearLayout(context);
		contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
		textView = (TextView) LayoutInflater.from(context).inflate(R.layout.common_textview, null);
		contentLinearLayout.addView(textView);

		noticeDialogView.getContentRL().addView(contentLinearLayout);

		noticeDialogView.setNoticeListener(new WeiMiNoticeDialog.NoticeListener() {

			@Override
			public void confirm() {
				WeiMiLog.e("TAG",msg_Type+"...");
				// Comparing ordinals gives the same result as comparing the constants. FIX_NAVI
				// and NAVI return early, so only other types or null reach the SMS code.
				if(msg_Type!=null){
					if(msg_Type.ordinal()==Msg_Type.FIX_NAVI.ordinal()){
						handler.sendEmptyMessage(what_fixed_mark);
						return;
					}
					if(msg_Type.ordinal()==Msg_Type.NAVI.ordinal()){
						handler.sendEmptyMessage(what_mobile_navi);
						return;
					}
				}
				handler.sendEmptyMessage(what_confirm);
			}

			@Override
			public void cancel() {
				handler.sendEmptyMessage(what_cancel);
			}
		});

		// A wrap-content window that does not take key focus and uses a transparent pixel format.
		// The same parameters are reused for every add and update.
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,LayoutParams.TYPE_SYSTEM_ERROR, LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSPARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A start without extras or without a non-empty number is ignored, and any window already
		// shown stays as it is.
		if (intent == null)
			return;
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;
		number = bundle.getString("number");
		if (StringUtils.isEmpty(number))
			return;

		msg_Type = Msg_Type.valueBy(bundle.getInt("msg_Type"));
		// The window manager refuses a view that is already added, so a second start while the
		// prompt is shown only re-lays it out.
		if (viewAdded) {
			windowManager.updateViewLayout(noticeDialogView, layoutParams);
		} else {
			windowManager.addView(noticeDialogView, layoutParams);
			viewAdded = true;
		}
		// Button labels are reset to their defaults on each start, then adjusted for the
		// message type.
		noticeDialogView.setConfirmText(R.string.prompt_confirm);
		noticeDialogView.setCancelText(R.string.prompt_cancel);
		// Example: FIX_NAVI shows the mark label on the confirm button. SYS_ERROR_MSG puts the
		// confirm text on the cancel button, yet pressing that button still only closes the
		// window.
		if (msg_Type != null) {
			if (msg_Type.ordinal() == Msg_Type.FIX_NAVI.ordinal()) {
				noticeDialogView.setConfirmText(R.string.prompt_mark);
			} else if (msg_Type.ordinal() == Msg_Type.SYS_ERROR_MSG.ordinal()) {
				noticeDialogView.setCancelText(R.string.prompt_confirm);
			}
		} else {
			noticeDialogView.setCancelText(R.string.prompt_cancel);
		}
		textView.setText(bundle.getString("content"));
	}

 

	/**
	 * Created with no looper argument, so it runs on the thread that constructs the service. The
	 * dialog listener posts to it rather than acting directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.what == what_confirm) {
				SmsUtils.sendMessage(context, number, NoticeHolder.getSMSBody(context,msg_Type));
			}  else  if (msg.what == what_fixed_mark) {
				FixedPhoneInfo fixedPhoneInfo = new FixedPhoneInfo(); 
				fixedPhoneInfo.setPhone(number);
				FixedPhoneMarkerMaster.FixedPhoneMarkerHolder.tomark(context, fixedPhoneInfo);
			}else  if (msg.what == what_mobile_navi) { 
				Bundle bundle1 = new Bundle();
				bundle1.putString("phone", number);
				Intent intent1 = new Intent(context,FixedPhoneShare.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.putExtras(bundle1);
				context.startActivity(intent1);
			}
			// Every message code, cancel included, ends here, so each answer closes the prompt and
			// stops the service.
			removeView();
		};
	};



	private void removeView() {
		if (viewAdded) {
			windowManager.removeView(noticeDialogView);
			viewAdded = false;
			stopSelf();
		}
	}

}
