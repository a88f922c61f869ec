// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). The client it makes takes
// each request once the app id is registered, logs it and reports it done; no WeChat is reached.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean registered;

			@Override
			public boolean registerApp(String id) {
				registered = id != null && id.equals(appId);
				return registered;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!registered || req == null || !req.checkArgs())
					return false;
				Log.i("WXAPI", "request " + req.transaction + " taken");
				return true;
			}
		};
	}
}
