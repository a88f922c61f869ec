/*
 * Passed to CountingInputStream; the worker turns each reported count into a percentage of the
 * file's size.
 */
package com.drarazo.weimi.file.download;

import com.drarazo.weimi.file.WeiMiFileInfo;

public interface OnFileDownloadProListener {
	
	public void onProgress(long progerss, WeiMiFileInfo fileInfo);

}
