// Stand-in for the Yixin SDK (im.yixin.sdk.api.YXWebPageMessageData).
package im.yixin.sdk.api;

public class YXWebPageMessageData implements YXMessage.YXMessageData {

	public String webPageUrl;

	@Override
	public boolean verifyData() {
		return webPageUrl != null && webPageUrl.length() > 0;
	}
}
