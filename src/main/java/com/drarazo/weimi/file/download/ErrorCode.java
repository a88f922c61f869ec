/*
 * Defines the integer result and error codes used by the download code, plus the header name
 * "errorcode". Fields in an interface are implicitly public, static and final, so the entries
 * declared without final are constants too. FileDownloadWoker implements this interface, so it can
 * use these names without qualifying them.
 */
package com.drarazo.weimi.file.download;

public interface ErrorCode {

	public final static String HEADER = "errorcode";

	/**
	 * SUCCESS, REFUSED and UNEXISTED all equal 0, so a code of 0 cannot tell them apart; the
	 * caller's context decides which one is meant.
	 */
	public final static int SUCCESS = 0;
	public final static int REFUSED = 0;
	public final static int UNEXISTED = 0;

	/**
	 * Likewise ACCEPTED, FAILED and EXISTED all equal 1.
	 */
	public final static int ACCEPTED = 1;
	public final static int FAILED = 1;
	public final static int EXISTED = 1;

	public final static int ERROR = -1;

	/**
	 * Codes in the 1000s sit apart from the 2000 range below; 1007 is not used, and every value
	 * must stay unique.
	 */
	public final static int UNKNOWN_ERROR                 = 1000;		
	public final static int MALFORMED_URL_ERROR           = 1001;
	public final static int IO_ERROR                      = 1002;
	public final static int PROTOCOL_ERROR                = 1003;
	public final static int URL_CONNECTION_ERROR              = 1004;
	public final static int JSONFORMAT_INTPUT_ERROR       = 1005;
	public final static int JSONFORMAT_OUTPUT_ERROR       = 1006;
	public final static int ENCODING_UNSUPPORT_ERROR      = 1008;
	
	/**
	 * 用户取消上传
	 */
	public final static int USER_CANCEL = 1020;

	public static int INTERNAL_SERVER_ERROR				    = 2000;
	public static int PARAM_ERROR								= 2002;
	public static int UNSUPPORT_CODEC_ERROR					= 2004;
	public static int UNSUPPORT_MD5_SECURITY            		= 2006;
	public static int USER_EXISTED_ERROR						= 2008;
	public static int USER_PASSWORD_ERROR					= 2010;
	public static int UNREGISTER_ERROR						= 2011;
	public static int USER_UNEXISTED_ERROR           		    = 2012;
	public static int UID_GEN_ERROR							= 2013;
	public static int UNEXISTED_ERROR						= 2015;
	public static int EXISTED_ERROR						= 2017;

	public static int SERVER_IO_ERROR						= 2019;
	public static int VERIFICATION_PHONE_ERROR               = 2020;
	public static int VERIFICATION_CODE_UNVALIDATE           = 2021;
	public static int PHONE_UNVERIRICATED                    = 2032;
	public static int EMAIL_UNVERIFICATIED                   = 2033;		
	public static int UNAUTHENTICATED                		= 2035;
	public static int UNSUPORTED_TYPE                  		= 2037;    // 不支持的文件类型

	public static int NO_GPSLOCATION_ERROR                   = 2040;

	public static int RESOURCE_LENGTH_ERROR                  = 2046;
	
	/**
	 * 远程匹配文件 摘要文件 解析错误
	 */
	public static int REMOTE_MATCH_RESULT_PACKET_ERROR 	    = 2050;
	/**
	 * 远程匹配 匹配文件失败
	 */
	public static int REMOTE_MATCH_FAILED 	     			= 2051;
	
	/**
	 * 远程匹配 服务端错误
	 */
	public static int REMOTE_MATCH_SERVER_ERROR 	     		= 2052;

}
