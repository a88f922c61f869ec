/*
 * Debug-log helpers over BuDebug.d: one logs a URL joined to its params by "?", the other logs
 * content followed by "...".
 */
package com.drarazo.weimi.debug;

import com.loopj.android.http.RequestParams;

import org.bu.android.debug.BuDebug;

public class WeiMiLog extends BuDebug {
	
	public static void web(String TAG,String URL,RequestParams params){
		d(TAG,URL+"?"+params);
	}
	public static void rst(String TAG,String content){
		d(TAG,content+"...");
	}
}
