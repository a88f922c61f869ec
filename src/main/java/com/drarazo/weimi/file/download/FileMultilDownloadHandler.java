/*
 * Runs file downloads on a thread pool and ties each one to a list row view, pushing its progress
 * onto that row's ProgressBar and into a sticky broadcast. download records a view-to-FID binding
 * in a weak synchronized map and submits a PutAndSetWorker. That worker runs
 * FileMultilDownloadWoker with a listener whose callbacks hop onto the row's Activity UI thread
 * through ViewRunable. View updates recheck the binding first, so a recycled row never shows
 * another file's progress.
 */
package com.drarazo.weimi.file.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.upload.db.WeiMiFileUploadHolder;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.timeline.TimeLineInfoMaster;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.calrelor.sptas.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bu.android.misc.StringUtils;

/**
 * 存储多个文件并显示多个下载界面
 */
public class FileMultilDownloadHandler {

	/**
	 * Status codes sent in the broadcast's "status" extra; setProgress derives them from the
	 * progress value.
	 */
	public static final int DW_SUCS = 1;
	public static final int DW_LOADING = 2;
	public static final int DW_ERROR = 3;

	/** Map 存储 View 注意ListView的重用问题 */
	private Map<View, String> convertViews = Collections
			.synchronizedMap(new WeakHashMap<View, String>());

	/** 多线程 */
	private ExecutorService executorService;
	/**
	 * Passed to the worker to build the download URL and to UdpNetworkCommUtils when a download
	 * succeeds.
	 */
	private String session = "";

	public FileMultilDownloadHandler(String session) {
		this(1, session);
	}

	/**
	 * 
	 * @param threadSize
	 *            必须大于0
	 */
	public FileMultilDownloadHandler(int threadSize, String session) {
		// Core and maximum are both threadSize and the queue is unbounded, so extra downloads wait
		// instead of being rejected; a threadSize of 0 or less makes ThreadPoolExecutor throw
		// IllegalArgumentException.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(threadSize,
				threadSize, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// Idle threads end after 60 seconds, so a handler with nothing to do keeps no threads
		// alive.
		pool.allowCoreThreadTimeOut(true);
		this.executorService = pool;
		this.session = session;
	}

	public void download(WeiMiFileInfo fileDownloadInfo, View convertView) {

		// With no FID there is nothing to bind or fetch, so the view keeps whatever binding it
		// had.
		if (StringUtils.isEmpty(fileDownloadInfo.getFID())) {
			return;
		}

		// Store FID and convertView in Map
		convertViews.put(convertView, fileDownloadInfo.getFID());
		// The binding must be stored before submitting, because the worker checks it first; items
		// whose STATE is not 0 only get their binding updated.
		if (fileDownloadInfo.getSTATE() == 0) {
			addQueuePutImage(fileDownloadInfo, convertView);
		}
		// Clears any earlier cancel mark for this FID, for queued and non-queued items alike.
		remove(fileDownloadInfo);

	}

	public void remove(WeiMiFileInfo fileDownloadInfo) {
		FileMultilDownloadWoker.remove(fileDownloadInfo);
	}

	public void cancle(WeiMiFileInfo fileDownloadInfo) {
		FileMultilDownloadWoker.cancle(fileDownloadInfo);
	}

	private void addQueuePutImage(WeiMiFileInfo fileDownloadInfo,
			View convertView) {
		MapInfo mapInfo = new MapInfo(fileDownloadInfo, convertView);
		executorService.submit(new PutAndSetWorker(mapInfo));
	}

	/**
	 * Runs on the UI thread. Examples: 100 gives DW_SUCS, 57 gives DW_LOADING, and 0 or -1
	 * (failure) gives DW_ERROR. The sticky broadcast stays available to receivers registered
	 * later.
	 */
	private void setProgress(MapInfo mapInfo, int progress) {
		if (!convertViewReused(mapInfo)) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.up_progrs_bar = (ProgressBar) mapInfo.convertView
					.findViewById(R.id.up_progrs_bar);
			viewHolder.up_progrs_bar.setProgress(progress);
			int status;
			if (progress >= 100) {
				status = DW_SUCS;
			} else if (progress > 0 && progress < 100) {
				status = DW_LOADING;
			} else {
				status = DW_ERROR;
			}

			Intent intent = new Intent(
					"com.drarazo.com.file.download_ACTION");
			Bundle bundle = new Bundle();
			bundle.putSerializable("fileInfo", mapInfo.weimiFileInfo);
			bundle.putInt("status", status);
			bundle.putInt("progress", progress);
			intent.putExtras(bundle);
			WeiMiApplication.getApplication().sendStickyBroadcast(intent);
		}
	}

	/**
	 * True when the weak map has dropped the view or the view is now bound to another FID. For
	 * example, a row showing file A that is scrolled to show file B maps to B, so A's callbacks
	 * skip it.
	 */
	private boolean convertViewReused(MapInfo mapInfo) {
		String fid = convertViews.get(mapInfo.convertView);
		return (fid == null || !fid.equals(mapInfo.weimiFileInfo.getFID()));
	}

	/** Runs the download of one item off the UI thread */
	private class PutAndSetWorker implements Runnable {

		private MapInfo mapInfo = null;;

		public PutAndSetWorker(MapInfo mapInfo) {
			this.mapInfo = mapInfo;
		}

		@Override
		public void run() {
			// The row may have been rebound while this task waited in the queue.
			if (convertViewReused(this.mapInfo)) {
				return;
			}

			FileMultilDownloadWoker fileDownloadWorker = new FileMultilDownloadWoker(
					new FileDownloadListener() {

						@Override
						public void onSuccess(final WeiMiFileInfo fileInfo) {

							// The view's context must be an Activity, or this cast throws
							// ClassCastException.
							Activity activity = (Activity) mapInfo.convertView
									.getContext();
							// Persisting the file and sending the UDP message do not depend on the
							// row, so this runnable has no reuse check.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 下载成功
									fileInfo.setSTATE(WeiMiFileInfo.STATE_DOWNLOAD);
									WeiMiFileUploadHolder.saveOrUpdate(
											fileInfo, fileInfo.getCUID());

									// 发送消息
									final TimeLineInfo timeLineInfo = TimeLineHolder
											.query(fileInfo.getTARGET_SUB_ID(),
													fileInfo.getCUID(),
													TimeLineInfoMaster.TimeLineType.DOCS);
									if (null != timeLineInfo) {
										UdpNetworkCommUtils.sendMsgTo4Docs(
												session,
												fileInfo.getTARGET_ID(),
												fileInfo,
												timeLineInfo
														.getSerialNumber());
									}

								}
							});

							// Posted after the save runnable, so the UI thread saves the record
							// before the bar shows 100.
							activity.runOnUiThread(new ViewRunable(mapInfo,
									100));
						}

						@Override
						public void onProgress(int progerss,
								WeiMiFileInfo fileInfo) {
							if (!convertViewReused(mapInfo)) {
								Activity activity = (Activity) mapInfo.convertView
										.getContext();
								activity.runOnUiThread(new ViewRunable(mapInfo,
										progerss));
							}
						}

						@Override
						public void onFailed(int errorcode,
								WeiMiFileInfo fileInfo) {
							if (!convertViewReused(mapInfo)) {
								Activity activity = (Activity) mapInfo.convertView
										.getContext();
								// -1 makes setProgress report DW_ERROR.
								activity.runOnUiThread(new ViewRunable(mapInfo,
										-1));
							}
						}
					});
			// Blocks this pool thread until the download ends; the listener's callbacks fire on
			// this thread.
			fileDownloadWorker.download(session, mapInfo.weimiFileInfo);

		}
	}

	private class ViewRunable implements Runnable {

		private MapInfo mapInfo;
		private int progress;

		public ViewRunable(MapInfo mapInfo, int progress) {
			this.mapInfo = mapInfo;
			this.progress = progress;
		}

		@Override
		public void run() {

			// Checked again because the row can be rebound between posting this runnable and
			// running it.
			if (!convertViewReused(mapInfo)) {
				setProgress(mapInfo, progress);
			}

		}

	}

	/**
	 * setProgress creates a new holder on every update and looks up the bar each time.
	 */
	class ViewHolder {

		ProgressBar up_progrs_bar;

	}

	/**
	 * Pairs the file with the view it was bound to when the task was submitted.
	 */
	private class MapInfo {

		public WeiMiFileInfo weimiFileInfo;
		public View convertView;

		public MapInfo(WeiMiFileInfo fileDownloadInfo, View convertView) {
			this.weimiFileInfo = fileDownloadInfo;
			this.convertView = convertView;
		}
	}

}
