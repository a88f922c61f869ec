/*
 * Runs one timeline attachment transfer on an AsyncTask and reports percentages to an
 * OnTimeLineDocsListener; the flag passed to start chooses download or upload. Each worker
 * callback records a code in the shared state field and calls publishProgress. publishProgress
 * wraps the update in a TimeLineDocsInfo and delivers it to onProgressUpdate on the UI thread. A
 * partial wake lock is taken in onPreExecute and released in onPostExecute. onPostExecute then
 * turns the final state into 0 or 100, saves the file record through WeiMiFileUploadHolder when
 * the result is non-zero, and sends one last progress call.
 */
package com.drarazo.weimi.file;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.drarazo.weimi.file.download.FileDownloadListener;
import com.drarazo.weimi.file.download.FileMultilDownloadWoker;
import com.drarazo.weimi.file.upload.FileMultilWoker;
import com.drarazo.weimi.file.upload.FileUploadListener;
import com.drarazo.weimi.file.upload.db.WeiMiFileUploadHolder;
import com.drarazo.weimi.timeline.TimeLineInfo;

public interface TimeLineDocsControlMaster {

	/**
	 * STATE_SUCCESS (1) and STATE_LOADING (2) have the same values as WeiMiFileInfo.STATE_SUCCESS
	 * and STATE_DOWNLOAD, so onPostExecute can compare either set; STATE_ERROR (3) matches no
	 * WeiMiFileInfo state.
	 */
	int STATE_ERROR = 3;
	int STATE_LOADING = 2;
	int STATE_SUCCESS = 1;

	public interface OnTimeLineDocsListener {
		public void onProgress(TimeLineInfo timeLineInfo,
				boolean isUpload, int progress);
	}

	public class TimeLineDocsControl extends
			AsyncTask<String, TimeLineDocsInfo, Integer> {

		private Context mContext;
		private String session;
		private OnTimeLineDocsListener onTimeLineDocsListener;
		private TimeLineInfo timeLineInfo;
		private boolean send = false;
		private PowerManager.WakeLock mWakeLock;
		private WeiMiFileInfo weiMiFileInfo;

		/**
		 * Holds the last state a worker callback set and starts as WeiMiFileInfo.STATE_DOWNLOAD
		 * (2); if no callback runs before the worker call returns, doInBackground returns 2 and
		 * onPostExecute reports 100.
		 */
		int state = WeiMiFileInfo.STATE_DOWNLOAD;

		public TimeLineDocsControl(Context c, String session,
				TimeLineInfo timeLineInfo,
				OnTimeLineDocsListener onTimeLineDocsListener) {
			mContext = c;
			this.session = session;
			this.timeLineInfo = timeLineInfo;
			this.onTimeLineDocsListener = onTimeLineDocsListener;
		}

		/**
		 * Stores the direction and the file before execute(), because doInBackground reads both;
		 * since this calls execute(), each instance can be started only once.
		 */
		public void start(boolean send, WeiMiFileInfo weiMiFileInfo) {
			this.send = send;
			this.weiMiFileInfo = weiMiFileInfo;
			execute();
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			// Returns the state field as it stands once the download or upload call returns:
			// success sets 1, progress sets 2, and failure sets STATE_ERROR (3) with progress 0.
			if (!send)
				new FileMultilDownloadWoker(new FileDownloadListener() {

					@Override
					public void onSuccess(WeiMiFileInfo fi) {
						state = WeiMiFileInfo.STATE_SUCCESS;
						publishProgress(new TimeLineDocsInfo(100, state, fi));
					}

					@Override
					public void onProgress(int progress, WeiMiFileInfo fi) {
						state = WeiMiFileInfo.STATE_DOWNLOAD;
						publishProgress(new TimeLineDocsInfo(progress, state, fi));
					}

					@Override
					public void onFailed(int errorcode, WeiMiFileInfo fi) {
						state = TimeLineDocsControlMaster.STATE_ERROR;
						publishProgress(new TimeLineDocsInfo(0, state, fi));
					}
				}).download(session, weiMiFileInfo);
			else
				new FileMultilWoker(new FileUploadListener() {

					@Override
					public void onSuccess(WeiMiFileInfo fi) {
						state = WeiMiFileInfo.STATE_SUCCESS;
						publishProgress(new TimeLineDocsInfo(100, state, fi));
					}

					@Override
					public void onProgress(int progress, WeiMiFileInfo fi) {
						state = WeiMiFileInfo.STATE_DOWNLOAD;
						publishProgress(new TimeLineDocsInfo(progress, state, fi));
					}

					@Override
					public void onFailed(int errorcode, WeiMiFileInfo fi) {
						state = TimeLineDocsControlMaster.STATE_ERROR;
						publishProgress(new TimeLineDocsInfo(0, state, fi));

					}
				}).upload(session, weiMiFileInfo);
			return state;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PowerManager pm = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getName());
			mWakeLock.acquire();
		}

		@Override
		protected void onProgressUpdate(TimeLineDocsInfo... progress) {
			super.onProgressUpdate(progress);
			TimeLineDocsInfo docsInfo = progress[0];
			// Only the percentage is forwarded; the state and file carried in TimeLineDocsInfo are
			// not used here.
			onTimeLineDocsListener.onProgress(timeLineInfo, send,docsInfo.progress);
		}

		@Override
		protected void onPostExecute(Integer result) {
			mWakeLock.release();
			// Example: a result of 1 or 2 gives 100, and a result of 3 gives 0; any other value
			// also leaves 0.
			int progress = 0;
			if (result == WeiMiFileInfo.STATE_SUCCESS
					|| result == WeiMiFileInfo.STATE_DOWNLOAD) {
				progress = 100;
			} else if (result == STATE_ERROR) {
				progress = 0;
			}
			
			// Sent files are marked STATE_SUCCESS and received ones STATE_DOWNLOAD, which are the
			// values isSendSuccess and isDownloaded test; the record is saved keyed by the
			// timeline's cuid.
			if(progress > 0 ){
				if(send){
					weiMiFileInfo.setSTATE(WeiMiFileInfo.STATE_SUCCESS);
				}else{
					weiMiFileInfo.setSTATE(WeiMiFileInfo.STATE_DOWNLOAD);
				}
				WeiMiFileUploadHolder.saveOrUpdate(weiMiFileInfo, timeLineInfo.getCuid());
			}
			
			onTimeLineDocsListener.onProgress(timeLineInfo,send,progress);
		}
	};

	/**
	 * Value passed through publishProgress: a percentage, one of the state codes, and the file the
	 * worker reported.
	 */
	class TimeLineDocsInfo {
		int progress;
		int state;
		WeiMiFileInfo weiMiFileInfo;

		public TimeLineDocsInfo(int progress, int state,
				WeiMiFileInfo weiMiFileInfo) {
			this.progress = progress;
			this.state = state;
			this.weiMiFileInfo = weiMiFileInfo;
		}

	}
}
