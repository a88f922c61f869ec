/*
 * Shows the on-disk size of several cache directories, one row each plus a total row, and lets the
 * user clear any of them. Sizes are worked out on background threads, and each thread posts a
 * result message with arg1 set to HAS_RST back to a main-looper handler, which writes the text
 * into the row. A delete also runs on a worker thread, then sends an empty message carrying only
 * the row's code. The handler treats that as a request to recompute: every row after a full clear,
 * otherwise the cleared row and the total. Clicks are ignored while a row is loading, so a row
 * never starts a delete during its own scan or delete.
 */
package com.drarazo.weimi.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.drarazo.weimi.misc.FileSizeHolder;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.drarazo.weimi.widget.WeiMiLabelValueArrow;
import com.calrelor.sptas.R;

import java.io.File;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileDeleteHolder;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;

interface DataCacheMaster {

	/**
	 * Message codes shared by reload, the worker threads and the handler; each row's what value is
	 * distinct, and HAS_RST in arg1 separates size results from delete-done signals, whose arg1
	 * stays 0.
	 */
	public static interface IHandler {
		final int HAS_RST = 256;
		final int ALL_WHAT = 11;
		final int MAP_WHAT = 27;
		final int PIC_WHAT = 43;
		final int PTT_WHAT = 59;
		final int LOG_WHAT = 75;
		final int TMP_WHAT = 91;
		final int OTHER_WHAT = 107;
	}

	static class ViewHolder {
		WeiMiLabelValueArrow data_cache_all;
		WeiMiLabelValueArrow data_cache_map;
		WeiMiLabelValueArrow data_cache_pic;
		WeiMiLabelValueArrow data_cache_ptt;
		WeiMiLabelValueArrow data_cache_log;
		WeiMiLabelValueArrow data_cache_tmp;
		WeiMiLabelValueArrow data_cache_other;
	}

	public static class DataCacheLogic extends
			UILogic<Activity, ViewHolder> implements IUI,IHandler {

		/**
		 * Bound to the main looper so worker threads can post here and the row widgets are touched
		 * only on the UI thread; mActivity is already set by the super constructor when this
		 * initializer runs.
		 */
		Handler handler = new Handler(mActivity.getMainLooper(),
				new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// A size result: obj holds the formatted string built in lodingData.
						if (msg.arg1 == HAS_RST) {
							switch (msg.what) {
							case ALL_WHAT:
								mViewHolder.data_cache_all.setDis(msg.obj.toString());
								mViewHolder.data_cache_all.loadingOff();
								break;
							case MAP_WHAT:
								mViewHolder.data_cache_map.setDis(msg.obj.toString());
								mViewHolder.data_cache_map.loadingOff();
								break;
							case PIC_WHAT:
								mViewHolder.data_cache_pic.setDis(msg.obj.toString());
								mViewHolder.data_cache_pic.loadingOff();
								break;
							case PTT_WHAT:
								mViewHolder.data_cache_ptt.setDis(msg.obj.toString());
								mViewHolder.data_cache_ptt.loadingOff();
								break;
							case LOG_WHAT:
								mViewHolder.data_cache_log.setDis(msg.obj.toString());
								mViewHolder.data_cache_log.loadingOff();
								break;
							case TMP_WHAT:
								mViewHolder.data_cache_tmp.setDis(msg.obj.toString());
								mViewHolder.data_cache_tmp.loadingOff();
								break;
							case OTHER_WHAT:
								mViewHolder.data_cache_other.setDis(msg.obj.toString());
								mViewHolder.data_cache_other.loadingOff();
								break;
							}
						}else if (msg.what == ALL_WHAT) {
							initValues();
						}else {
							reload(msg.what);
							reload(ALL_WHAT);
						}
						return false;
					}
				});

		public DataCacheLogic(Activity more) {
			super(more, new ViewHolder());
		}

		public void initUI(Bundle savedInstanceState, Object... args) {
			mViewHolder.data_cache_all = (WeiMiLabelValueArrow) mActivity.findViewById(R.id.data_cache_all);
			mViewHolder.data_cache_map = (WeiMiLabelValueArrow) mActivity.findViewById(R.id.data_cache_map);
			mViewHolder.data_cache_pic = (WeiMiLabelValueArrow) mActivity.findViewById(R.id.data_cache_pic);
			mViewHolder.data_cache_ptt = (WeiMiLabelValueArrow) mActivity.findViewById(R.id.data_cache_ptt);
			mViewHolder.data_cache_log = (WeiMiLabelValueArrow) mActivity.findViewById(R.id.data_cache_log);
			mViewHolder.data_cache_tmp = (WeiMiLabelValueArrow) mActivity.findViewById(R.id.data_cache_tmp);
			mViewHolder.data_cache_other = (WeiMiLabelValueArrow) mActivity.findViewById(R.id.data_cache_other);
	
			mViewHolder.data_cache_all.setOnClickListener(this);
			mViewHolder.data_cache_map.setOnClickListener(this);
			mViewHolder.data_cache_pic.setOnClickListener(this);
			mViewHolder.data_cache_ptt.setOnClickListener(this);
			mViewHolder.data_cache_log.setOnClickListener(this);
			mViewHolder.data_cache_tmp.setOnClickListener(this);
			mViewHolder.data_cache_other.setOnClickListener(this);
			
			// The views must be bound above before this, since reload dereferences them.
			initValues();
		}

		public void initValues() {
			// The 300 ms delay runs on the handler's main looper, so the reloads and their
			// loading() calls happen on the UI thread.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					reload(ALL_WHAT);
					
					reload(MAP_WHAT);
					reload(PIC_WHAT);
					reload(PTT_WHAT);
	
					reload(LOG_WHAT);
					reload(TMP_WHAT);
					reload(OTHER_WHAT);
				}
			}, 300);
		}

		/**
		 * Marks one row as loading and starts a background size scan for its directory, or for all
		 * six directories when what is ALL_WHAT; an unknown code does nothing.
		 */
		final void reload(int what) {
			switch (what) {
			case ALL_WHAT:
				mViewHolder.data_cache_all.loading();
				lodingData(what, FileHolder.DIR_MAP,FileHolder.DIR_PIC,FileHolder.DIR_PTT,FileHolder.DIR_DEBUG,FileHolder.DIR_NAVI,FileHolder.DIR_OTHER);
				break;
			case MAP_WHAT:
				mViewHolder.data_cache_map.loading();
				lodingData(what, FileHolder.DIR_MAP);
				break;
			case PIC_WHAT:
				mViewHolder.data_cache_pic.loading();
				lodingData(what, FileHolder.DIR_PIC);
				break;
			case PTT_WHAT:
				mViewHolder.data_cache_ptt.loading();
				lodingData(what, FileHolder.DIR_PTT);
				break;
			case LOG_WHAT:
				mViewHolder.data_cache_log.loading();
				lodingData(what, FileHolder.DIR_DEBUG);
				break;
			case TMP_WHAT:
				mViewHolder.data_cache_tmp.loading();
				lodingData(what, FileHolder.DIR_NAVI);
				break;
			case OTHER_WHAT:
				mViewHolder.data_cache_other.loading();
				lodingData(what, FileHolder.DIR_OTHER);
				break;
			}
		}
		
		/**
		 * Used before a delete: clearing everything puts every row into loading, which also blocks
		 * clicks on all of them until fresh sizes arrive.
		 */
		private void uiLoading(int what){
			switch (what) {
			case ALL_WHAT:
				mViewHolder.data_cache_all.loading();
				mViewHolder.data_cache_map.loading();
				mViewHolder.data_cache_pic.loading();
				mViewHolder.data_cache_ptt.loading();
				mViewHolder.data_cache_log.loading();
				mViewHolder.data_cache_tmp.loading();
				mViewHolder.data_cache_other.loading();
				break;
			case MAP_WHAT:
				mViewHolder.data_cache_map.loading();
				break;
			case PIC_WHAT:
				mViewHolder.data_cache_pic.loading();
				break;
			case PTT_WHAT:
				mViewHolder.data_cache_ptt.loading();
				break;
			case LOG_WHAT:
				mViewHolder.data_cache_log.loading();
				break;
			case TMP_WHAT:
				mViewHolder.data_cache_tmp.loading();
				break;
			case OTHER_WHAT:
				mViewHolder.data_cache_other.loading();
				break;
			}
		}

		private void lodingData(int what, final String... paths) {
			lodingData(paths, what);
		}

		/**
		 * Sums the sizes of the given directories on a new thread. Empty paths, missing paths,
		 * non-directories and paths whose size lookup throws each add 0. For example, with DIR_MAP
		 * holding 3 MB and DIR_PIC missing, the ALL total is 3 MB. A null array gives 0, and a
		 * result message is sent in every case.
		 */
		private void lodingData(final String[] paths, final int what) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					File file;
					long rst = 0l;
					if (paths != null) {
						for (String path : paths) {
							if (StringUtils.isEmpty(path))
								continue;
							file = new File(path);
							if (file != null && file.exists()
									&& file.isDirectory()) {
								try {
									rst += FileSizeHolder.getFolderSize(file);
								} catch (Exception e) {
									rst += 0;
								}
							} else {
								rst += 0;
							}
						}
					}
					sentMsg(what, FileSizeHolder.formatFileSize(rst));
				}
			}).start();
		}

		/**
		 * Marks the message as a result with HAS_RST so the handler updates the row instead of
		 * starting another reload.
		 */
		final void sentMsg(int what, String size) {
			Message msg = new Message();
			msg.arg1 = HAS_RST;
			msg.what = what;
			msg.obj = size;
			handler.sendMessage(msg);
		}

		@Override
		public void onClick(View v) {

			if (v.getId() == mViewHolder.data_cache_all.getId()) {
				
				// Clicks are ignored while the row is loading.
				if (!mViewHolder.data_cache_all.isLoading()) {
					deleteDataCache(mViewHolder.data_cache_all.getLabel(),ALL_WHAT, FileHolder.DIR_MAP,FileHolder.DIR_PIC,FileHolder.DIR_PTT,FileHolder.DIR_DEBUG,FileHolder.DIR_NAVI,FileHolder.DIR_OTHER);
				}
				
			} else if (v.getId() == mViewHolder.data_cache_map.getId()) {
				
				if (!mViewHolder.data_cache_map.isLoading()) {
					deleteDataCache(mViewHolder.data_cache_map.getLabel(),MAP_WHAT, FileHolder.DIR_MAP);
				}
			} else if (v.getId() == mViewHolder.data_cache_pic.getId()) {
				
				if (!mViewHolder.data_cache_pic.isLoading()) {
					deleteDataCache(mViewHolder.data_cache_pic.getLabel(),PIC_WHAT, FileHolder.DIR_PIC);
				}
				
			} else if (v.getId() == mViewHolder.data_cache_ptt.getId()) {
				
				if (!mViewHolder.data_cache_ptt.isLoading()) {
					deleteDataCache(mViewHolder.data_cache_ptt.getLabel(),PTT_WHAT, FileHolder.DIR_PTT);
				}
				
			} else if (v.getId() == mViewHolder.data_cache_log.getId()) {
				
				if (!mViewHolder.data_cache_log.isLoading()) {
					deleteDataCache(mViewHolder.data_cache_log.getLabel(),LOG_WHAT, FileHolder.DIR_DEBUG);
				}
				
			} else if (v.getId() == mViewHolder.data_cache_tmp.getId()) {
				
				if (!mViewHolder.data_cache_tmp.isLoading()) {
					deleteDataCache(mViewHolder.data_cache_tmp.getLabel(),TMP_WHAT, FileHolder.DIR_NAVI);
				}
				
			} else if (v.getId() == mViewHolder.data_cache_other.getId()) {
				
				if (!mViewHolder.data_cache_other.isLoading()) {
					deleteDataCache(mViewHolder.data_cache_other.getLabel(),OTHER_WHAT, FileHolder.DIR_OTHER);
				}
				
			}

		}
		
		private void deleteDataCache(String tip,final int what, final String...paths){
			
			// The dialog warns that clearing the cache may increase network traffic and asks for
			// confirmation; nothing is deleted unless the user confirms.
			WeiMiAlertDailog.builder(mActivity, tip, "清除缓存，将有可能增加流量，确定清除？", new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {
				
				@Override
				public String getConfirmTxt() {
					return "清除";
				}
				
				@Override
				public void onConfirm(Context context, DialogInterface dialog) {
					dialog.dismiss();
					doDelete(what,paths);
				}
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			}).show();
		}
		
		final void doDelete(final int what, final String...paths){
			// Sets the loading state first, which also makes onClick ignore further taps on the
			// affected rows while the thread runs.
			uiLoading(what);

			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					// Each path is tried on its own, so one failure does not leave later paths
					// in the list undeleted.
					for(String path: paths){
						try {
							FileDeleteHolder.deleteFolderFile(path, false);	
						} catch (Exception e) { }
					}
					
					// Runs after all deletions and before the completion message, so the reload
					// triggered by that message scans after createDir has run.
					FileHolder.createDir();
					// The empty message has arg1 0, so the handler takes the reload branch rather
					// than the result branch.
					handler.sendEmptyMessage(what);
				}
			}).start();
		}
	}
}
