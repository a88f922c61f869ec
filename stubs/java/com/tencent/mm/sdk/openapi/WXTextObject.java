// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXTextObject).
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;

	@Override
	public boolean checkArgs() {
		return text != null && text.length() > 0;
	}
}
