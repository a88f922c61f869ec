/*
 * Runs a single multipart upload synchronously when doRun is called, on whatever thread calls it.
 * It opens a POST connection and streams datas in about ten slices with progress reports. It then
 * reads a JSON reply whose rst must equal ErrorCode.SUCCESS.index before the server's fid is
 * reported. Every event goes to the supplied Handler as a message carrying FileMaster's codes, or
 * straight to the PutFileView when no Handler was given.
 */
package com.drarazo.weimi.file;

import android.os.Handler;
import android.os.Message;

import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.tcp.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PutFileWorker implements FileMaster {

	private Handler _handler = null;

	private PutFileView _view = null;

	private String url;

	private String fid;

	private byte[] datas;

	/**
	 * The handler receives ON_START, PROGRESS, SUCCESS and FAILED messages; the view is called
	 * only when handler is null.
	 */
	public PutFileWorker(String fid, String url, byte[ ] datas,
			Handler handler, PutFileView fileView) {
		super();
		this.url = url;
		this.fid = fid;
		this.datas = datas;
		this._handler = handler;
		this._view = fileView;
	}

	public PutFileWorker(String fid, String url, byte[ ] datas,
			PutFileView fileView) {
		super();
		this.url = url;
		this.fid = fid;
		this.datas = datas;
		this._view = fileView;
	}

	/**
	 * Used on failure paths so that a close error cannot replace the error already being reported.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Destination first, then source and offset; copies into dest from index 0.
	 */
	void arraycopy(byte[ ] dest, byte[ ] bytes, int srcPos, int length) {
		System.arraycopy(bytes, srcPos, dest, 0, length);
	}
	
	private void onError(int errorCode) {

		if (PutFileWorker.this._handler != null) {

			Message msg = new Message();
			msg.what = FAILED;
			msg.arg1 = errorCode;
			PutFileWorker.this._handler.sendMessage(msg);

		} else if (PutFileWorker.this._view != null) {

			PutFileWorker.this._view.onError(errorCode);
		}
	}

	private void onStart(String fid) {

		if (PutFileWorker.this._handler != null) {

			Message msg = new Message();
			msg.what = ON_START;
			msg.obj = fid;
			PutFileWorker.this._handler.sendMessage(msg);

		} else if (PutFileWorker.this._view != null) {

			PutFileWorker.this._view.onStart(fid);
		}
	}

	private void onProgress(String fid, int newProgerss) {

		if (PutFileWorker.this._handler != null) {

			Message msg = new Message();
			msg.what = PROGRESS;
			msg.arg1 = newProgerss;
			msg.obj = fid;
			PutFileWorker.this._handler.sendMessage(msg);

		} else if (PutFileWorker.this._view != null) {
			if (PutFileWorker.this._view != null) {
				PutFileWorker.this._view.onProgress(fid, newProgerss);
			}
		}

	}

	public void doRun() {

		onStart(this.fid);

		// 分界线标识
		String boundary = String.format(Locale.CHINA, "r%07d",
				Calendar.getInstance().getTimeInMillis());

		HttpURLConnection urlConnection = null;
		try {
			// 构造URL链接
			URL url = new URL(this.url);
			// 建立网络连接
			urlConnection = (HttpURLConnection) url.openConnection();
			// 设置请求头的连接类型为支持文件类型的表单
			urlConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			// 连接超时6秒
			urlConnection.setConnectTimeout(6000);
			// A read stalling past 2 seconds raises an IOException, which is reported as
			// IO_EXCEPTION.
			urlConnection.setReadTimeout(2000);
			// 输入可输出
			urlConnection.setDoOutput(true);
			// POST方式提交
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);

		} catch (IOException e) {
			onError(ErrorCode.IO_EXCEPTION.index);
			return;
		}

		StringBuilder buffer = new StringBuilder();
		buffer.append("--" + boundary + "\r\n");
		buffer.append("Content-Disposition: form-data; name=\"file\"; filename=\"file\"\r\n");
		buffer.append("Content-Type: application/octet-stream; charset=utf-8\r\n\r\n");
		OutputStream os = null;
		try {
			os = urlConnection.getOutputStream();
			os.write(buffer.toString().getBytes());
			int bodyBytesLength = this.datas.length;
			// For 100 bytes the slice is 10 bytes and count is 10. Below 10 bytes each slice is
			// one byte, and an empty array writes no slice.
			int bodyMaxSize = bodyBytesLength / 10;
			if (bodyMaxSize == 0) {
				bodyMaxSize = 1;
			}

			int count = bodyBytesLength % bodyMaxSize == 0 ? bodyBytesLength
					/ bodyMaxSize : (bodyBytesLength / bodyMaxSize) + 1;
			for (int i = 0; i < count; i++) {
				int index = i * bodyMaxSize;

				byte[ ] bys = null;
				if (i != count - 1) {
					bys = new byte[bodyMaxSize];
					arraycopy(bys, this.datas, index, bys.length);

				} else {
					// 最后一块只写剩余的字节
					bys = new byte[bodyBytesLength - index];
					arraycopy(bys, this.datas, index, bys.length);
				}
				os.write(bys);

				// Progress is i * 10 here, so 100 bytes report 0, 10 … 90, then 100 after the
				// loop.
				int progress = i % count;
				onProgress(fid, progress * 10);
			}
			onProgress(fid, 100);
			String end = "\r\n--" + boundary + "--" + "\r\n";
			os.write(end.getBytes());
			os.flush();
			os.close();

		} catch (IOException e) {
			// On a write failure the stream and connection are released before the error is
			// reported, and the reply is never read.
			closeQuietly(os);
			urlConnection.disconnect();
			onError(ErrorCode.IO_EXCEPTION.index);
			return;
		}
		
		InputStream is = null;
		try {
			int status = urlConnection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				// A non-200 status is reported as the error code itself.
				onError(status);
				return;
			}

			is = urlConnection.getInputStream();
			// 将页面全部内容读入流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 页面读入缓存
			byte[ ] buf = new byte[1024];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			// 页面转为字符串
			String str = baos.toString();
			JSONObject responseObject = new JSONObject(str);
			// A reply without "rst" is reported as an error, as unparseable JSON is.
			if (!responseObject.has("rst")) {				
				onError(ErrorCode.IO_EXCEPTION.index);
				return;
			}
			
			int rst = responseObject.getInt("rst");
			if (rst != ErrorCode.SUCCESS.index) {
				onError(rst);
				return;
			}
			
			// Shadows the field, so success reports the fid the server returned, not the one
			// passed in.
			String fid = responseObject.getString("fid");

			if (PutFileWorker.this._handler != null) {

				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = fid;
				PutFileWorker.this._handler.sendMessage(msg);

			} else if (PutFileWorker.this._view != null) {
				

				PutFileWorker.this._view.onSuccess(fid);
			}
		} catch (IOException e) {
			onError(ErrorCode.IO_EXCEPTION.index);
			
		} catch (JSONException e) {
			// Unparseable JSON is logged and reported as an error.
			WeiMiLog.e("TAG", "", e);
			onError(ErrorCode.IO_EXCEPTION.index);
		} finally {
			closeQuietly(is);
			// Runs on every path of this phase, including the early returns.
			urlConnection.disconnect();
		}
	}
}
