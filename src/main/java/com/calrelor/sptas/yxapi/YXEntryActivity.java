/*
 * Yixin SDK entry activity: any incoming request hands off to the Welcome screen, and responses
 * become toasts picked by response type and then by error code. getIYXAPI builds the SDK handle
 * from YXApiConfig.APP_ID.
 */
package com.calrelor.sptas.yxapi;

import android.content.Intent;
import android.widget.Toast;

import com.drarazo.weimi.Welcome;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendAuthToYX;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

public class YXEntryActivity extends BaseYXEntryActivity {

	/**
	 * Every request, whatever it holds, leaves this activity for Welcome through goToGetMsg.
	 */
	public void onReq(BaseReq req) {
		goToGetMsg();
	}

	public void onResp(BaseResp resp) {
		// Type 1 is cast to a send-message response and type 2 to an auth response, so the type
		// must match the cast or a ClassCastException is thrown; any other type shows nothing.
		switch (resp.getType()) {
		case 1:
			SendMessageToYX.Resp sendResp = (SendMessageToYX.Resp) resp;
			// Only codes -3 to 0 show a toast; any other code is silent.
			switch (sendResp.errCode) {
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
			break;
		case 2:
			SendAuthToYX.Resp authResp = (SendAuthToYX.Resp) resp;
			switch (authResp.errCode) {
			// Codes -4 and -2 show the same refusal text.
			case -4:
				Toast.makeText(this, "用户拒绝", Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(this, "用户拒绝", Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(this, "获取Code成功，code=" + authResp.code, Toast.LENGTH_LONG).show();
				break;
				default:
					break;
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected IYXAPI getIYXAPI() {
		return YXAPIFactory.createYXAPI(this, YXApiConfig.APP_ID);
	}

	private void goToGetMsg() {
		Intent intent = new Intent(this, Welcome.class);
		startActivity(intent);
		// Finishing removes this entry activity, so Back from Welcome does not land on it again.
		finish();
	}
}
