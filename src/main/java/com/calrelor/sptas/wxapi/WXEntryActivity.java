package com.calrelor.sptas.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.Welcome;
import com.drarazo.weimi.app.WeiMiActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat callback entry (WeChat opens <package>.wxapi.WXEntryActivity). Welcome extends it, so the
 * app id is registered on every start. Opened by WeChat itself, it goes on to Welcome, like
 * YXEntryActivity does for Yixin.
 */
public class WXEntryActivity extends WeiMiActivity {

	protected IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXApiConfig.APP_ID, false);
		api.registerApp(WXApiConfig.APP_ID);
		if (getClass() == WXEntryActivity.class) {
			startActivity(new Intent(this, Welcome.class));
			finish();
		}
	}

}
