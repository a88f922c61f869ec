// Stand-in for the Yixin SDK (im.yixin.sdk.channel.YXMessageProtocol): what Yixin's start broadcast carried.
package im.yixin.sdk.channel;

import android.content.Intent;

public class YXMessageProtocol {

	private final Intent intent;

	public YXMessageProtocol(Intent intent) {
		this.intent = intent;
	}

	public String getAction() {
		return intent == null ? null : intent.getAction();
	}
}
