// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the share and sign-in client.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Takes a request for WeChat; true when it was accepted. */
	boolean sendReq(BaseReq req);

	/** Hands the request or response the intent carries to the handler; false if it carries none. */
	boolean handleIntent(android.content.Intent intent, IWXAPIEventHandler handler);
}
