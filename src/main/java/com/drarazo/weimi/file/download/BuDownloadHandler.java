/*
 * Fetches one URL with an HTTP GET on a new thread and copies the body into the caller's stream.
 * Each buffer read posts a progress call, and the download then ends with one success or failure
 * post. All view calls go through a Handler bound to the looper given to the constructor, so the
 * view runs on that looper's thread and never on the download thread.
 */
package com.drarazo.weimi.file.download;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into the given stream on its own thread; progress, failure and success are
 * posted to the looper's thread.
 */
public class BuDownloadHandler {

	private IBuDownloadView _view;
	private Handler _handler;

	public BuDownloadHandler(IBuDownloadView view, Looper looper) {
		this._view = view;
		this._handler = new Handler(looper);
	}

	public void download(final String url, final OutputStream os) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setInstanceFollowRedirects(true);
					int status = conn.getResponseCode();
					// Any status but 200, even 206 or 304, ends the download; the HTTP status
					// itself is passed as the error code.
					if (status != HttpURLConnection.HTTP_OK) {
						onFailed(status, os);
						return;
					}
					// getContentLength gives -1 when the server sends no length.
					final long total = conn.getContentLength();
					InputStream is = conn.getInputStream();
					byte[] buf = new byte[4096];
					long current = 0;
					int len;
					while ((len = is.read(buf)) != -1) {
						os.write(buf, 0, len);
						current += len;
						// With no known length the total passed equals the bytes so far, e.g. 8192
						// of 8192, so the view cannot show a real fraction.
						onProgress(current, total > 0 ? total : current);
					}
					is.close();
					// The output stream is neither flushed nor closed here; success and failure
					// both hand it to the view.
					onSuccess(os, current);
				} catch (Exception e) {
					// Any exception, a 30 s connect or read timeout included, is reported as
					// ErrorCode.IO_ERROR, not as an HTTP status.
					onFailed(ErrorCode.IO_ERROR, os);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private void onProgress(final long current, final long total) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_view.getResourceProgress(current, total);
			}
		});
	}

	private void onFailed(final int errorCode, final OutputStream os) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_view.getResourceFailed(errorCode, os);
			}
		});
	}

	private void onSuccess(final OutputStream os, final long size) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_view.getResourceSuccess(os, size);
			}
		});
	}

}
