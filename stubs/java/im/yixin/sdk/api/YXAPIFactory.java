// Stand-in for the Yixin SDK (im.yixin.sdk.api.YXAPIFactory). The client it makes takes each
// request once the app id is registered and reports it done, as Yixin does, by opening the
// app's <package>.yxapi.YXEntryActivity with a success response; no Yixin is reached.
package im.yixin.sdk.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class YXAPIFactory {

	static final String EXTRA_RESP_TYPE = "_yxapi_resp_type";
	static final String EXTRA_ERR_CODE = "_yxapi_resp_errcode";
	static final String EXTRA_TRANSACTION = "_yxapi_resp_transaction";
	/** An intent with this extra is Yixin asking the app something (onReq). */
	public static final String EXTRA_REQ_TRANSACTION = "_yxapi_req_transaction";

	/** Every request taken, oldest first. */
	public static final java.util.List<BaseReq> TAKEN = new java.util.ArrayList<BaseReq>();

	/** The app ids registered. */
	public static final java.util.Set<String> REGISTERED = new java.util.HashSet<String>();

	public static IYXAPI createYXAPI(final Context context, final String appId) {
		return new IYXAPI() {

			@Override
			public boolean registerApp() {
				if (appId == null || appId.length() == 0)
					return false;
				REGISTERED.add(appId);
				return true;
			}

			@Override
			public boolean sendRequest(BaseReq req) {
				if (!REGISTERED.contains(appId) || req == null || !req.checkArgs())
					return false;
				TAKEN.add(req);
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".yxapi.YXEntryActivity"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_RESP_TYPE, 1);
				intent.putExtra(EXTRA_ERR_CODE, 0);
				intent.putExtra(EXTRA_TRANSACTION, req.transaction);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, Callback callback) {
				if (intent != null && intent.hasExtra(EXTRA_REQ_TRANSACTION)) {
					BaseReq req = new BaseReq() {
						@Override
						public boolean checkArgs() {
							return true;
						}
					};
					req.transaction = intent.getStringExtra(EXTRA_REQ_TRANSACTION);
					callback.onReq(req);
					return true;
				}
				if (intent == null || !intent.hasExtra(EXTRA_RESP_TYPE))
					return false;
				BaseResp resp;
				if (intent.getIntExtra(EXTRA_RESP_TYPE, 1) == 2)
					resp = new SendAuthToYX.Resp();
				else
					resp = new SendMessageToYX.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				callback.onResp(resp);
				return true;
			}
		};
	}
}
