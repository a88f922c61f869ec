// Stand-in for the Yixin SDK (im.yixin.sdk.api.SendAuthToYX): the sign-in response.
package im.yixin.sdk.api;

public class SendAuthToYX {

	public static class Resp extends BaseResp {
		public String code;

		@Override
		public int getType() {
			return 2;
		}
	}
}
