// Stand-in for the Yixin SDK (im.yixin.sdk.api.IYXAPI): the share and sign-in client.
package im.yixin.sdk.api;

import android.content.Intent;

public interface IYXAPI {

	interface Callback {
		void onReq(BaseReq req);

		void onResp(BaseResp resp);
	}

	boolean registerApp();

	/** Takes a request for Yixin; true when it was accepted. */
	boolean sendRequest(BaseReq req);

	/** Hands the response carried by the intent to the callback; false if it carries none. */
	boolean handleIntent(Intent intent, Callback callback);
}
