/*
 * Runs one blocking multipart POST of a local file and reports the outcome to a listener, or as
 * Messages when a Handler is given. Before sending, it checks the stored record and the shared
 * FileUploadCache. An already-successful record is reported at once. A LOC already in the cache
 * returns with no callback. Byte counts from FileMultipartEntity become percents against
 * totalSize, and success or failure removes the file from the cache so it can be sent again.
 */
package com.drarazo.weimi.file.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.upload.db.WeiMiFileUploadHolder;
import com.drarazo.weimi.file.download.ErrorCode;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 上传文件，并回报进度
 */
public class FileMultilWoker implements ErrorCode {

	protected FileUploadListener _view = null;
	protected Handler handler = null;

	/**
	 * Set before the request runs and read by the progress callback while the body is written, so
	 * one instance must not run two uploads at once.
	 */
	private long totalSize;

	public FileMultilWoker(FileUploadListener view) {
		this._view = view;
	}

	public FileMultilWoker(FileUploadListener view, Handler handler) {
		this._view = view;
		this.handler = handler;
	}

	private void onSuccessMessage(final WeiMiFileInfo fileInfo) {
		FileUploadCache.getCache().remove(fileInfo);
		fileInfo.setSTATE(WeiMiFileInfo.STATE_SUCCESS);
		WeiMiFileUploadHolder.saveOrUpdate(fileInfo, fileInfo.getCUID());
		Bundle bundle = new Bundle();
		bundle.putSerializable("fileInfo", fileInfo);
		if (handler != null) {
			Message msg = new Message();
			// Handler codes: 19 success, 20 error with the code in arg1, 21 progress with the
			// percent in arg1; each carries the file under "fileInfo".
			msg.what = 19;
			msg.setData(bundle);
			handler.sendMessage(msg);// 发送消息
		} else {
			_view.onSuccess(fileInfo);
		}
	}

	private void onProgressMessage(int progerss, final WeiMiFileInfo fileInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("fileInfo", fileInfo);
		if (handler != null) {
			Message msg = new Message();
			msg.what = 21;
			msg.setData(bundle);
			msg.arg1 = progerss;
			handler.sendMessage(msg);// 发送消息
		} else {
			_view.onProgress(progerss, fileInfo);
		}
	}

	private void onErrorMessage(int error, final WeiMiFileInfo fileInfo) {
		FileUploadCache.getCache().remove(fileInfo);
		Bundle bundle = new Bundle();
		bundle.putSerializable("fileInfo", fileInfo);
		if (handler != null) {
			Message msg = new Message();
			msg.what = 20;
			msg.setData(bundle);
			msg.arg1 = error;
			handler.sendMessage(msg);// 发送消息
		} else {
			_view.onFailed(error, fileInfo);
		}
	}

	public void upload(String session, WeiMiFileInfo fileInfo) {
		// 查詢是否已存在，是否已經在做上傳
		WeiMiFileInfo targetInfo = WeiMiFileUploadHolder.query(
				fileInfo.getTARGET_ID(), fileInfo.getFID(), fileInfo.getCUID());
		// A record already marked successful skips the network but still goes through
		// onSuccessMessage, which saves it again.
		if (targetInfo.getSTATE() == WeiMiFileInfo.STATE_SUCCESS) {
			onSuccessMessage(targetInfo);
			return;
		}
		// Locking the shared cache makes the check and the put one step against concurrent
		// callers.
		synchronized (FileUploadCache.getCache()) {
			if (FileUploadCache.getCache().hasIn(fileInfo))
				return;
			FileUploadCache.getCache().put(fileInfo);
		}

		String fid = fileInfo.getFID();
		File file = new File(fileInfo.getLOC());

		if (file == null || !file.exists()) {
			onErrorMessage(1005, fileInfo);
			return;
		}
		String url = UrlHolder.getUrl4put(WebPathType.DOCS, fid, session);

		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		try {
			FileMultipartEntity multipartContent = new FileMultipartEntity(
					new FileUploadListener() {

						@Override
						public void onSuccess(WeiMiFileInfo fileInfo) {
							onSuccess(fileInfo);
						}

						@Override
						public void onProgress(int progerss,
								WeiMiFileInfo fileInfo) {
							// Example: 512 bytes of a 2048-byte body gives 512 / 2048 * 100 = 25;
							// the float division keeps fractions until the cast.
							int proc = (int) ((float) progerss / totalSize * 100);
							onProgressMessage(proc, fileInfo);
						}

						@Override
						public void onFailed(int errorcode,
								WeiMiFileInfo fileInfo) {
							onErrorMessage(errorcode, fileInfo);
						}
					}, fileInfo);
			multipartContent.addPart("file", new FileBody(new File(fileInfo
					.getLOC())));
			// Length of the whole multipart body, which is what the counting stream sees, so
			// progress reaches 100 at the last byte.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			String serverResponse = EntityUtils.toString(response.getEntity());
			JSONObject responseObject = new JSONObject(serverResponse);
			// Success is an "rst" of -1; any other value, or no "rst", reports the HTTP status
			// code as the error.
			if (responseObject.has("rst")) {
				if (responseObject.getInt("rst") == -1) {
					onSuccessMessage(fileInfo);
				} else {
					onErrorMessage(response.getStatusLine().getStatusCode(),
							fileInfo);
				}
			} else {
				onErrorMessage(response.getStatusLine().getStatusCode(),
						fileInfo);
			}
		} catch (Exception e) {
			// Any exception, including a response that is not JSON, is reported as IO_ERROR.
			onErrorMessage(ErrorCode.IO_ERROR, fileInfo);
		} finally {
			// Each call makes its own client, so its connections are released here on every path.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
