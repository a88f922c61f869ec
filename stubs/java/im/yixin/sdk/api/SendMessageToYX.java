// Stand-in for the Yixin SDK (im.yixin.sdk.api.SendMessageToYX).
package im.yixin.sdk.api;

public class SendMessageToYX {

	public static class Req extends BaseReq {
		public static final int YXSceneSession = 0;
		public static final int YXSceneTimeline = 1;

		public YXMessage message;
		public int scene;

		@Override
		public boolean checkArgs() {
			return message != null && message.messageData != null && message.messageData.verifyData();
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return 1;
		}
	}
}
