/*
 * Pairs each network outcome with a numeric code and a text. NIOTCPNetworkHandler's failure path
 * passes both to its view as they stand.
 */
package com.drarazo.weimi.tcp;

public enum ErrorCode {
	SUCCESS(-1, "Success"),FAILURE(0, "Failure"),UNKNOWN_HOST_EXCEPTION(1, "UnknownHostException"), SOCKET_TIMEOUT(2,
			"SocketTimeoutException"), JSON_EXCEPTION(3,
			"Json Exception"), EXCEPTION_404(404, "Page Not Found"), EXCEPTION_500(505, "Server Error"), IO_EXCEPTION(506,
			"Server Error"), NET_WORK_ERROR(3, "Network Error");

	public int index = 0;
	public String desc = "";

	private ErrorCode(int index, String desc) {
		this.index = index;
		this.desc = desc;
	}

}
