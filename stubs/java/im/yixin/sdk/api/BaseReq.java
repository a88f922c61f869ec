// Stand-in for the Yixin SDK (im.yixin.sdk.api.BaseReq).
package im.yixin.sdk.api;

public abstract class BaseReq {

	public String transaction;

	public abstract boolean checkArgs();
}
