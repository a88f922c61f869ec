/*
 * Groups the parts of a single-file screen: a mode enum, a creator that packs launch extras, the
 * logic that binds views and reacts to clicks and broadcasts, and a holder of widgets. The creator
 * stores the mode ordinal, title and file info; the activity hands those extras to initUI, which
 * resolves views, registers a download and an upload receiver, and picks which action to show.
 * Progress broadcasts for the same file id drive the progress bar, and on success the state is
 * saved and component-type files are read and opened in another screen before the activity
 * finishes. initUI must run before onDestroy, which unregisters both receivers.
 */
package com.drarazo.weimi.file.exploer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.WeiMiFileType;
import com.drarazo.weimi.file.browser.WMBrowserUtils;
import com.drarazo.weimi.file.browser.WeiMiFileBuilder;
import com.drarazo.weimi.file.download.FileMultilDownloadHandler;
import com.drarazo.weimi.file.upload.FileMultiPartHandler;
import com.drarazo.weimi.file.upload.db.WeiMiFileUploadHolder;
import com.drarazo.weimi.image.ImageBrowserHolder;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.matter.act.HuaXuBrowserMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.annex.MatterAnnexURLInfo;
import com.drarazo.weimi.web.WeiMiWebHolder;
import com.calrelor.sptas.R;

import java.io.File;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;

public interface WeiMiFileExploerMaster {

	public enum ExploerType {
		SEND, DOWNLOAD;
		/**
		 * Maps a stored ordinal back to a mode; any value other than DOWNLOAD's ordinal falls back
		 * to SEND, e.g. valueBy(1) gives DOWNLOAD while valueBy(0) and valueBy(7) give SEND.
		 */
		public static ExploerType valueBy( int ord ) {
			ExploerType rst = ExploerType.SEND;
			if ( ord == ExploerType.SEND.ordinal() )
				rst = ExploerType.SEND;
			else if ( ord == ExploerType.DOWNLOAD.ordinal() )
				rst = ExploerType.DOWNLOAD;
			return rst;
		}
	}

	public class WeiMiFileExploerCreator extends WeiMiActyCreator {

		public WeiMiFileExploerCreator( WeiMiActivity mActivity ) {
			super(mActivity, WeiMiFileExploer.class);
		}

		/**
		 * Uses "文件" as the default title, the same text the activity sets before reading extras.
		 */
		public void toExploer( ExploerType exploerType, WeiMiFileInfo wmFileInfo ) {
			toExploer(exploerType, wmFileInfo, "文件");
		}

		public void toExploer( ExploerType exploerType, WeiMiFileInfo wmFileInfo, String title ) {
			Bundle args = new Bundle();
			// The mode travels as an int ordinal and is rebuilt by valueBy in initUI, so
			// reordering the enum constants changes how existing extras are read.
			args.putInt("exploerType", exploerType.ordinal());
			args.putString("title", title);
			args.putSerializable("wmFileInfo", wmFileInfo);
			toCreator(args, 272);
		}

	}

	public class WeiMiFileExploerLogic extends UILogic<WeiMiFileExploer, WeiMiFileExploerViewHolder> implements IUI {

		/**
		 * Kept when the extras lack "exploerType", since getInt then returns 0, which is SEND's
		 * ordinal.
		 */
		private ExploerType exploerType = ExploerType.SEND;

		/**
		 * Shared by click handling, both receivers and the delayed tasks; initUI replaces it with
		 * the "wmFileInfo" extra, which is null when that extra is absent.
		 */
		WeiMiFileInfo wmFileInfo = new WeiMiFileInfo();

		private Bundle args = new Bundle();

		private FileDownLoadReciver downLoadReciver = new FileDownLoadReciver();

		private FileUpLoadReciver upLoadReciver = new FileUpLoadReciver();

		FileMultilDownloadHandler fileDownloadHandler = new FileMultilDownloadHandler(1, WeiMiApplication.getSessionId());

		/**
		 * This initializer runs after the super constructor call, which is when mActivity is read
		 * here.
		 */
		private Animation operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_gif);

		public WeiMiFileExploerLogic(WeiMiFileExploer t) {
			super(t, new WeiMiFileExploerViewHolder());
			// A linear interpolator keeps the spinner turning at constant speed with no easing at
			// each cycle.
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
		}

		@Override
		public void onClick( View v ) {
			//下载
			if ( v.getId() == mViewHolder.file_download.getId() ) {
				// Shows progress and hides the download button so it cannot be pressed twice; the
				// download receiver shows the button again on error.
				mViewHolder.progrs_bar_rl.setVisibility(View.VISIBLE);
				fileDownloadHandler.download(wmFileInfo, mActivity.findViewById(R.id.root));
				mViewHolder.file_download.setVisibility(View.GONE);
				//取消下载
			} else if ( v.getId() == mViewHolder.up_progrs_cancel.getId() ) {
				fileDownloadHandler.cancle(wmFileInfo);
				//打开文件
			} else if ( v.getId() == mViewHolder.file_open.getId() ) {
				// Pictures open in the image browser through a file-scheme URL; every other type
				// is handed to viewFile with the saved path.
				WeiMiFileType fileType = WeiMiFileType.valueBy(wmFileInfo.getFTP());
				if ( fileType.isPicture() ) {
					String url = ImageLoaderHolder.formatUrl(ImageLoaderHolder.UriType.FILE, wmFileInfo.getSaveFilePath());
					ImageBrowserHolder.toBrowser(mActivity, url);
				} else {
					WeiMiFileBuilder.viewFile(mActivity, wmFileInfo.getSaveFilePath());
				}
			}
		}

		@Override
		public void initUI( Bundle savedInstanceState, Object... params ) {
			// An empty params array or a non-Bundle argument throws here and leaves an empty
			// Bundle, after which wmFileInfo becomes null.
			try {
				args = (Bundle) params[0];
			} catch ( Exception e ) {
				args = new Bundle();
			}

			wmFileInfo = (WeiMiFileInfo) args.getSerializable("wmFileInfo");

			exploerType = ExploerType.valueBy(args.getInt("exploerType"));

			mViewHolder.all_content = mActivity.findViewById(R.id.all_content);
			mViewHolder.mProgress = (ImageView) mActivity.findViewById(R.id.progress_iv);
			mViewHolder.up_progrs_bar = (ProgressBar) mActivity.findViewById(R.id.up_progrs_bar);
			mViewHolder.up_progrs_cancel = (ImageButton) mActivity.findViewById(R.id.up_progrs_cancel);
			mViewHolder.file_icon = (ImageView) mActivity.findViewById(R.id.file_icon);
			mViewHolder.file_name = (TextView) mActivity.findViewById(R.id.file_name);
			mViewHolder.file_des = (TextView) mActivity.findViewById(R.id.file_des);
			mViewHolder.progrs_bar_rl = (RelativeLayout) mActivity.findViewById(R.id.progrs_bar_rl);
			mViewHolder.file_download = (Button) mActivity.findViewById(R.id.file_download);
			mViewHolder.file_forwarding = (Button) mActivity.findViewById(R.id.file_forwarding);
			mViewHolder.file_open = (Button) mActivity.findViewById(R.id.file_open);

			// The cancel button starts hidden even though onClick handles it.
			mViewHolder.up_progrs_cancel.setVisibility(View.GONE);

			mViewHolder.up_progrs_cancel.setOnClickListener(this);
			mViewHolder.file_download.setOnClickListener(this);
			mViewHolder.file_forwarding.setOnClickListener(this);
			mViewHolder.file_open.setOnClickListener(this);

			//注册下载广播接收者
			mActivity.registerReceiver(downLoadReciver, new IntentFilter("com.drarazo.com.file.download_ACTION"));
			//注册上传广播接收者
			mActivity.registerReceiver(upLoadReciver, new IntentFilter("com.drarazo.com.file.upload_ACTION"));

			// Runs last because it needs every view looked up and may start a download, and the
			// receivers registered above must already be listening; onDestroy unregisters them.
			initFileInfo();
		}

		/**
		 * Fills icon, name and readable size, looks up the stored record by target id, file id and
		 * user id, hides all four action areas, then shows one. Both modes take the same branches:
		 * component files hide the content and start the spinner while the delayed read runs, and
		 * other files show Open or Download.
		 */
		private void initFileInfo() {

			WeiMiFileType fileType = WeiMiFileType.valueBy(wmFileInfo.getFTP());
			mViewHolder.file_icon.setImageResource(fileType.icon);

			mViewHolder.file_name.setText(wmFileInfo.getFNAME());
			mViewHolder.file_des.setText(WMBrowserUtils.convertStorage(wmFileInfo.getSIZE()));

			// canOpenFile calls methods on this record only when the file is not on disk, because
			// the || check stops at the first true term.
			WeiMiFileInfo downFileInfo = WeiMiFileUploadHolder.query(wmFileInfo.getTARGET_ID(), wmFileInfo.getFID(), mActivity.cuid);

			mViewHolder.file_open.setVisibility(View.GONE);
			mViewHolder.file_download.setVisibility(View.GONE);
			mViewHolder.file_forwarding.setVisibility(View.GONE);
			mViewHolder.progrs_bar_rl.setVisibility(View.GONE);

			File file = new File(wmFileInfo.getSaveFilePath());

			if ( exploerType.ordinal() == ExploerType.DOWNLOAD.ordinal() ) {
				if ( wmFileInfo.getFileType().isWeiMiFile() ) {
					loadedNextDo4HuaXuCmpt(wmFileInfo, true);
					mViewHolder.all_content.setVisibility(View.GONE);
					loading(true);

				} else {
					canOpenFile(fileType, file, downFileInfo);

				}

			} else if ( exploerType.ordinal() == ExploerType.SEND.ordinal() ) {
				if ( wmFileInfo.getFileType().isWeiMiFile() ) {
					loadedNextDo4HuaXuCmpt(wmFileInfo, true);
					mViewHolder.all_content.setVisibility(View.GONE);
					loading(true);
				} else {
					canOpenFile(fileType, file, downFileInfo);

				}

			}
		}

		/**
		 * Example: a missing file whose record says downloaded shows Open, and a missing file with
		 * neither downloaded nor sent state shows Download. For pictures the local file also
		 * replaces the type icon.
		 */
		private void canOpenFile( WeiMiFileType fileType, File file, WeiMiFileInfo downFileInfo ) {
			//文件已存在
			//文件已下载 ｜｜文件已发送
			if ( file.exists() || downFileInfo.isDownloaded() || downFileInfo.isSendSuccess() ) {

				if ( fileType.isPicture() ) {
					String url = ImageLoaderHolder.formatUrl(ImageLoaderHolder.UriType.FILE, file.getAbsolutePath());
					ImageLoaderHolder.displayImage(url, mViewHolder.file_icon);
				}
				mViewHolder.file_open.setVisibility(View.VISIBLE);

			} else {
				mViewHolder.file_download.setVisibility(View.VISIBLE);

			}
		}

		/**
		 * 读取组件内容后的处理
		 * 
		 * @param wmFileInfo
		 * @param mustChckeExist
		 *            测试文件是否存在
		 */
		final void loadedNextDo4HuaXuCmpt( final WeiMiFileInfo wmFileInfo, final boolean mustChckeExist ) {
			// Waits 500 ms, then ignores non-component types. With the check on, a missing file
			// starts a download instead of reading; the download receiver's success path calls
			// this again with false, so the file is then read without the check.
			mHandlerPostDelayed(new BuActyListener.DelayDoListener() {

				@Override
				public void delayDo( long delayMillis ) {

					if ( wmFileInfo.getFileType().isWeiMiFile() ) {
						File file = new File(wmFileInfo.getSaveFilePath());
						if ( mustChckeExist ) {
							if ( !file.exists() ) {
								fileDownloadHandler.download(wmFileInfo, mActivity.findViewById(R.id.root));
							} else {
								String cmptCnt = FileHolder.getString(file);
								doLadedNextDo4HuaXuCmpt(cmptCnt);
							}
						} else {
							String cmptCnt = FileHolder.getString(file);
							doLadedNextDo4HuaXuCmpt(cmptCnt);
						}
					}
				}

			}, 500L);
		}

		/**
		 * The file type code serves as the component id. Non-URL types become component info
		 * opened in the component browser; URL types are parsed into URL info and opened in the
		 * web view titled with the type description. The activity then finishes either way, so
		 * this screen closes.
		 */
		final void doLadedNextDo4HuaXuCmpt( String cmptCnt ) {
			String cmptId = wmFileInfo.getFTP();
			if ( !wmFileInfo.getFileType().isUrl() ) {
				MatterHuaXuInfo huaXuInfo = MatterHuaXuInfo.creatorSimple(wmFileInfo.getTARGET_ID(), cmptId, cmptCnt);
				new HuaXuBrowserMaster.HuaXuBrowserGo(mActivity).browser(huaXuInfo, false);
			} else {
				MatterAnnexURLInfo annexURLInfo = MatterAnnexURLInfo.builder(cmptCnt);
				WeiMiWebHolder.getInstance().toBrowser(mActivity, wmFileInfo.getFileType().desc, annexURLInfo.getURL());
			}
			mActivity.finish();
		}

		/**
		 * clearAnimation runs before startAnimation so a repeated call restarts the spinner
		 * instead of stacking animations.
		 */
		private void loading( boolean show ) {
			if ( show ) {
				mViewHolder.mProgress.clearAnimation();
				mViewHolder.mProgress.startAnimation(operatingAnim);
				mViewHolder.mProgress.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.mProgress.clearAnimation();
				mViewHolder.mProgress.setVisibility(View.GONE);
			}
		}

		/**
		 * Android throws IllegalArgumentException when unregistering a receiver that was never
		 * registered, so this relies on initUI having run.
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			mActivity.unregisterReceiver(downLoadReciver);
			mActivity.unregisterReceiver(upLoadReciver);
		}

		/**
		 * Ignores broadcasts for other file ids. Three statuses are handled: success, loading with
		 * a progress value, and error, which restores the download button.
		 */
		class FileDownLoadReciver extends BroadcastReceiver {
			@Override
			public void onReceive( Context context, Intent intent ) {
				Bundle data = intent.getExtras();
				int progress = data.getInt("progress", 0);
				WeiMiFileInfo fileInfo = (WeiMiFileInfo) data.getSerializable("fileInfo");
				if ( fileInfo.getFID().equals(wmFileInfo.getFID()) ) {
					mViewHolder.file_download.setVisibility(View.GONE);
					int status = data.getInt("status");
					// After 1 s, switches to Open, records the saved path and downloaded state,
					// persists them, previews pictures, and continues the component path without
					// the existence check.
					if ( status == FileMultilDownloadHandler.DW_SUCS ) {
						mHandlerPostDelayed(new BuActyListener.DelayDoListener() {

							@Override
							public void delayDo( long delayMillis ) {
								mViewHolder.progrs_bar_rl.setVisibility(View.GONE);
								mViewHolder.file_open.setVisibility(View.VISIBLE);
								mViewHolder.file_download.setVisibility(View.GONE);
								//修改状态
								wmFileInfo.setLOC(wmFileInfo.getSaveFilePath());
								wmFileInfo.setSTATE(WeiMiFileInfo.STATE_DOWNLOAD);
								WeiMiFileUploadHolder.saveOrUpdate(wmFileInfo, mActivity.cuid);
								if ( wmFileInfo.getFileType().isPicture() ) {
									String url = ImageLoaderHolder.formatUrl(ImageLoaderHolder.UriType.FILE, wmFileInfo.getSaveFilePath());
									ImageLoaderHolder.displayImage(url, mViewHolder.file_icon);
								}
								loadedNextDo4HuaXuCmpt(wmFileInfo, false);
							}

						}, 1000L);

					} else if ( status == FileMultilDownloadHandler.DW_LOADING ) {
						mViewHolder.progrs_bar_rl.setVisibility(View.VISIBLE);
						// Progress comes from the "progress" extra, defaulting to 0 when absent.
						mViewHolder.up_progrs_bar.setProgress(progress);
					} else if ( status == FileMultilDownloadHandler.DW_ERROR ) {
						mViewHolder.progrs_bar_rl.setVisibility(View.GONE);
						mViewHolder.file_download.setVisibility(View.VISIBLE);
					}
				}

			}
		}

		/**
		 * Same shape as the download receiver, except the download button is hidden only outside
		 * DOWNLOAD mode, success also stores the downloaded state, and on error only the progress
		 * area is hidden, so no action button reappears.
		 */
		class FileUpLoadReciver extends BroadcastReceiver {

			@Override
			public void onReceive( Context context, Intent intent ) {
				Bundle data = intent.getExtras();
				int progress = data.getInt("progress", 0);
				WeiMiFileInfo fileInfo = (WeiMiFileInfo) data.getSerializable("fileInfo");
				if ( fileInfo.getFID().equals(wmFileInfo.getFID()) ) {
					if ( exploerType.ordinal() != ExploerType.DOWNLOAD.ordinal() )
						mViewHolder.file_download.setVisibility(View.GONE);
					int status = data.getInt("status");
					if ( status == FileMultiPartHandler.UP_SUCS ) {
						mHandlerPostDelayed(new BuActyListener.DelayDoListener() {

							@Override
							public void delayDo( long delayMillis ) {
								mViewHolder.progrs_bar_rl.setVisibility(View.GONE);
								mViewHolder.file_open.setVisibility(View.VISIBLE);

								wmFileInfo.setLOC(wmFileInfo.getSaveFilePath());
								wmFileInfo.setSTATE(WeiMiFileInfo.STATE_DOWNLOAD);
								WeiMiFileUploadHolder.saveOrUpdate(wmFileInfo, mActivity.cuid);
								if ( wmFileInfo.getFileType().isPicture() ) {
									String url = ImageLoaderHolder.formatUrl(ImageLoaderHolder.UriType.FILE, wmFileInfo.getSaveFilePath());
									ImageLoaderHolder.displayImage(url, mViewHolder.file_icon);
								}
								loadedNextDo4HuaXuCmpt(wmFileInfo, false);
							}

						}, 1000L);

					} else if ( status == FileMultiPartHandler.UP_LOADING ) {
						mViewHolder.progrs_bar_rl.setVisibility(View.VISIBLE);
						mViewHolder.up_progrs_bar.setProgress(progress);
					} else if ( status == FileMultiPartHandler.UP_ERROR ) {
						mViewHolder.progrs_bar_rl.setVisibility(View.GONE);
					}
				}

			}
		}
	}

	/**
	 * Every field is null until initUI looks it up, so the views cannot be used before then.
	 */
	public class WeiMiFileExploerViewHolder {

		ImageView mProgress;
		ProgressBar up_progrs_bar;
		ImageButton up_progrs_cancel;
		ImageView file_icon;
		TextView file_name;
		TextView file_des;
		RelativeLayout progrs_bar_rl;
		Button file_download;
		Button file_forwarding;
		Button file_open;

		/**
		 * Hidden for component files while the spinner runs, before the activity moves to the
		 * component or web screen.
		 */
		View all_content;
	}
}
