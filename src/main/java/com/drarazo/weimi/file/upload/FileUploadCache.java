/*
 * Process-wide record of files being uploaded, keyed by LOC, so two WeiMiFileInfo objects with the
 * same path count as one upload.
 */
package com.drarazo.weimi.file.upload;

import com.drarazo.weimi.file.WeiMiFileInfo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 缓存当前正在上传的FILE，用于避免重复上传
 * 
 */
public class FileUploadCache {
	private Map<String, WeiMiFileInfo> objs;
	static FileUploadCache cache;

	public static synchronized FileUploadCache getCache() {
		if (cache == null)
			cache = new FileUploadCache();
		return cache;
	}

	private FileUploadCache() {
		// Access order only affects iteration; nothing evicts, so entries stay until removed or
		// cleared.
		this.objs = Collections.synchronizedMap(new LinkedHashMap<String, WeiMiFileInfo>(10, 1.5f, true));
	}

	public boolean hasIn(WeiMiFileInfo info) {
		return objs.containsKey(info.getLOC());
	}

	public void put(WeiMiFileInfo info) {
		objs.put(info.getLOC(), info);
	}

	public void remove(WeiMiFileInfo info) {
		objs.remove(info.getLOC());
	}

	public void clear() {
		objs.clear();
	}
}
