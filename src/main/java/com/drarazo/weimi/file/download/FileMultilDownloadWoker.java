/*
 * Downloads one file with an HTTP POST to a URL built from its FID and the session, and streams
 * the body to the file's save path while reporting a percentage. Outcomes go to the Handler as
 * messages (what 19 success, 20 error, 21 progress) when one is set, and otherwise to the
 * listener. A FileUploadCache entry stops a second download of the same file from starting while
 * one is in progress. The static cancels map, keyed by FID, is checked between 4 KB chunks to stop
 * a transfer.
 */
package com.drarazo.weimi.file.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.upload.FileUploadCache;
import com.drarazo.weimi.file.upload.db.WeiMiFileUploadHolder;
import com.drarazo.weimi.file.download.ErrorCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class FileMultilDownloadWoker implements ErrorCode {

	/**
	 * Shared by every worker; only the synchronized static methods touch it.
	 */
	private static HashMap<String, WeiMiFileInfo> cancels = new HashMap<String, WeiMiFileInfo>();

	protected FileDownloadListener _view;

	/**
	 * When set, outcomes are sent as messages and _view is not called.
	 */
	protected Handler handler = null;

	public FileMultilDownloadWoker(FileDownloadListener view) {
		this._view = view;
	}

	public FileMultilDownloadWoker(FileDownloadListener view, Handler handler) {
		this._view = view;
		this.handler = handler;
	}

	/**
	 * Removes the cache entry so the file can be downloaded again, then stores STATE 1 before
	 * notifying anyone.
	 */
	private void onSuccessMessage(WeiMiFileInfo fileInfo) {
		FileUploadCache.getCache().remove(fileInfo);
		fileInfo.setSTATE(1);
		WeiMiFileUploadHolder.saveOrUpdate(fileInfo, fileInfo.getCUID());
		Bundle bundle = new Bundle();
		bundle.putSerializable("fileInfo", fileInfo);

		if (handler != null) {
			Message msg = new Message();
			msg.what = 19;
			msg.setData(bundle);
			handler.sendMessage(msg);
		} else {
			_view.onSuccess(fileInfo);
		}
	}

	/**
	 * Leaves the cache entry in place, because the transfer is still running.
	 */
	private void onProgressMessage(int progerss, WeiMiFileInfo fileInfo) {

		Bundle bundle = new Bundle();
		bundle.putSerializable("fileInfo", fileInfo);

		if (handler != null) {
			Message msg = new Message();
			msg.what = 21;
			msg.setData(bundle);
			msg.arg1 = progerss;
			handler.sendMessage(msg);
		} else {
			_view.onProgress(progerss, fileInfo);
		}
	}

	private void onErrorMessage(int error, WeiMiFileInfo fileInfo) {
		FileUploadCache.getCache().remove(fileInfo);
		Bundle bundle = new Bundle();
		bundle.putSerializable("fileInfo", fileInfo);

		if (handler != null) {
			Message msg = new Message();
			msg.what = 20;
			msg.setData(bundle);
			msg.arg1 = error;
			handler.sendMessage(msg);
		} else {
			_view.onFailed(error, fileInfo);
		}
	}

	/**
	 * Runs on the caller's thread and returns only after the transfer ends.
	 */
	public void download(String session, WeiMiFileInfo fileInfo) {

		// 缓存 避免重复下载
		if (FileUploadCache.getCache().hasIn(fileInfo)) {
			// A duplicate call returns with no callback at all, so its caller receives neither
			// progress nor a result.
			return;
		}

		// Registered before any network work, so a second call arriving meanwhile sees it.
		FileUploadCache.getCache().put(fileInfo);

		String fid = fileInfo.getFID();
		String url = UrlHolder.getUrl4get(WebPathType.DOCS, fid, session);

		HttpClient httpClient = new DefaultHttpClient();
		try {
			// 设置HTTP协议版本(可以通过params设置)
			httpClient.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httpPost = new HttpPost(url);
			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				HttpEntity httpEntity = response.getEntity();

				CountingInputStream cis = new CountingInputStream(
						httpEntity.getContent(), fileInfo,
						new OnFileDownloadProListener() {

							@Override
							public void onProgress(long progerss,
									WeiMiFileInfo fileInfo) {
								// Progress is multiplied by 100 before dividing, for example 2048
								// of 8192 read gives 25.
								int pro = (int) (100 * progerss / fileInfo
										.getSIZE());
								onProgressMessage(pro, fileInfo);
							}
						});

				if (toByteArray(cis, fileInfo)) {
					onSuccessMessage(fileInfo);
				} else {
					onErrorMessage(ErrorCode.IO_ERROR, fileInfo);
				}
			} else {
				// The HTTP status itself becomes the error code, so failures carry either a status
				// such as 404 or an ErrorCode constant.
				onErrorMessage(response.getStatusLine().getStatusCode(),
						fileInfo);
			}
		} catch (Exception e) {
			// Any exception, including IO errors while writing, is reported as IO_ERROR.
			onErrorMessage(ErrorCode.IO_ERROR, fileInfo);
		} finally {
			// 关闭连接管理器并释放资源
			if (httpClient != null && httpClient.getConnectionManager() != null) {
				// Runs on every path, releasing the connection after success, error or exception.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	// 取消某一任务
	public static synchronized void cancle(WeiMiFileInfo fileInfo) {
		// A running copy loop for this FID stops at its next chunk; the mark stays until remove is
		// called.
		cancels.put(fileInfo.getFID(), fileInfo);
	}

	public static synchronized void remove(WeiMiFileInfo fileInfo) {
		cancels.remove(fileInfo.getFID());
	}

	private static synchronized boolean isCancelled(String fid) {
		return cancels.containsKey(fid);
	}

	/**
	 * Returns false for a null stream, a save file that cannot be opened, or a cancel. Read and
	 * write IOExceptions propagate to download and become IO_ERROR.
	 */
	private boolean toByteArray(InputStream instream, WeiMiFileInfo fileInfo)
			throws IOException {
		boolean rst = true;
		if (instream == null) {
			rst = false;
		} else {
			OutputStream os = null;
			try {
				os = new FileOutputStream(new File(fileInfo.getSaveFilePath()));
			} catch (FileNotFoundException e) {
				rst = false;
			}
			if (null != os) {
				try {

					int len = 0;
					byte[] tmp = new byte[4096];
					while ((len = instream.read(tmp)) != -1) {// 表示后续还有数据
						// Checked before each chunk is written, so a cancel leaves the partly
						// written file on disk.
						if (isCancelled(fileInfo.getFID())) {
							// 取消某一任务
							rst = false;
							break;
						}
						os.write(tmp, 0, len);
					}
				} finally {
					// Both streams are closed even when a read or write throws.
					instream.close();
					os.close();
				}
			}
		}
		return rst;
	}

}
