/*
 * Callbacks for an upload's success, progress (bytes or percent, by caller) and failure code.
 */
package com.drarazo.weimi.file.upload;

import com.drarazo.weimi.file.WeiMiFileInfo;

public interface FileUploadListener {

	public void onSuccess(WeiMiFileInfo fileInfo);

	public void onProgress(int progerss, WeiMiFileInfo fileInfo);

	public void onFailed(int error, WeiMiFileInfo fileInfo);

}
