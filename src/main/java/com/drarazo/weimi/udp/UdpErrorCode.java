package com.drarazo.weimi.udp;

/**
 * Codes 1 to 3 report a send outcome, and codes from 1000 up report the kind of error.
 */
public interface UdpErrorCode {
	/** 发送成功 */
	int SUCCESS = 1;
	/** 发送失败 */
	int FAILED = 2;
	/** 已经发送 */
	int WRITED = 3;
	/** 网络连接错误 */
	int CONNECTION_ERROR = 1001;
	/** 未知IO错误 */
	int IO_EXCEPTION = 1002;
	/** 未知错误 */
	int UN_KNOWN_EXCEPTION = 1000;
	/** 不可写 */
	int CAN_NOT_WRITE = 1004;

}
