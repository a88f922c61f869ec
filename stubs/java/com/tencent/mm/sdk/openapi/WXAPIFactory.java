// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). The client it makes takes
// each request once the app id is registered, keeps it in TAKEN and reports it done, as WeChat
// does, by opening the app's <package>.wxapi.WXEntryActivity with a success response; no WeChat
// is reached. An intent with EXTRA_REQ_TRANSACTION is WeChat asking the app something (onReq).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WXAPIFactory {

	static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
	static final String EXTRA_TRANSACTION = "_wxapi_resp_transaction";
	public static final String EXTRA_REQ_TRANSACTION = "_wxapi_req_transaction";

	/** The app ids registered. */
	public static final Set<String> REGISTERED = new HashSet<String>();

	/** Every request taken, oldest first. */
	public static final List<BaseReq> TAKEN = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean registered;

			@Override
			public boolean registerApp(String id) {
				registered = id != null && id.equals(appId);
				if (registered)
					REGISTERED.add(id);
				return registered;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!registered || req == null || !req.checkArgs())
					return false;
				Log.i("WXAPI", "request " + req.transaction + " taken");
				TAKEN.add(req);
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, 0);
				intent.putExtra(EXTRA_TRANSACTION, req.transaction);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null)
					return false;
				if (intent.hasExtra(EXTRA_REQ_TRANSACTION)) {
					final String transaction = intent.getStringExtra(EXTRA_REQ_TRANSACTION);
					BaseReq req = new BaseReq() {
						@Override
						public boolean checkArgs() {
							return true;
						}
					};
					req.transaction = transaction;
					handler.onReq(req);
					return true;
				}
				if (!intent.hasExtra(EXTRA_ERR_CODE))
					return false;
				BaseResp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
