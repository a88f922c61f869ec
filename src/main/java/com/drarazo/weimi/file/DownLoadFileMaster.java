/*
 * Downloads files into the cache directories on a fixed-size thread pool and reports each outcome
 * through a DownLoadFileListener. Requests go from download() or the template helpers to addQueue,
 * which wraps them in a DownLoadInfo and a FileLoadWorker. The worker's getFile checks the target
 * path, then either uses a non-empty cached file or fetches the URL into that file. Results reach
 * the listener directly on the worker thread or, when a Looper was given, as SUCCESS or FAILED
 * messages handled on that Looper's thread.
 */
package com.drarazo.weimi.file;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.file.FileCache.CacheDir;
import com.drarazo.weimi.tcp.ErrorCode;
import com.drarazo.weimi.matter.tmpl.MatterTmplInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;

//做缓存 图片   导航等 网络数据
public interface DownLoadFileMaster {

	/**
	 * Used as Message.what values between worker threads and the handler.
	 */
	public final static int SUCCESS = 0;
	public final static int FAILED = 1;

	public interface DownLoadFileListener {

		void onSuccess(String fileName, String url, CacheDir cacheDir);

		void onError(int error, String msg);
	}

	public static class DownLoadFileLogic {
		private FileCache fileCache;

		DownLoadFileListener listener;
		private Handler handler;

		public DownLoadFileLogic(Looper looper, DownLoadFileListener listener,
				int threadSize) {
			fileCache = new FileCache();
			this.listener = listener;
			// Callbacks are moved onto the given Looper's thread; returning false lets the
			// Handler's own handleMessage run afterwards as well.
			handler = new Handler(looper, new Handler.Callback() {

				@Override
				public boolean handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case DownLoadFileMaster.SUCCESS:
						DownLoadFileMaster.DownLoadFileLogic.DownLoadInfo downLoadInfo = (DownLoadFileMaster.DownLoadFileLogic.DownLoadInfo) msg.obj;
						DownLoadFileLogic.this.listener.onSuccess(
								downLoadInfo.fileName, downLoadInfo.url,
								downLoadInfo.cacheDir);
						break;
					case DownLoadFileMaster.FAILED:
						// For failures, arg1 holds the error index and obj the description, as
						// packed by onFailureMessage.
						DownLoadFileLogic.this.listener.onError(msg.arg1,
								msg.obj.toString());
						break;
					}

					return false;
				}
			});
			// Core and maximum size are both threadSize, and the queue is unbounded, so extra
			// requests wait rather than being rejected; threadSize must be at least 1 or the
			// constructor throws.
			ThreadPoolExecutor pool = new ThreadPoolExecutor(threadSize,
					threadSize, 60L, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
			// Lets even core threads exit after 60 idle seconds, so an unused pool holds no
			// threads.
			pool.allowCoreThreadTimeOut(true);
			executorService = pool;
		}

		/**
		 * No handler is created here, so every callback runs on the worker thread that did the
		 * download.
		 */
		public DownLoadFileLogic(DownLoadFileListener listener, int threadSize) {
			fileCache = new FileCache();
			this.listener = listener;
			ThreadPoolExecutor pool = new ThreadPoolExecutor(threadSize,
					threadSize, 60L, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
			pool.allowCoreThreadTimeOut(true);
			executorService = pool;
		}

		private ExecutorService executorService;

		public void download(String fileName, String url, CacheDir cacheDir,
				boolean force) {

			// An empty file name is dropped silently, with neither success nor error reported.
			if (!StringUtils.isEmpty(fileName)) {
				addQueue(fileName, url, cacheDir, force);
			}

		}
		public void download(String fileName, String url, CacheDir cacheDir) {
			// Not forced, so a non-empty file already in the cache is reported as success without
			// any network access.
			download(fileName, url, cacheDir, false);
		}

		public void  downloadHuaXuTmpl(String id){
			File tmpl_html = new File(FileHolder.HuaXuTmplRs
					.getHtml_url4Local(id));
			// The zip is queued only while the unpacked html is absent, and it is stored under
			// MATTER_TMPL_ZIP.
			if (!tmpl_html.exists()) {
				// 需要下载 zip
				String filename = id + ".zip";
				String urlpath = WeiMiApplication
						.getMatterTemplateBossFormat(FileHolder.HuaXuTmplRs.getZip_url4Rs(id));
		 
				download(filename, urlpath, CacheDir.MATTER_TMPL_ZIP, true);
			}
		}
		/**
		 * 自动执行下载
		 */
		public boolean downloadActsTmpl(String id) {
			// Returns true when a download was queued, not when it has finished; completion
			// arrives through the listener.
			boolean downloading = false;
			File tmpl_html = new File(FileHolder.ActsTmplRs
					.getHtml_url4Local(id));
			if (!tmpl_html.exists()) {
				// 需要下载 zip
				String filename = id + ".zip";
				String urlpath = WeiMiApplication
						.getMatterTemplateBossFormat(FileHolder.ActsTmplRs.getZip_url4Rs(id));
				download(filename, urlpath, CacheDir.ACTS_TMPL_ZIP, true);
				downloading = true;
			}
			return downloading;
		}

		public void downloadMatterTmpl(String id) {
			File tmpl_html = new File(FileHolder.MatterTmplRs
					.getHtml_url4Local(id));
			if (!tmpl_html.exists()) {
				// 需要下载 zip
				String filename = id + ".zip";
				String urlpath = WeiMiApplication
						.getMatterTemplateBossFormat(FileHolder.MatterTmplRs.getZip_url4Rs(id));

				download(filename, urlpath, CacheDir.MATTER_TMPL_ZIP, true);
			}
		}

		public void downloadMatterTmpl(MatterTmplInfo tmpl) {
			String id = tmpl.getId();
			// A download is skipped only when the template is marked downloaded and its html
			// exists; both other cases force a fresh zip download.
			if (!tmpl.isDownload()) {
				// 没有 下载
				String filename = id + ".zip";
				String urlpath = WeiMiApplication
						.getMatterTemplateBossFormat(FileHolder.MatterTmplRs.getZip_url4Rs(id));

				download(filename, urlpath, CacheDir.MATTER_TMPL_ZIP, true);
			} else {
				// 已下载
				File tmpl_html = new File(FileHolder.MatterTmplRs
						.getHtml_url4Local(id));
				if (!tmpl_html.exists()) {
					// 需要下载 zip
					String filename = id + ".zip";
					String urlpath = WeiMiApplication
							.getMatterTemplateBossFormat(FileHolder.MatterTmplRs
									.getZip_url4Rs(id));
					download(filename, urlpath, CacheDir.MATTER_TMPL_ZIP, true);
				}

			}
		}

		public boolean downloadMatterTmpl4Deleted(MatterTmplInfo tmpl) {
			boolean needDownload = false;
			String id = tmpl.getId();
			File tmpl_html = new File(FileHolder.MatterTmplRs
					.getHtml_url4Local(id));
			// True when the local html is missing, which is also the value returned to say that a
			// download was queued.
			needDownload = tmpl_html.exists() ? false : true;
			if (needDownload) {// 需要下载 zip
				String filename = id + ".zip";
				String urlpath = WeiMiApplication
						.getMatterTemplateBossFormat(FileHolder.MatterTmplRs
								.getZip_url4Rs(id));
				download(filename, urlpath, CacheDir.MATTER_TMPL_ZIP, true);
			}

			return needDownload;
		}

		private void addQueue(String fileName, String url, CacheDir cacheDir,
				boolean force) {
			// Each request becomes one task; the work runs later on a pool thread, not during this
			// call.
			executorService.submit(new FileLoadWorker(new DownLoadInfo(
					fileName, url, cacheDir, force)));
		}

		private class FileLoadWorker implements Runnable {
			DownLoadInfo downLoadInfo;

			FileLoadWorker(DownLoadInfo downLoadInfo) {
				super();
				this.downLoadInfo = downLoadInfo;
			}

			@Override
			public void run() {
				getFile(downLoadInfo);
			}
		}

		/**
		 * Carries one request from the caller to the worker and then, as Message.obj, to the
		 * handler.
		 */
		class DownLoadInfo implements Serializable {
			private static final long serialVersionUID = -3337414120713210836L;
			public String fileName;
			public String url;
			public CacheDir cacheDir;
			public boolean force = false;

			public DownLoadInfo(String fileName, String url, CacheDir cacheDir,
					boolean force) {
				super();
				this.fileName = fileName;
				this.url = url;
				this.cacheDir = cacheDir;
				this.force = force;
			}

		}

		private void onSuccessMessage(DownLoadInfo downLoadInfo) {
			// With no handler the listener is called directly on the current worker thread.
			if (handler == null) {
				listener.onSuccess(downLoadInfo.fileName, downLoadInfo.url,
						downLoadInfo.cacheDir);
			} else {
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = downLoadInfo;
				handler.sendMessage(msg);
			}

		}

		private void onFailureMessage(ErrorCode error) {
			if (handler == null) {
				listener.onError(error.index, error.desc);
			} else {
				// The bundle is empty; all failure data travels in arg1 and obj.
				Bundle bundle = new Bundle();
				Message msg = new Message();
				msg.what = FAILED;
				msg.arg1 = error.index;
				msg.obj = error.desc;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

		}

		/**
		 * Returns true only when some ancestor of the file's canonical path equals the canonical
		 * cache directory; an IOException gives false. Example: base /d/pic and name
		 * "a/../../b.png" resolve to /d/b.png, whose parents /d and / never match. A name of ""
		 * fails too, because the walk starts at the parent of the directory itself.
		 */
		private static boolean isInCacheDir(File file, CacheDir cacheDir) {
			try {
				File base = new File(FileCache.getSavePath("", cacheDir))
						.getCanonicalFile();
				File parent = file.getCanonicalFile().getParentFile();
				while (parent != null) {
					if (parent.equals(base)) {
						return true;
					}
					parent = parent.getParentFile();
				}
			} catch (IOException e) {
			}
			return false;
		}

		private void getFile(DownLoadInfo downLoadInfo) {
			File file = fileCache.getFile(downLoadInfo.fileName,
					downLoadInfo.cacheDir);

			// Names that resolve outside their cache directory are reported as IO_EXCEPTION before
			// any file or network access.
			if (file == null || !isInCacheDir(file, downLoadInfo.cacheDir)) {
				onFailureMessage(ErrorCode.IO_EXCEPTION);
				return;
			}

			// is Cached ?
			if (!downLoadInfo.force && file != null && file.exists()
					&& file.length() > 0) {
				// Cache hit: the file exists with length above zero and force is off.
				onSuccessMessage(downLoadInfo);
			} else { // load file request network
				HttpURLConnection conn = null;
				InputStream is = null;
				OutputStream os = null;
				try {
					URL imageUrl = new URL(downLoadInfo.url);
					conn = (HttpURLConnection) imageUrl
							.openConnection();
					// Connect and read each time out after 30 seconds; an HTTP error status makes
					// getInputStream throw, which ends in the failure branch.
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setInstanceFollowRedirects(true);
					is = conn.getInputStream();
					os = new FileOutputStream(file);
					FileHolder.copyStream(is, os);
					// The stream is closed and nulled before reporting success, so the catch block
					// cannot delete a completed file.
					os.close();
					os = null;
					onSuccessMessage(downLoadInfo);
				} catch (Exception ex) {
					// Only when the output file was opened is it closed and deleted, so a partial
					// download does not later count as a cache hit.
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
						}
						file.delete();
					}
					onFailureMessage(ErrorCode.IO_EXCEPTION);
				} finally {
					// The input stream and connection are released on every path, success or
					// failure.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}

	}

}
