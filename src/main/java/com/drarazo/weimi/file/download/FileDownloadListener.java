package com.drarazo.weimi.file.download;

import com.drarazo.weimi.file.WeiMiFileInfo;

/**
 * Called on the download thread. onProgress receives the running total of bytes written.
 */
public interface FileDownloadListener {
	
	/**
	 * 
	 * 启动资源下载的成功回调 <br>
	 * @param fileInfo
	 */
	void onSuccess(WeiMiFileInfo fileInfo);
	

	/**
	 * 下载 资源 进度
	 * 
	 * @param progerss 已下载的字节数
	 * @param fileInfo
	 */
	void onProgress(int progerss, WeiMiFileInfo fileInfo);
	
	
	
	/**
	 * 
	 * 其他异常<br>
	 * @param errorcode
	 * @param fileInfo
	 */
	void onFailed(int errorcode,WeiMiFileInfo fileInfo);
	
}
