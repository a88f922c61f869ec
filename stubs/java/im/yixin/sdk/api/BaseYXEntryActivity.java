// Stand-in for the Yixin SDK (im.yixin.sdk.api.BaseYXEntryActivity): the activity Yixin answers to;
// it hands the response the intent carries to onResp and closes.
package im.yixin.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseYXEntryActivity extends Activity implements IYXAPI.Callback {

	protected abstract IYXAPI getIYXAPI();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IYXAPI api = getIYXAPI();
		api.registerApp();
		api.handleIntent(getIntent(), this);
		// The entry screen has no view of its own: it closes once the callback has run.
		if (!isFinishing())
			finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		getIYXAPI().handleIntent(intent, this);
		if (!isFinishing())
			finish();
	}
}
