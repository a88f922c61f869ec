// Stand-in for the Yixin SDK (im.yixin.sdk.api.BaseResp): errCode 0 is success.
package im.yixin.sdk.api;

public abstract class BaseResp {

	public int errCode;
	public String transaction;

	/** 1 for a share response, 2 for a sign-in response. */
	public abstract int getType();
}
