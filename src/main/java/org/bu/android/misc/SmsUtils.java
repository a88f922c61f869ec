package org.bu.android.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import com.calrelor.sptas.R;

import java.util.ArrayList;

public class SmsUtils {

	/**
	 * Sends body to number at once, split into as many SMS as it needs.
	 */
	public static void sendMessage(Context context, String number, String body) {
		SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId());
		ArrayList<String> parts = smsManager.divideMessage(body == null ? "" : body);
		for (String part : parts) {
			smsManager.sendTextMessage(number, null, part, null, null);
		}
	}

	/**
	 * Sends one SMS of content, which must already fit in one.
	 */
	public static void natureSendSms(Context context, String number, String content) {
		SmsManager.getDefault().sendTextMessage(number, null, content, null, null);
	}

	/**
	 * Sends the app's invitation to number.
	 */
	public static void sendInvation(Context context, String number) {
		sendMessage(context, number, context.getString(R.string.shared_sms_content));
	}

	/**
	 * Opens the SMS app with the numbers (comma-separated, or "") and body filled in.
	 */
	public static void sendtoMessage(Activity activity, String numbers, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (numbers == null ? "" : numbers)));
		intent.putExtra("sms_body", body);
		activity.startActivity(intent);
	}
}
