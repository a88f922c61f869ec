// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.BaseResp): errCode 0 is success.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public int errCode;
	public String transaction;

	/** 1 for a share response. */
	public abstract int getType();
}
