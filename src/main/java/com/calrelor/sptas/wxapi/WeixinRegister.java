/*
 * On every broadcast it receives, creates a WeChat API client with the configured app id and
 * registers that id with WeChat.
 */
package com.calrelor.sptas.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信注册广播接收事件
 *
 */
public class WeixinRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context,
				WXApiConfig.APP_ID, false);
		msgApi.registerApp(WXApiConfig.APP_ID);
	}
}
