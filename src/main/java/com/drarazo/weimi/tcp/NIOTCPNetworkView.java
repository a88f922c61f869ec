/*
 * Receives the outcome of NIOTCPNetworkHandler: the decoded server text, or an ErrorCode's index
 * and description.
 */
package com.drarazo.weimi.tcp;

public interface NIOTCPNetworkView{
	public void onSuccess(String resp);
	public void onFailure(int errorCode,String desc);
}
