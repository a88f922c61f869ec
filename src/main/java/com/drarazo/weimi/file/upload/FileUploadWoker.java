/*
 * Uploads one local file to the server's document endpoint as a single multipart POST, and reports
 * the outcome either as Handler messages or through a FileUploadListener. upload first checks the
 * upload database for a record that already finished. It then claims the file in the process-wide
 * FileUploadCache, so a second call for the same file returns at once. Next it streams the file in
 * 1 KB chunks, reporting progress as it goes, and reads the JSON reply. The success and error
 * reports both release the cache entry.
 */
package com.drarazo.weimi.file.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.upload.db.WeiMiFileUploadHolder;
import com.drarazo.weimi.file.download.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class FileUploadWoker implements ErrorCode {

	protected FileUploadListener _view;
	/**
	 * When handler is set, every report goes to it as a Message and _view is not called. Otherwise
	 * _view is called directly on the uploading thread.
	 */
	protected Handler handler = null;

	public FileUploadWoker(FileUploadListener _view) {
		super();
		this._view = _view;
	}
	
	public FileUploadWoker(FileUploadListener _view , Handler handler) {
		super();
		this._view = _view;
		this.handler = handler;
	}

	/**
	 * Drops the file from the in-progress cache, marks it STATE_SUCCESS and stores it under its
	 * CUID before notifying, so a later upload call for the same file stops at the database check.
	 * Handler receivers get what 19 with the info under the key "fileInfo".
	 */
	private void onSuccessMessage(final WeiMiFileInfo fileInfo) {
		FileUploadCache.getCache().remove(fileInfo);
		fileInfo.setSTATE(WeiMiFileInfo.STATE_SUCCESS);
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
	 * Progress touches neither the cache nor the database. Handler receivers get what 21 with the
	 * percentage in arg1.
	 */
	private void onProgressMessage(final int progerss, final WeiMiFileInfo fileInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("fileInfo", fileInfo);
		if (handler != null) {
			Message msg = new Message();
			msg.what = 21;
			msg.setData(bundle);
			msg.arg1 = progerss;
			handler.sendMessage(msg);
		} else {
			_view.onProgress(progerss,fileInfo);
		}
	}

	/**
	 * Releases the cache entry so the same file can be tried again, but leaves the stored state
	 * unchanged. Handler receivers get what 20 with the error code in arg1.
	 */
	private void onErrorMessage(final int error, final WeiMiFileInfo fileInfo) {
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
			_view.onFailed(error,fileInfo);
		}
	}

	public void upload(final String session, final WeiMiFileInfo fileInfo) {
		// A record already marked successful is reported as a success again, with no network work.
		final WeiMiFileInfo targetInfo = WeiMiFileUploadHolder.query(fileInfo.getTARGET_ID(), fileInfo.getFID(), fileInfo.getCUID());
		if (targetInfo.getSTATE() == WeiMiFileInfo.STATE_SUCCESS) {
			onSuccessMessage(targetInfo);
			return;
		}
		
		// The check and the insert run under the cache's lock, so two threads uploading the same
		// file cannot both pass. The losing call returns silently with no report.
		synchronized (FileUploadCache.getCache()) {
			if (FileUploadCache.getCache().hasIn(fileInfo)) {
				return;
			}
			FileUploadCache.getCache().put(fileInfo);
		}
				
		final String fid = fileInfo.getFID();
		final File file = new File(fileInfo.getLOC());

		final URL url;
		try {
			if (file == null || !file.exists()) {
				onErrorMessage(1005,fileInfo);
				return;
			}

			// UrlHolder builds the upload URL with the session in it; a malformed result is
			// reported as MALFORMED_URL_ERROR.
			url = new URL(UrlHolder.getUrl4put(WebPathType.DOCS, fid, session));
			Log.e("URL:", "" + url.toString());
		} catch (MalformedURLException e) {
			onErrorMessage(ErrorCode.MALFORMED_URL_ERROR,fileInfo);
			return;
		}

		// The boundary is "r" plus the current epoch milliseconds, zero-padded to at least seven
		// digits, so 12345 gives r0012345. It must match both the Content-Type header and the
		// closing delimiter written after the file.
		final String boundary = String.format(Locale.CHINA, "r%07d", Calendar.getInstance().getTimeInMillis());
		
		final HttpURLConnection urlConnection;
		try {
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
			urlConnection.setConnectTimeout(30 * 1000);
			urlConnection.setReadTimeout(2 * 1000);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
		} catch (IOException e) {
			onErrorMessage(ErrorCode.IO_ERROR,fileInfo);
			return;
		}

		// Part header for a single field named file. The blank line that ends it must come before
		// the raw file bytes.
		final StringBuilder buffer = new StringBuilder();
		buffer.append("--" + boundary + "\r\n");
		buffer.append( "Content-Disposition: form-data; name=\"file\"; filename=\"file\"\r\n");
		buffer.append("Content-Type: application/octet-stream; charset=utf-8\r\n\r\n");
		
		DataOutputStream os = null;
		FileInputStream fStream = null;
		try {
			os = new DataOutputStream(urlConnection.getOutputStream());
			os.write(buffer.toString().getBytes());
			fStream = new FileInputStream(file);
			// available() is used as the file size for the percentage.
			long total = fStream.available();
			int bufferSize = 1024;
			byte[] wRuffer = new byte[bufferSize];

			int length = -1;
			long progressBarLength = 0;
			while ((length = fStream.read(wRuffer)) != -1) {
				os.write(wRuffer, 0, length);
				progressBarLength += length;
				// Percentage of bytes sent so far, so 1024 of 4096 gives 25. Each 1 KB chunk
				// produces one progress report.
				int progress =  (int) (progressBarLength/(float)total*100);
				onProgressMessage(progress,fileInfo);
			}
			
			// Closing delimiter: CRLF, two dashes, the boundary, then two trailing dashes.
			os.write(("\r\n--" + boundary + "--\r\n").getBytes());
			os.flush();
			os.close();
			fStream.close();
		} catch (IOException e) {
			onErrorMessage(ErrorCode.IO_ERROR,fileInfo);
			return;
		} finally {
			if (fStream != null) {
				try {
					fStream.close();
				} catch (IOException e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}

		InputStream is = null;
		try {
			// getResponseCode completes the request and reads the status line.
			int status = urlConnection.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				is = urlConnection.getInputStream();
				urlConnection.connect();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				for (int len = -1; (len = is.read(buf)) != -1; baos.write(buf, 0,len));
			
				String str = baos.toString();
				Log.e("RST", "r:" + str);
				final JSONObject responseObject = new JSONObject(str);
				
				// the server reports a successful upload with rst == -1
				if (responseObject.has("rst")) {
					int rst = responseObject.getInt("rst");
					if (rst == -1) {
						onSuccessMessage(fileInfo);
						return;
					}
				}
				
				// A 200 reply without rst == -1 is reported as a failure whose code is the HTTP
				// status itself, so listeners can receive 200 as an error code.
				onErrorMessage(status,fileInfo);
				return;
			}
			
			onErrorMessage(status,fileInfo);
			return;
			
		} catch (Exception e) {
			// Any exception here, including a reply that is not valid JSON, is reported as
			// IO_ERROR.
			onErrorMessage(ErrorCode.IO_ERROR,fileInfo);
			return;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			// The connection is released on every exit from the response handling.
			urlConnection.disconnect();
		}
	
	}


}
