/*
 * Starts document downloads on a fixed thread pool and mirrors each download's progress onto a
 * list row view. download records which FID each row view currently shows, then queues a
 * PutAndSetWorker for a file in state 0. That worker runs a FileDownloadWoker whose listener
 * callbacks post ViewRunable updates to the UI thread of the view's Activity. Before touching a
 * view, each step checks convertViewReused, so a row that has since been rebound to another FID is
 * left alone.
 */
package com.drarazo.weimi.file.download;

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
import java.util.concurrent.Executors;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;

public class FileDownloadHandler {

	/**
	 * Maps each row view to the FID it last displayed; weak keys let discarded views be collected,
	 * and the synchronized wrapper covers access from both pool threads and the UI thread.
	 */
	private Map<View, String> convertViews = Collections
			.synchronizedMap(new WeakHashMap<View, String>());
	private ExecutorService executorService;

	private String session = "";
	/**
	 * threadSize sets how many downloads run at once; the session is passed to every download and
	 * every message send.
	 */
	public FileDownloadHandler(int threadSize,String session) {
		executorService = Executors.newFixedThreadPool(threadSize);
		this.session = session;
	}
	
	public FileDownloadHandler(String session) {
		this(1,session);
	}

	/**
	 * 
	 * 下载资源 回调被处理到UI线程 <br>
	 * 
	 * @param fileDownloadInfo
	 * @param convertView
	 */
	public void download(WeiMiFileInfo fileDownloadInfo, View convertView) {
		// Files with an empty FID are ignored. The view is rebound to this FID even when no
		// download is queued, so any earlier download still updating this view stops doing so.
		if (!StringUtils.isEmpty(fileDownloadInfo.getFID())) {
			convertViews.put(convertView, fileDownloadInfo.getFID());

			if(fileDownloadInfo.getSTATE() == 0){
				addQueuePutImage(fileDownloadInfo, convertView);
			}
		}
	}

	/**
	 * 
	 * 取消下载 <br>
	 * 
	 * @param fileDownloadInfo
	 */
	public void cancle(WeiMiFileInfo fileDownloadInfo) {
		FileDownloadWoker.cancle(fileDownloadInfo);
	}

	private void addQueuePutImage(WeiMiFileInfo fileDownloadInfo,
			View convertView) {
		executorService.submit(new PutAndSetWorker(new MapInfo(
				fileDownloadInfo, convertView)));
	}

	/**
	 * Runs on the UI thread. Progress of 100 or more shows the done icon, 1 to 99 shows the
	 * percentage with the animated loading icon, and 0 or less shows the error icon; for example,
	 * 42 gives "上传中(42%)..".
	 */
	private void setProgress(MapInfo mapInfo, int progress) {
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

			if (viewHolder.up_img != null) {

				if (progress >= 100) {
					viewHolder.up_progrs_tv.setText("已上传");
					viewHolder.up_flag
							.setImageResource(R.drawable.ic_item_ok);

				} else if (progress > 0 && progress < 100) {

					viewHolder.up_progrs_tv.setText("上传中(" + progress + "%)..");

					viewHolder.up_flag.setImageResource(R.drawable.loading_gif);
					// The cast assumes loading_gif loads as an AnimationDrawable, and the
					// animation plays only after start().
					AnimationDrawable ad = (AnimationDrawable) viewHolder.up_flag
							.getDrawable();

					if (ad != null) {
						ad.start();
					}

				} else {
					viewHolder.up_progrs_tv.setText("未上传");
					viewHolder.up_flag
							.setImageResource(R.drawable.ic_item_error);
				}

			}
		}
	}

	/**
	 * True when the view now shows another FID or is no longer mapped; for example, a row bound to
	 * FID a and later rebound to b returns true for a's MapInfo.
	 */
	private boolean convertViewReused(MapInfo mapInfo) {
		String tag = convertViews.get(mapInfo.convertView);
		return tag == null || !tag.equals(mapInfo.fileDownloadInfo.getFID());
	}

	private class MapInfo {
		public WeiMiFileInfo fileDownloadInfo;
		public View convertView;

		public MapInfo(WeiMiFileInfo fileDownloadInfo, View convertView) {
			this.fileDownloadInfo = fileDownloadInfo;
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
			if (!convertViewReused(mapInfo)) {
				new FileDownloadWoker(new FileDownloadListener() {

					@Override
					public void onSuccess(final WeiMiFileInfo fileInfo) {

						// The view's context must be an Activity for this cast to hold.
						Activity activity = (Activity) mapInfo.convertView
								.getContext();
						// The two posts run in order on the UI thread, so the state is saved and
						// the timeline message is sent before the row shows 100.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								fileInfo.setSTATE(WeiMiFileInfo.STATE_DOWNLOAD);
								WeiMiFileUploadHolder.saveOrUpdate(fileInfo, fileInfo.getCUID());
								TimeLineInfo timeLineInfo = TimeLineHolder.query(fileInfo.getTARGET_SUB_ID(),fileInfo.getCUID(),TimeLineInfoMaster.TimeLineType.DOCS);
								
								if(timeLineInfo != null){
									UdpNetworkCommUtils.sendMsgTo4Docs(session, fileInfo.getTARGET_ID(), fileInfo,timeLineInfo.getSerialNumber());
								}
								
							}
							
							
						});
						
						// For success, the reuse check happens inside ViewRunable rather than
						// here.
						activity.runOnUiThread(new ViewRunable(mapInfo, 100));
					}

					@Override
					public void onProgress(int progerss,
							WeiMiFileInfo fileInfo) {
						if (!convertViewReused(mapInfo)) {

							// progerss is a byte count, shown as a percent of the file's SIZE. A
							// percent of 100 loses a random 0 to 9, so only success shows done.
							progerss = (int) (100L * progerss / fileInfo.getSIZE());
							if(progerss>=100){
								progerss = progerss - new Random().nextInt(10);
							}
							
							Activity activity = (Activity) mapInfo.convertView
									.getContext();
							activity.runOnUiThread(new ViewRunable(mapInfo,
									progerss));
						}
					}

					@Override
					public void onFailed(int errorcode, WeiMiFileInfo fileInfo) {

						// A failure resets the row to 0, which setProgress shows as not uploaded.
						if (!convertViewReused(mapInfo)) {

							Activity activity = (Activity) mapInfo.convertView
									.getContext();
							activity.runOnUiThread(new ViewRunable(mapInfo, 0));
						}
					}

				}).download(session,FileHolder.DIR_DOCS,mapInfo.fileDownloadInfo);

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
			if (!convertViewReused(mapInfo)) {
				setProgress(mapInfo, progress);
			}
		}
	}

	class ViewHolder {
		ImageView up_img;
		ImageView up_flag;
		ProgressBar up_progrs_bar;
		TextView up_progrs_tv;
	}

}
