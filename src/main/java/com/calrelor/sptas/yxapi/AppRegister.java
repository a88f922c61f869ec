/*
 * Yixin SDK broadcast receiver that gives the SDK the app id from YXApiConfig and does nothing
 * once Yixin has started.
 */
package com.calrelor.sptas.yxapi;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

public class AppRegister extends YXAPIBaseBroadcastReceiver {

	@Override
	protected String getAppId() {
		return YXApiConfig.APP_ID;
	}

	@Override
	protected void onAfterYixinStart(YXMessageProtocol start_flat) {
	}

}
