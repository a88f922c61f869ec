// Stand-in for the Yixin SDK (im.yixin.sdk.api.YXMessage): a message with its data.
package im.yixin.sdk.api;

public class YXMessage {

	public interface YXMessageData {
		boolean verifyData();
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public YXMessageData messageData;

	public YXMessage(YXMessageData messageData) {
		this.messageData = messageData;
	}
}
