/*
 * Uploads files in the failed state on a background pool and mirrors their progress onto
 * ProgressBars that list adapters recycle. upload binds each bar to the file's LOC in a weak map
 * and queues a worker at most once per LOC. The worker hands the file to FileMultilWoker, whose
 * listener posts ViewRunable tasks to the UI thread. Every UI step re-checks the map, so a bar
 * rebound to another file stops getting this file's updates. Each applied update also goes out as
 * a sticky broadcast with the file, status and progress.
 */
package com.drarazo.weimi.file.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.upload.db.WeiMiFileUploadHolder;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.timeline.TimeLineInfoMaster;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bu.android.misc.StringUtils;

public class FileMultiPartHandler {

	/**
	 * Weak keys let discarded bars drop out without removal; each value is the LOC the bar shows
	 * now, and the last put for a bar wins.
	 */
	private Map<ProgressBar, String> progressBars;
	private ExecutorService executorService;
	// LOCs whose upload is queued or running.
	private final Set<String> queuedLocs = Collections.synchronizedSet(new HashSet<String>());

	public static final int UP_SUCS = 1;
	public static final int UP_LOADING = UP_SUCS + 1;
	public static final int UP_ERROR = UP_LOADING + 1;
	private String session = "";

	public FileMultiPartHandler(String session) {
		this(1, session);
	}

	public FileMultiPartHandler(int threadSize, String session) {
		progressBars = Collections.synchronizedMap(new WeakHashMap<ProgressBar, String>());
		// Core and maximum are both threadSize over an unbounded queue, so extra uploads wait
		// rather than add threads; with the default of 1 they run one after another.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(threadSize,
				threadSize, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		executorService = pool;
		this.session = session;
	}

	public void upload(WeiMiFileInfo fileUploadInfo, ProgressBar progressBar) {
		if (!StringUtils.isEmpty(fileUploadInfo.getLOC())) {
			// The bar is rebound on every call, even for uploaded files, so a stale worker for the
			// old LOC sees a mismatch and stops.
			this.progressBars.put(progressBar, fileUploadInfo.getLOC());
			// Set.add returns false when the LOC is already queued or running, so a repeat call
			// while in flight submits no second worker.
			if (fileUploadInfo.getSTATE() == WeiMiFileInfo.STATE_FAILURE && queuedLocs.add(fileUploadInfo.getLOC()))
				addQueuePutImage(fileUploadInfo, progressBar);
		}
	}

	private void addQueuePutImage(WeiMiFileInfo fileUploadInfo, ProgressBar progressBar) {
		executorService.submit(new PutAndSetWorker(new MapInfo(fileUploadInfo, progressBar)));
	}

	private void setProgress(MapInfo mapInfo, int progress) {
		if (!progressBarReused(mapInfo)) {
			ProgressBar progressBar = mapInfo.progressBar;
			progressBar.setProgress(progress);
			int status = UP_LOADING;
			// Example: 100 gives UP_SUCS (1), 37 gives UP_LOADING (2), and 0, which onFailed
			// posts, gives UP_ERROR (3).
			if (progress >= 100) {
				status = UP_SUCS;
			} else if (progress > 0 && progress < 100) {
				status = UP_LOADING;
			} else {
				status = UP_ERROR;
			}
			// 发送广播
			Intent intent = new Intent("com.drarazo.com.file.upload_ACTION");
			Bundle bundle = new Bundle();
			bundle.putSerializable("fileInfo", mapInfo.fileUploadInfo);
			bundle.putInt("status", status);
			bundle.putInt("progress", progress);
			intent.putExtras(bundle);
			WeiMiApplication.getApplication().sendStickyBroadcast(intent);
		}
	}

	// 判断progressBar是否被重用,因为convertView是重用的
	private boolean progressBarReused(MapInfo mapInfo) {
		// Null means the bar was never registered or was collected; like a different LOC, it
		// counts as reused and the caller stops.
		String fid = this.progressBars.get(mapInfo.progressBar);
		if (fid == null || !fid.equals(mapInfo.fileUploadInfo.getLOC()))
			return true;// 返回true终端流程
		return false;
	}

	private class MapInfo {
		public WeiMiFileInfo fileUploadInfo;
		public ProgressBar progressBar;

		public MapInfo(WeiMiFileInfo fileUploadInfo, ProgressBar progressBar) {
			this.fileUploadInfo = fileUploadInfo;
			this.progressBar = progressBar;
		}
	}

	private class PutAndSetWorker implements Runnable {

		private MapInfo mapInfo = null;

		public PutAndSetWorker(MapInfo mapInfo) {
			this.mapInfo = mapInfo;
		}

		@Override
		public void run() {
			// A worker whose bar was rebound while queued skips the upload and only releases its
			// LOC.
			if (!progressBarReused(mapInfo)) {
				FileUploadListener listener = new FileUploadListener() {

					@Override
					public void onSuccess(final WeiMiFileInfo fileInfo) {
						// The bar's context must be an Activity; these callbacks arrive on the
						// pool thread, hence runOnUiThread.
						Activity activity = (Activity) mapInfo.progressBar
								.getContext();
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								fileInfo.setSTATE(WeiMiFileInfo.STATE_SUCCESS);
								queuedLocs.remove(mapInfo.fileUploadInfo.getLOC());
								WeiMiFileUploadHolder
										.saveOrUpdate(fileInfo,
												fileInfo.getCUID());

								TimeLineInfo timeLineInfo = TimeLineHolder
										.query(fileInfo.getTARGET_SUB_ID(),
												fileInfo.getCUID(),
												TimeLineInfoMaster.TimeLineType.DOCS);
								if (timeLineInfo != null)
									UdpNetworkCommUtils.sendMsgTo4Docs(
											FileMultiPartHandler.this.session,
											fileInfo.getTARGET_ID(), fileInfo,
											timeLineInfo.getSerialNumber());
							}
						});

						// The UI thread runs posted tasks in order, so the bar reaches 100 only
						// after the state is saved.
						activity.runOnUiThread(new ViewRunable(mapInfo, 100));
					}

					@Override
					public void onProgress(int progerss,
							WeiMiFileInfo fileInfo) {
						if (!progressBarReused(mapInfo)) {
							int i = progerss;
							// Values above 100 are lowered by 0 to 2, e.g. 102 shows as 100 to
							// 102.
							if (i > 100)
								i = progerss
										- (new Random().nextInt(3));
							Activity activity = (Activity) mapInfo.progressBar
									.getContext();
							activity.runOnUiThread(new ViewRunable(mapInfo, i));
						}
					}

					@Override
					public void onFailed(int errorcode,
							WeiMiFileInfo fileInfo) {
						// Released before the reuse check so the file can be queued again even if
						// its bar now shows another file.
						queuedLocs.remove(mapInfo.fileUploadInfo.getLOC());
						if (!progressBarReused(mapInfo)) {
							Activity activity = (Activity) mapInfo.progressBar
									.getContext();
							activity.runOnUiThread(new ViewRunable(mapInfo, 0));
						}
					}
				};
				// 执行上传
				FileMultilWoker FileMultilWoker = new FileMultilWoker(
						listener);
				FileMultilWoker.upload(
						FileMultiPartHandler.this.session, mapInfo.fileUploadInfo);
			} else {
				queuedLocs.remove(mapInfo.fileUploadInfo.getLOC());
			}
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
			// Checked again because the bar may be rebound between posting and running.
			if (!progressBarReused(mapInfo)) {
				setProgress(mapInfo, progress);
			}
		}
	}
}
