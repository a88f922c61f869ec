// Stand-in for the Yixin SDK (im.yixin.sdk.api.YXAPIBaseBroadcastReceiver): registers the app id
// when Yixin announces that it started.
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {

	protected abstract String getAppId();

	protected abstract void onAfterYixinStart(YXMessageProtocol protocol);

	@Override
	public void onReceive(Context context, Intent intent) {
		YXAPIFactory.createYXAPI(context, getAppId()).registerApp();
		onAfterYixinStart(new YXMessageProtocol(intent));
	}
}
