/*
 * Keeps one shared, lazily created map of WeiMiFileInfo keyed by FID, so callers can mark files,
 * test membership, drop them or clear them all.
 */
package com.drarazo.weimi.file;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TimeLineDocsControlCacher {
	
	static TimeLineDocsControlCacher cache;
	/**
	 * Access-ordered and wrapped for synchronized calls; nothing evicts, so entries stay until
	 * removed or cleared.
	 */
	private Map<String, WeiMiFileInfo> objs = Collections.synchronizedMap(new LinkedHashMap<String, WeiMiFileInfo>(10, 1.5f, true));
	
	public static TimeLineDocsControlCacher getCache(){
		if(cache == null){
			cache = new TimeLineDocsControlCacher();
		}
		return cache;
	}
 
	private TimeLineDocsControlCacher(){
		super();
	}
	
	
	public boolean hasIn( WeiMiFileInfo weimiFileinfo ){
		return objs.containsKey(weimiFileinfo.getFID());
	}
	
	public void put(WeiMiFileInfo weimiFileinfo){
		// A second put with the same FID replaces the earlier object.
		objs.put(weimiFileinfo.getFID(), weimiFileinfo);
	}
	
	public void remove(WeiMiFileInfo weimiFileinfo){
		objs.remove(weimiFileinfo.getFID());
	}
	
	public void clear(){
		objs.clear();
	}
	
	
}
