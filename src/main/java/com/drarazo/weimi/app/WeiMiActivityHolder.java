/*
 * Builds the action-bar actions used by WeiMiActivity and shows a leave-the-app confirmation
 * dialog. Each action is an OptionAction that pairs an icon with an OnOptionListener, and pressing
 * it hands the listener the activity; by default the listener finishes that activity. Subclassing
 * OnOptionListener changes the response and, for send actions, the icon.
 */
package com.drarazo.weimi.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.drarazo.weimi.widget.WeiMiActionBar;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;

import org.bu.android.misc.StartHelper;

public class WeiMiActivityHolder {

	/**
	 * getResId is read only by getSendAction; back and option actions take their icon from
	 * elsewhere.
	 */
	public static class OnOptionListener {

		public void callback(Activity mActivity) {
			mActivity.finish();
		}

		public int getResId() {
			return R.drawable.v2_btn_send;
		}
	}

	public static WeiMiActionBar.Action getBackAction(Activity activity,
			OnOptionListener optionListener) {
		return new OptionAction(activity, R.drawable.v2_back_l, optionListener);
	} 
	 
	public static WeiMiActionBar.Action getBackAction(Activity activity) {
		return getBackAction(activity,new OnOptionListener());
	}
	
	
	public static WeiMiActionBar.Action getOptionAction(Activity activity,
			int resId,
			OnOptionListener optionListener) {
		return new OptionAction(activity, resId, optionListener);
	}

	public static WeiMiActionBar.Action getSendAction(Activity activity,
			OnOptionListener optionListener) {
		return new OptionAction(activity, optionListener.getResId(),
				optionListener);
	}

	private static class OptionAction extends WeiMiActionBar.AbstractAction {

		/**
		 * Held weakly so the action bar does not keep the activity alive; performAction passes
		 * whatever the reference still holds.
		 */
		private WeakReference<Activity> activity;
		private OnOptionListener optionListener;

		public OptionAction(Activity activity, int drawable,
				OnOptionListener optionListener) {
			super(drawable);
			this.activity = new WeakReference<Activity>(activity);
			this.optionListener = optionListener;
		}

		public void performAction(View view) {
			optionListener.callback(activity.get());
		}

	}
	
	
	/**
	 * Only confirming starts the intent from StartHelper.getToDeskIntent, and both buttons dismiss
	 * the dialog.
	 */
	public static  void redrictToDesk(final Context context ){
		WeiMiAlertDailog.builder(context
				,context.getString(R.string.logout_option)
				,context.getString(R.string.logout_option_content),
				new WeiMiAlertDailog.WeiMiAlertSureCancelListener(){
					@Override
					public void onConfirm(Context context,
							DialogInterface dialog) {
						dialog.dismiss();
						context.startActivity(StartHelper.getToDeskIntent());
					}
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}
				).show();
	}
}
