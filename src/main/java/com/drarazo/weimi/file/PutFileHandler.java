/*
 * Uploads byte arrays to a file server as multipart POST bodies, each upload on a new thread
 * running FilePutWorker. A caller picks the target in one of three ways: a WebPathType plus fid
 * and session that UrlHolder turns into a PUT URL, an explicit URL, or every PUT_FILE cache entry
 * for a cuid, uploaded in turn on a single thread. Start, progress, success and failure go to the
 * PutFileView. They are posted through a Handler on the given Looper, or, when there is no Looper,
 * called directly on the upload thread.
 */
package com.drarazo.weimi.file;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.tcp.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.bu.android.misc.FileHolder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件服务器操作API
 */

public class PutFileHandler implements FileMaster {
	
	/**
	 * Null when built without a Looper; the worker then calls _view directly from its own thread.
	 */
	private Handler _handler = null;

	private PutFileView _view = null;
	
	
	public PutFileHandler(PutFileView fileView){
		super();
		
		this._view = fileView;
	}

	
	public PutFileHandler(Looper looper, PutFileView fileView) {
		super();
		
		this._view = fileView;
		// Turns worker messages back into PutFileView calls on the Looper's thread; msg.obj
		// carries the fid and arg1 carries the percent or the error code.
		this._handler = new Handler(looper, new Handler.Callback(){	

			@Override
			public boolean handleMessage(Message msg) {
				
				// These codes must match those FilePutWorker sends.
				switch( msg.what ){
					case ON_START:
						if( PutFileHandler.this._view != null){
							PutFileHandler.this._view.onStart(msg.obj.toString());
						}
						break;
					case PROGRESS:
						if( PutFileHandler.this._view != null){
							PutFileHandler.this._view.onProgress(msg.obj.toString(), msg.arg1);
						}
						break;
					case SUCCESS:
						if( PutFileHandler.this._view != null){
							PutFileHandler.this._view.onSuccess(msg.obj.toString());
						}
						break;
					case FAILED:
						if( PutFileHandler.this._view != null){
							PutFileHandler.this._view.onError(msg.arg1);
						}
						break;
				}
					
				// Returning false lets the Handler also run its own handleMessage, which does
				// nothing for a plain Handler.
				return false;
			}
		});
	
	}
	

	public void putFile4Head(String fid, String session, byte[] datas) {
		  todoPutFile(WebPathType.HEAD, fid, session, datas);
	}

	
	
	public void putFile4Event(String fid, String session, byte[] datas) {
		todoPutFile(WebPathType.MATTER, fid, session, datas);
	}

	public void putFile4Act(String fid, String session, byte[] datas) {
		 todoPutFile(WebPathType.ACT, fid, session, datas);
	}
	
	public void putFile4Chat(String fid, String session, byte[] datas) {
		 todoPutFile(WebPathType.CHAT, fid, session, datas);
	}
	
	
	
	/**
	 * Each call starts its own thread, so several uploads can run at once and finish in any order.
	 */
	private void todoPutFile(WebPathType pathType, String fid, String session, byte[] datas){
		 PutObjInfo putObjInfo = new PutObjInfo(pathType, fid, session, datas);
		 Thread bbsThread = new Thread(new FilePutWorker( putObjInfo ));
		 bbsThread.start();
	}
	
	
	public void putFile4URL(String fid, String url, byte[] datas){
		
		 PutObjInfo putObjInfo = new PutObjInfo(fid, url, datas);
		 Thread bbsThread = new Thread(new FilePutWorker( putObjInfo ));
		 bbsThread.start();
		
	}
	
	
	
	public void putFile4FileCache( String cuid){
		 
		 // Each entry supplies its id as the fid, its body as the upload URL and its header as the
		 // path of the file whose bytes are sent.
		 List<CacheInfo> cacheInfos = CacheInfoHolder.queryAll(cuid, CacheType.PUT_FILE);
		 if( cacheInfos == null || cacheInfos.isEmpty() || cacheInfos.size() <= 0){
			 return;
		 }
		 List<PutObjInfo> putObjInfos =  new ArrayList<PutObjInfo>();
 		 for( CacheInfo cacheInfo : cacheInfos ){
 			PutObjInfo putObjInfo = new PutObjInfo(cacheInfo.getId(), cacheInfo.getBody(), FileHolder.getBytesFromFile(new File( cacheInfo.getHeader())));
 			putObjInfos.add(putObjInfo);
 		 }
 		 // One thread uploads all cached entries in list order. An IOException or a bad reply is
 		 // reported for that entry, and the loop moves on to the next.
 		 new Thread(new FilePutWorker( putObjInfos)).start();
	}
	
	
	
	private class FilePutWorker implements Runnable {
		
		
		List<PutObjInfo> putObjInfos = new ArrayList<PutFileHandler.PutObjInfo>();

		FilePutWorker( PutObjInfo putObjInfo){
			super();
			this.putObjInfos.clear();
			this.putObjInfos.add(putObjInfo);
		}
		
		FilePutWorker( List<PutObjInfo> putObjInfos){
			super();
			// The caller's list is kept, not copied, and is iterated when run starts.
			this.putObjInfos = putObjInfos;
		}

		/**
		 * Sends through the Handler when one exists, otherwise calls the view on this worker
		 * thread; onStart and onProgress follow the same rule.
		 */
		private void onError( int errorCode ){

			if (PutFileHandler.this._handler != null) {

				Message msg = new Message();
				msg.what = FAILED;
				msg.arg1 = errorCode;
				PutFileHandler.this._handler.sendMessage(msg);

			} else if (PutFileHandler.this._view != null) {

				PutFileHandler.this._view.onError(errorCode);
			}
		}

		private void onStart(String fid) {

			if (PutFileHandler.this._handler != null) {

				Message msg = new Message();
				msg.what = ON_START;
				msg.obj = fid;
				PutFileHandler.this._handler.sendMessage(msg);

			} else if (PutFileHandler.this._view != null) {

				PutFileHandler.this._view.onStart(fid);
			}
		}

		private void onProgress(String fid, int newProgerss) {

			if (PutFileHandler.this._handler != null) {

				Message msg = new Message();
				msg.what = PROGRESS;
				msg.arg1 = newProgerss;
				msg.obj = fid;
				PutFileHandler.this._handler.sendMessage(msg);

			} else if (PutFileHandler.this._view != null) {

				PutFileHandler.this._view.onProgress(fid, newProgerss);
			}

		}

		@Override
		public void run() {
			 
			for( PutObjInfo putObjInfo : putObjInfos ){
				realyPut(putObjInfo);
			}
		} 
		
		
		/**
		 * Runs three phases, each of which ends the upload with onError on failure: open and
		 * configure the connection, stream the multipart body with progress, then read and check
		 * the JSON reply.
		 */
		private void realyPut(PutObjInfo putInfo){
			
			onStart(putInfo.fid);
			WeiMiLog.w("PUT_FILE_UTL", putInfo.url);

			// 分界线标识
			String boundary = String.format(Locale.CHINA,
					"r%07d", Calendar.getInstance().getTimeInMillis()); 
			HttpURLConnection urlConnection = null;
			try {
				// 构造URL链接
				URL url = new URL(putInfo.url);
				// 建立网络连接
				urlConnection = (HttpURLConnection) url.openConnection();
				// 设置请求头的连接类型为支持文件类型的表单
				urlConnection.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);
				// 连接超时6秒
				urlConnection.setConnectTimeout(6000);
				// A read that stalls for more than 2 seconds fails with an IOException, which is
				// reported as IO_EXCEPTION.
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

			// The part header opens with the same boundary as the Content-Type header: "r"
			// followed by the current time in milliseconds, zero-padded to at least seven digits.
			StringBuilder buffer = new StringBuilder();
			buffer.append("--" + boundary + "\r\n");
			buffer.append("Content-Disposition: form-data; name=\"file\"; filename=\"file\"\r\n");
			buffer.append("Content-Type: application/octet-stream; charset=utf-8\r\n\r\n");
			try {
				OutputStream os = urlConnection.getOutputStream();
				os.write(buffer.toString().getBytes());
				// datas must be non-null, since its length is read without a check.
				int bodyBytesLength = putInfo.datas.length;
				// Splits the body into about ten slices. With 25 bytes each slice is 2 bytes and
				// count is 13, giving 12 full slices plus one of 1 byte. Under 10 bytes each byte
				// is its own slice, and an empty array sends no slice and jumps straight to 100.
				int bodyMaxSize = bodyBytesLength / 10;
				if( bodyMaxSize == 0){ bodyMaxSize = 1; }
					
				int count = bodyBytesLength % bodyMaxSize == 0 ? bodyBytesLength
						/ bodyMaxSize : (bodyBytesLength / bodyMaxSize) + 1;
				
				for (int i = 0; i < count; i++) {
					
					byte[ ] bys = null;
					int index = i * bodyMaxSize;
					
					bys = new byte[bodyMaxSize];
					if (i != count - 1) {
						arraycopy(bys, putInfo.datas, index, bys.length);
					} else {
						// 最后一块只写剩余的字节
						bys = new byte[bodyBytesLength - index];
						arraycopy(bys, putInfo.datas, index, bodyBytesLength - index);
					}
					
					os.write(bys);

					// i is always below count, so progress equals i. With count 13 the reports are
					// 0, 7, 15 … 92, then 100 after the loop.
					int progress = i % count;
					onProgress(putInfo.fid, progress * 100 / count);
				}
				onProgress(putInfo.fid, 100);
				String end = "\r\n--" + boundary + "--" + "\r\n";
				os.write(end.getBytes());
				os.flush();
				os.close();

			} catch (IOException e) {
				urlConnection.disconnect();
				onError(ErrorCode.IO_EXCEPTION.index);
				return;
			}
			
			try {
				int status = urlConnection.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					// A non-200 HTTP status is passed on as the error code, so onError may receive
					// an HTTP status, a server rst value or IO_EXCEPTION.index.
					onError(status);
					return;
				}

				InputStream is = urlConnection.getInputStream();
				// The connection is already open after getInputStream, so this connect call is
				// ignored.
				urlConnection.connect();
				// 将页面全部内容读入流
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// 页面读入缓存
				byte[] buf = new byte[1024];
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
				// The upload succeeds only when rst equals ErrorCode.SUCCESS.index; any other rst
				// is forwarded as the error code.
				int rst = responseObject.getInt("rst");
				if (rst != ErrorCode.SUCCESS.index) {
					onError(rst);
					return;
				}			
				// onSuccess reports the fid the server returned. A reply without "fid" throws
				// JSONException and becomes an error.
				String fid = responseObject.getString("fid");
				if (PutFileHandler.this._handler != null) {

					Message msg = new Message();
					msg.what = SUCCESS;
					msg.obj = fid;
					PutFileHandler.this._handler.sendMessage(msg);

				} else if (PutFileHandler.this._view != null) {
					PutFileHandler.this._view.onSuccess(fid);
				}
			} catch (IOException e) {
				onError(ErrorCode.IO_EXCEPTION.index);
				
			} catch (JSONException e) {
				// Malformed JSON is logged and reported to the view as an error.
				WeiMiLog.e("TAG", "", e);
				onError(ErrorCode.IO_EXCEPTION.index);
			} finally {
				// Runs after every outcome of this phase, including the early returns above.
				urlConnection.disconnect();
			}
		}

	}

	/**
	 * Copies length bytes from bytes, starting at srcPos, into dest from index 0; the destination
	 * comes first, unlike System.arraycopy.
	 */
	void arraycopy(byte[] dest, byte[] bytes, int srcPos, int length) {
		System.arraycopy(bytes, srcPos, dest, 0, length);
	}
	
	private class PutObjInfo {

		public byte[] datas;
		public String fid;
		public String url;
		
		public PutObjInfo(WebPathType pathType, String fid, String session,
				byte[] datas) {
			super();
			this.datas = datas;
			this.fid = fid;
			// The URL is built for MethodType.PUT from the path type, fid and session.
			this.url = UrlHolder.getUrl(pathType, MethodType.PUT,  fid,  session);
		}

		public PutObjInfo(String fid, String url, byte[] datas) {
			super();
			this.fid = fid;
			this.url = url;
			this.datas = datas;
		}
		
	}

}
