/*
 * Queues file downloads into one cache directory per holder, all through a single
 * DownLoadFileLogic running five worker threads. download() turns a FileInfo into its id and a URL
 * with the session added, and passes it on only the first time that id is seen. downHead4Min
 * builds such a FileInfo for a user's small head image. getInstanse keeps one holder per CacheDir,
 * and the listener it wires in ignores every result.
 */
package com.drarazo.weimi.file;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bu.android.misc.FileHolder;

import com.drarazo.weimi.file.FileCache.CacheDir;

public class DownLoadFileHolder implements DownLoadFileMaster {

	private CacheDir cacheDir;

	public DownLoadFileHolder(final CacheDir cacheDir,
			final OnDownLoadFileListener onDownLoadFileListener) {
		this.cacheDir = cacheDir;
		// The logic is built without a Looper, so its handler stays null and these two callbacks
		// run on a pool worker thread, not on the thread that called download.
		this.downLoadFileLogic = new DownLoadFileLogic(
				new DownLoadFileListener() {

					@Override
					public void onSuccess(String fileName, String url,
							CacheDir cacheDir) {
						onDownLoadFileListener.onSuccess(fileName, url,
								cacheDir);
					}

					@Override
					public void onError(int error, String msg) {
						onDownLoadFileListener.onError(error, msg);
					}
				}, 5);
	}

	private DownLoadFileLogic downLoadFileLogic;

	/**
	 * 下载 用户头像
	 * 
	 * @param uid
	 * @param session
	 */
	public void downHead4Min(String uid, String session) {
		// The URL carries no session yet; download() adds it through getWebURL(session).
		String fid = FileHolder.HeadIConConfig.FileNameHolder.getMinFileName(uid);
		FileInfo fileInfo = new FileInfo(fid,
				UrlHolder.getUrlnoSession4get(WebPathType.HEAD, fid),
				FileInfo.FileType.IMAGE);
		download(fileInfo, session);
	}

	/**
	 * Ids already handed to the logic by this holder. The set is only ever added to, so a later
	 * request for the same id is dropped, whether the first download succeeded or failed.
	 */
	private Set<String> fids = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * 下载文件
	 */
	public void download(FileInfo fileInfo, String session) {
		// Set.add returns false for an id already present, which is what skips the repeat; a null
		// FileInfo is ignored without any callback.
		if (fileInfo != null && fids.add(fileInfo.getId())) {
			downLoadFileLogic.download(fileInfo.getId(),
					fileInfo.getWebURL(session), cacheDir);
		}
	}

	/**
	 * EnumMap keyed by cache directory; reads and writes happen only inside the synchronized
	 * getInstanse.
	 */
	private static Map<CacheDir, DownLoadFileHolder> instanses = new EnumMap<CacheDir, DownLoadFileHolder>(CacheDir.class);

	/**
	 * One instance per cache dir, built by the first call for that dir with empty callbacks.
	 */
	public static synchronized DownLoadFileHolder getInstanse(final CacheDir cacheDir) {
		DownLoadFileHolder instanse = instanses.get(cacheDir);
		if (instanse == null) {
			instanse = new DownLoadFileHolder(cacheDir,
					new OnDownLoadFileListener() {
						@Override
						public void onSuccess(String fileName, String url,
								CacheDir cacheDir) {
						}

						@Override
						public void onError(int error, String msg) {
						}
					});
			instanses.put(cacheDir, instanse);
		}
		return instanse;
	}

	public interface OnDownLoadFileListener {

		void onSuccess(String fileName, String url, CacheDir cacheDir);

		void onError(int error, String msg);
	}

}
