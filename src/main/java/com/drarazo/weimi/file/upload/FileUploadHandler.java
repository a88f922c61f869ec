/*
 * Binds list-item Views rather than bare ProgressBars, keyed by FID instead of LOC. upload
 * registers the view and, for a failed file, submits a worker that hands the file to
 * FileUploadWoker with a listener. The listener's updates run on the UI thread and redraw the
 * item's bar, label and flag icon. No queued set guards this path, so each upload call for a
 * failed file submits another worker.
 */
package com.drarazo.weimi.file.upload;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.upload.db.WeiMiFileUploadHolder;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.timeline.TimeLineInfoMaster;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.calrelor.sptas.R;

import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bu.android.misc.StringUtils;

public class FileUploadHandler {

	/**
	 * Weak keys let recycled views drop out; each maps to the FID it shows now, and the latest put
	 * wins.
	 */
	private Map<View, String> convertViews;
	private ExecutorService executorService;
	private String session = "";

	public FileUploadHandler(String session) {
		this(1, session);
	}

	public FileUploadHandler(int threadSize, String session) {
		convertViews = Collections
				.synchronizedMap(new WeakHashMap<View, String>());
		ThreadPoolExecutor pool = new ThreadPoolExecutor(threadSize,
				threadSize, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		executorService = pool;
		this.session = session;
	}

	public void upload(WeiMiFileInfo fileUploadInfo, View convertView) {
		if (!StringUtils.isEmpty(fileUploadInfo.getFID())) {
			this.convertViews.put(convertView, fileUploadInfo.getFID());
			if (fileUploadInfo.getSTATE() == WeiMiFileInfo.STATE_FAILURE)
				addQueuePutImage(fileUploadInfo, convertView);
		}
	}

	private void addQueuePutImage(WeiMiFileInfo fileUploadInfo, View convertView) {
		executorService.submit(new PutAndSetWorker(new MapInfo(fileUploadInfo,
				convertView)));
	}

	/**
	 * Child views are looked up on every call, so drawing always targets the layout the view holds
	 * now.
	 */
	void setProgress(MapInfo mapInfo, int progress) {
		if (!convertViewReused(mapInfo)) {
			ViewHolder viewHolder = new ViewHolder();
			View convertView = mapInfo.convertView;
			viewHolder.up_img = (ImageView) convertView
					.findViewById(R.id.up_img);
			viewHolder.up_flag = (ImageView) convertView
					.findViewById(R.id.up_flag);
			viewHolder.up_progrs_bar = (ProgressBar) convertView
					.findViewById(R.id.up_progrs_bar);
			viewHolder.up_progrs_tv = (TextView) convertView
					.findViewById(R.id.up_progrs_tv);
			viewHolder.up_progrs_bar.setProgress(progress);
			// Without up_img only the bar moves; label and flag stay as they are.
			if (viewHolder.up_img != null) {
				// Example: 100 shows "已上传" with the ok icon, 45 shows "上传中(45%).." with the
				// loading animation, and 0 shows "未上传" with the error icon.
				if (progress >= 100) {
					viewHolder.up_progrs_tv.setText("已上传");
					viewHolder.up_flag.setImageResource(R.drawable.ic_item_ok);
				} else if (progress > 0 && progress < 100) {
					viewHolder.up_progrs_tv.setText("上传中(" + progress + "%)..");
					viewHolder.up_flag
							.setImageResource(R.drawable.loading_gif);
					AnimationDrawable ad = (AnimationDrawable) viewHolder.up_flag
							.getDrawable();
					if (ad != null)
						ad.start();
				} else {
					viewHolder.up_progrs_tv.setText("未上传");
					viewHolder.up_flag.setImageResource(R.drawable.ic_item_error);
				}
			}
		}
	}

	// 判断convertView是否被重用,因为convertView是重用的
	private boolean convertViewReused(MapInfo mapInfo) {
		// A null FID (view unregistered or collected) or a different FID counts as reused and
		// stops the update.
		String fid = this.convertViews.get(mapInfo.convertView);
		if (fid == null || !fid.equals(mapInfo.fileUploadInfo.getFID()))
			return true;// 返回true终端流程
		return false;
	}

	private class MapInfo {
		public WeiMiFileInfo fileUploadInfo;
		public View convertView;

		public MapInfo(WeiMiFileInfo fileUploadInfo, View convertView) {
			this.fileUploadInfo = fileUploadInfo;
			this.convertView = convertView;
		}
	}

	private class PutAndSetWorker implements Runnable {

		private MapInfo mapInfo = null;

		public PutAndSetWorker(MapInfo mapInfo) {
			this.mapInfo = mapInfo;
		}

		@Override
		public void run() {
			// A worker whose view was rebound while queued does nothing.
			if (!convertViewReused(mapInfo)) {
				FileUploadListener listener = new FileUploadListener() {

					@Override
					public void onSuccess(final WeiMiFileInfo fileInfo) {
						Activity activity = (Activity) mapInfo.convertView
								.getContext();
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								fileInfo.setSTATE(WeiMiFileInfo.STATE_SUCCESS);
								WeiMiFileUploadHolder
										.saveOrUpdate(fileInfo,
												fileInfo.getCUID());

								TimeLineInfo timeLineInfo = TimeLineHolder
										.query(fileInfo.getTARGET_SUB_ID(),
												fileInfo.getCUID(),
												TimeLineInfoMaster.TimeLineType.DOCS);
								if (timeLineInfo != null)
									UdpNetworkCommUtils.sendMsgTo4Docs(
											FileUploadHandler.this.session,
											fileInfo.getTARGET_ID(), fileInfo,
											timeLineInfo.getSerialNumber());
							}
						});

						// Posted after the save task, so the item shows 100 once the record is
						// stored.
						activity.runOnUiThread(new ViewRunable(mapInfo, 100));
					}

					@Override
					public void onProgress(int progerss,
							WeiMiFileInfo fileInfo) {
						if (!convertViewReused(mapInfo)) {
							int i = progerss;
							// Reports of 100 or more are lowered by 0 to 9, e.g. 100 shows as 91
							// to 100, so the uploaded state mostly waits for onSuccess's 100.
							if (i >= 100)
								i = progerss
										- (new Random().nextInt(10));
							Activity activity = (Activity) mapInfo.convertView
									.getContext();
							activity.runOnUiThread(new ViewRunable(mapInfo, i));
						}
					}

					@Override
					public void onFailed(int errorcode,
							WeiMiFileInfo fileInfo) {
						if (!convertViewReused(mapInfo)) {
							Activity activity = (Activity) mapInfo.convertView
									.getContext();
							activity.runOnUiThread(new ViewRunable(mapInfo, 0));
						}
					}
				};
				// 执行上传
				FileUploadWoker FileUploadWoker = new FileUploadWoker(
						listener);
				FileUploadWoker.upload(
						FileUploadHandler.this.session, mapInfo.fileUploadInfo);
			}
		}

	}

	class ViewHolder {
		ImageView up_img;
		ImageView up_flag;
		ProgressBar up_progrs_bar;
		TextView up_progrs_tv;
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
			if (!convertViewReused(mapInfo)) {
				setProgress(mapInfo, progress);
			}
		}
	}
}
