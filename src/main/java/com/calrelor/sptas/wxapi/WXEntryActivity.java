package com.calrelor.sptas.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.drarazo.weimi.Welcome;
import com.drarazo.weimi.app.WeiMiActivity;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat callback entry (WeChat opens <package>.wxapi.WXEntryActivity). Welcome extends it, so the
 * app id is registered on every start. Opened by WeChat itself, it toasts a share response and
 * goes on to Welcome for a request or a plain start, like YXEntryActivity does for Yixin.
 */
public class WXEntryActivity extends WeiMiActivity implements IWXAPIEventHandler {

	protected IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXApiConfig.APP_ID, false);
		api.registerApp(WXApiConfig.APP_ID);
		if (getClass() == WXEntryActivity.class && !api.handleIntent(getIntent(), this))
			goToGetMsg();
	}

	public void onReq(BaseReq req) {
		goToGetMsg();
	}

	public void onResp(BaseResp resp) {
		// Type 1 is a share response; only codes -3 to 0 show a toast.
		if (resp.getType() == 1) {
			switch (resp.errCode) {
			case -3:
				Toast.makeText(this, "发送失败", Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(this, "用户取消", Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
		finish();
	}

	private void goToGetMsg() {
		startActivity(new Intent(this, Welcome.class));
		finish();
	}

}
