package com.calrelor.sptas.yxapi;

/**
 * 易信调用配置类<br>
 */
public interface YXApiConfig {
    /** 易信应用标识 */
	final static public  String APP_ID = "YOUR_YIXIN_APP_ID";
	
    /** 易信应用签名校验 */
	final static public  String APP_SECRET = "YOUR_YIXIN_APP_SECRET";

	
}
