/*
 * Downloads a new APK version and installs it. initUI reads the version and url and derives the
 * target file. If the file's size matches the length saved after an earlier download, the file is
 * treated as complete; otherwise a download starts. Download callbacks and sendMsg post messages
 * to a main-looper Handler, which updates the label, progress bar and button, and installs on
 * success. The button installs when progress is 100 and downloads again otherwise.
 */
package com.drarazo.weimi.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.file.download.BuDownloadHandler;
import com.drarazo.weimi.file.download.IBuDownloadView;
import com.drarazo.weimi.misc.FileSizeHolder;
import com.calrelor.sptas.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.VersionHolder;

/* 版本更新 */
public interface AppUpdateMaster {

	/**
	 * The message codes in the "what" field that drive the handler.
	 */
	static interface IHandler {
		static final int DOWN_LOAD_PROGRESS = 267;
		static final int DOWN_LOAD_OK = 268;
		static final int DOWN_LOAD_FAIL = 269;
	}

	static class AppUpdateViweHolder {
		TextView current_value;
		TextView new_value;
		Button bu_setup;

		TextView down_load_progrs_tv;
		ProgressBar downloadProgressBar;
		TextView down_load_file_tv;
	}

	static class AppUpdateLogic extends UILogic<WeiMiActivity, AppUpdateViweHolder> implements IUI, IHandler {

		/**
		 * Set in initUI, then shared by download, the handler and onClick as the APK target.
		 */
		File saveFile = null;
		private String newVersion = "";
		private String url = "";

		/**
		 * This field initializer runs after the UILogic constructor, so it relies on mActivity
		 * having been set there.
		 */
		Handler handler = new Handler(mActivity.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == IHandler.DOWN_LOAD_PROGRESS) {
					// msg.obj carries the "downloaded/total" text built by sendMsg.
					mViewHolder.down_load_file_tv.setText("(" + msg.obj + ")");
					mViewHolder.down_load_progrs_tv.setText(mActivity.getString(R.string.update_loading, msg.arg1 + "%"));
					mViewHolder.downloadProgressBar.setProgress(msg.arg1);
				} else if (msg.what == IHandler.DOWN_LOAD_OK) {
					mViewHolder.down_load_progrs_tv.setText("下载完成！");
					mViewHolder.bu_setup.setVisibility(View.VISIBLE);
					mViewHolder.bu_setup.setText(R.string.prompt_setup);

					// Installation starts right away. The button, now labelled prompt_setup, lets
					// the user start it again.
					VersionHolder.install(mActivity, saveFile);

				} else if (msg.what == IHandler.DOWN_LOAD_FAIL) {
					mViewHolder.down_load_progrs_tv.setText("下载失败！");
					mViewHolder.bu_setup.setText(R.string.prompt_re_download);
					mViewHolder.bu_setup.setVisibility(View.VISIBLE);
				}
				// This runs for every message code, including a failure.
				mViewHolder.downloadProgressBar.setKeepScreenOn(true);
				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}
		});

		public AppUpdateLogic(WeiMiActivity t) {
			super(t, new AppUpdateViweHolder());

		}

		@Override
		public void onClick(View v) {
			if (v.getId() == mViewHolder.bu_setup.getId()) {
				// Any progress below 100, for example after a failure, restarts the download into
				// the same file.
				if (mViewHolder.downloadProgressBar.getProgress() == 100) VersionHolder.install(mActivity, saveFile);
				else
					download(url);
			}
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {

			// Errors are swallowed. With no params, both fields stay "". A missing key makes
			// getString return null.
			try {
				Bundle bundle = new Bundle();
				bundle = (Bundle) params[0];
				newVersion = bundle.getString("newVersion");
				url = bundle.getString("url");
			} catch (Exception e) {
			}

			// FileHolder derives the APK path from the url and version, so each version maps to
			// its own file.
			saveFile = new File(FileHolder.RandomFileName.getVersionApk(url, newVersion));

			mViewHolder.bu_setup = (Button) mActivity.findViewById(R.id.bu_setup);
			mViewHolder.bu_setup.setVisibility(View.INVISIBLE);
			mViewHolder.bu_setup.setOnClickListener(this);
			mViewHolder.current_value = (TextView) mActivity.findViewById(R.id.current_value);
			mViewHolder.new_value = (TextView) mActivity.findViewById(R.id.new_value);

			mViewHolder.current_value.setText(VersionHolder.getVersionName(mActivity));
			mViewHolder.new_value.setText(newVersion);

			mViewHolder.down_load_progrs_tv = (TextView) mActivity.findViewById(R.id.down_load_progrs_tv);
			mViewHolder.down_load_file_tv = (TextView) mActivity.findViewById(R.id.down_load_file_tv);
			mViewHolder.downloadProgressBar = (ProgressBar) mActivity.findViewById(R.id.downloadProgressBar);

			resetUI();

			// With an empty url, nothing downloads and the screen stays at 0%.
			if (!StringUtils.isEmpty(url)) {
				if (saveFile != null && saveFile.exists()) {
					long contentLength = FileSizeHolder.getFileSizes(saveFile);
					long dbContentLength = SystemParamHolder.getVersionContentLenggth(saveFile.getName());
					// Example: a file of 5,000,000 bytes with 5,000,000 stored counts as complete.
					// A stored value of 0, or a shorter file, triggers a fresh download.
					if (contentLength >= dbContentLength && dbContentLength != 0 && contentLength != 0) {
						// Reports 100% (the progress post is delayed 100 ms), then posts the OK at
						// once.
						sendMsg(contentLength, contentLength);
						handler.sendEmptyMessage(IHandler.DOWN_LOAD_OK);
					} else
						download(url);
				} else {
					download(url);
				}
			}

		}

		private void resetUI() {
			mViewHolder.down_load_file_tv.setText("");
			mViewHolder.down_load_progrs_tv.setText(mActivity.getString(R.string.update_loading, "0%"));
			mViewHolder.downloadProgressBar.setVisibility(View.VISIBLE);
			mViewHolder.downloadProgressBar.setMax(100);
			mViewHolder.downloadProgressBar.setProgress(0);
			mViewHolder.bu_setup.setVisibility(View.GONE);
		}

		private void download(String url) {
			resetUI();
			try {
				// Opening the stream truncates any partial file. If the file cannot be opened, the
				// catch below reports a failure.
				final FileOutputStream os = new FileOutputStream(saveFile);
				new BuDownloadHandler(new IBuDownloadView() {
					@Override
					public void getResourceSuccess(OutputStream os, long contentLength) {
						try {
							// The stream is closed before the OK is posted, so the install reads a
							// finished file.
							os.flush();
							os.close();
						} catch (Exception e) {
						}

						handler.sendEmptyMessage(IHandler.DOWN_LOAD_OK);
						// This saved length is what initUI compares against on the next visit.
						SystemParamHolder.saveVersion(saveFile.getName(), contentLength);
					}

					@Override
					public void getResourceProgress(long downloadedSize, long contentLength) {
						sendMsg(downloadedSize, contentLength);
					}

					@Override
					public void getResourceFailed(int error, OutputStream os) {
						try {
							os.close();
						} catch (Exception e) {
						}
						handler.sendEmptyMessage(IHandler.DOWN_LOAD_FAIL);
					}
				}, mActivity.getMainLooper()).download(url, os);
			} catch (FileNotFoundException e) {
				handler.sendEmptyMessage(IHandler.DOWN_LOAD_FAIL);
			}

		}

		final void sendMsg(long downloadedSize, long contentLength) {
			// Example: 512 of 2048 bytes gives 0.25 × 100 = 25. A contentLength of 0 gives
			// Infinity, which intValue turns into Integer.MAX_VALUE, or NaN if nothing was
			// downloaded, which becomes 0.
			int progress = Double.valueOf((downloadedSize * 1.0 / contentLength) * 100).intValue();
			Message msg = new Message();
			msg.arg1 = progress;
			msg.what = IHandler.DOWN_LOAD_PROGRESS;
			msg.obj = FileSizeHolder.formatFileSize(downloadedSize) + "/" + FileSizeHolder.formatFileSize(contentLength);
			// The 100 ms delay means progress messages can still arrive after an OK or a failure
			// that was posted without delay.
			handler.sendMessageDelayed(msg, 100);
		}

	}
}
