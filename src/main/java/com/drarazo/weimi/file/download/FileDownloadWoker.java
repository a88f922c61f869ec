/*
 * Downloads one document over HTTP into a file named by its FID and reports the outcome. download
 * first checks the stored record and reports success at once if its state is already 1. Otherwise
 * it claims the file in FileUploadCache, so a second concurrent request is skipped, and then
 * streams the file. Results go to the Handler as messages or, when no Handler was given, straight
 * to the listener on the calling thread. Both success and error release the cache entry.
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class FileDownloadWoker implements ErrorCode {

	/**
	 * Upper bound in bytes; a response of this length or more is rejected before anything is read.
	 */
	private static final int MAX_RESOURCE_LENGTH = 256000000;

	protected FileDownloadListener _view;

	/**
	 * Static and keyed by FID, so it is shared by all workers. A cancel is removed once a download
	 * stops on it, so a later download of that FID runs.
	 */
	private static HashMap<String, WeiMiFileInfo> cancels = new HashMap<String, WeiMiFileInfo>();

	protected Handler handler = null;

	public FileDownloadWoker(FileDownloadListener view) {
		_view = view;
	}

	public FileDownloadWoker(FileDownloadListener view, Handler handler) {
		_view = view;
		this.handler = handler;
	}

	/**
	 * Marks the FID as cancelled; the running download notices the mark before writing its next
	 * chunk.
	 */
	public static synchronized void cancle(WeiMiFileInfo fileInfo) {
		cancels.put(fileInfo.getFID(), fileInfo);
	}

	private static synchronized boolean isCancelled(String fid) {
		return cancels.remove(fid) != null;
	}

	/**
	 * Message codes are 19 for success, 20 for error with the code in arg1, and 21 for progress
	 * with the byte count in arg1; each message carries the file under the bundle key "fileInfo".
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

	public void download(String session, String dirPath, WeiMiFileInfo fileInfo) {
		WeiMiFileInfo targetInfo = WeiMiFileUploadHolder.query(
				fileInfo.getTARGET_ID(), fileInfo.getFID(), fileInfo.getCUID());

		if (targetInfo.getSTATE() == 1) {//已有资源 直接使用
			onSuccessMessage(targetInfo);

		} else {

			// A file already in the cache is being downloaded elsewhere, so this call returns
			// without any callback.
			if (!FileUploadCache.getCache().hasIn(fileInfo)) {

				FileUploadCache.getCache().put(fileInfo);

				String fid = fileInfo.getFID();

				String url = UrlHolder.getUrl4get(
						WebPathType.DOCS, fid,
						session);

				doDownload(url, dirPath, fileInfo);
			}
		}

	}

	private void doDownload(String uri, String dirPath, WeiMiFileInfo fileInfo) {

		OutputStream os;

		try {
			os = new FileOutputStream(new File(dirPath, fileInfo.getFID()));
		} catch (FileNotFoundException e) {

			onErrorMessage(ErrorCode.JSONFORMAT_INTPUT_ERROR, fileInfo);
			return;
		}
		// Stays IO_ERROR until a response code is read, so failures before that report 1002.
		// getInputStream throws for error statuses such as 404, so those also land in the catch
		// with 1002.
		int status = ErrorCode.IO_ERROR;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		try {

			URL url = new URL(uri);

			httpConnection = (HttpURLConnection) url
					.openConnection();

			httpConnection.setRequestMethod("GET");
			httpConnection.setRequestProperty("Accept-Encoding", "identity");
			httpConnection.setReadTimeout(60000);
			is = httpConnection.getInputStream();

			status = httpConnection.getResponseCode();
			switch (status) {

			case HttpURLConnection.HTTP_OK:

				int contentLength = httpConnection.getContentLength();

				// A missing length (-1), or a length of 256000000 bytes or more, fails with the
				// HTTP status 200 as the code.
				if (contentLength <= 0 || contentLength >= MAX_RESOURCE_LENGTH) {
					onErrorMessage(status, fileInfo);
					return;
				}

				byte[] buffer = new byte[4096];
				int len;
				int downloadedSize = 0;

				while ((len = is.read(buffer)) != -1) {

					// A cancel is reported through onErrorMessage with status 200.
					if (isCancelled(fileInfo.getFID())) {// 用户取消下载
						onErrorMessage(status, fileInfo);
						os.close();
						return;
					}

					os.write(buffer, 0, len);

					downloadedSize += len;

					if (contentLength != -1 && contentLength > 0) {
						// Reports the cumulative byte count, not a percent, after each chunk of up
						// to 4096 bytes.
						onProgressMessage(downloadedSize, fileInfo);
					}
				}

				if (os != null) {
					os.close();
				}

				onSuccessMessage(fileInfo);

				break;

			default:
				onErrorMessage(status, fileInfo);
				break;
			}

		} catch (Exception e) {

			onErrorMessage(status, fileInfo);
		} finally {
			try {
				// Closing again after an earlier close has no effect on a FileOutputStream.
				os.close();
			} catch (IOException ignored) {
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
	}
}
