/*
 * Names the request methods, each holding its lowercase name in method.
 */
package com.drarazo.weimi.file;

/**
 * 请求方式
 */
public enum MethodType {

	/**put方式*/
	PUT("put"),
	/**get方式*/
	GET("get"),
	/**delete方式*/
	DELETE("delete");
	
	public String method = null;
	
	MethodType(String method){
		this.method = method;
	}
	
	
}
