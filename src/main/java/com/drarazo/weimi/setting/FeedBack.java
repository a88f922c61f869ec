/*
 * Feedback screen: the action bar option checks the typed text and then sends it over the UDP
 * channel.
 */
package com.drarazo.weimi.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.drarazo.weimi.ResponseCode;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.misc.SystemStatusHelper;
import org.json.JSONException;

public class FeedBack extends WeiMiActivity {

	private final static String TAG = FeedBack.class.getName();

	private EditText contentInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Inflates the layout before the input lookup below, so findViewById can find the field.
		initWeiMiBar(savedInstanceState, R.layout.ptas_feedback);
		contentInput = (EditText) findViewById(R.id.feedback_contact_input);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.setting_feedback);

		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				String content = contentInput.getText().toString();
				// "".endsWith(content) is true only when content is empty, so this rejects empty
				// input.
				if (content == null || "".endsWith(content)) {
					WeiMiToast.sendBoradCastMsg(R.string.feedback_content_null);
					return;
				}

				// Text over 200 characters is rejected here, before any network check.
				if (content.length() > 200) {
					WeiMiToast.sendBoradCastMsg(R.string.feedback_length_err);
					return;
				}
				
				processFeedBack(content);
			}
		});
	}
	
	/**
	 * With no network only a toast is shown and the screen stays open. Otherwise the text is sent
	 * with the session id and current user, and the success toast and finish() follow straight
	 * away without waiting for a reply. A JSONException is logged and leaves the screen open.
	 */
	private void processFeedBack(String content){
		try {
			if(!SystemStatusHelper.isNetworkAvailable()){
				WeiMiToast.sendBoradCastMsg(getString(R.string.login_network_killed),"");
			}else{
				UdpNetworkCommUtils.feedBack(WeiMiApplication.getSessionId(), currentUserInfo, "", content, ResponseCode.FeedBackResponse.Value.FB_TYPE.TEXT);
				WeiMiToast.sendBoradCastMsg(getString(R.string.feedback_success),"");
				finish();
			}
		} catch (JSONException e) {
			WeiMiLog.e(TAG, "processFeedBack", e);
		}
	}
	
}
