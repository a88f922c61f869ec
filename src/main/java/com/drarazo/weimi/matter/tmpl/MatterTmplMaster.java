/*
 * Runs the template picker screen and template package downloads. MatterTemplLogic fills a
 * two-column grid through MatterTemplGdAdpter from stored templates, requests the server list on
 * start, then stores it and refreshes the grid. Tapping a default or downloaded template returns
 * it as the activity result. Tapping one not yet downloaded fetches its zip, which
 * saveAndUnzipFile unpacks and marks as downloaded.
 */
package com.drarazo.weimi.matter.tmpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.MatterTmplInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.DownLoadFileMaster;
import com.drarazo.weimi.file.FileCache;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.io.File;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.AntZipHolder;
import org.bu.android.misc.FileHolder;
import org.json.JSONArray;

public interface MatterTmplMaster {

	/**
	 * Downloader that unpacks template zips and marks them downloaded for a user; it keeps a
	 * single instance plus the user id from its latest download call.
	 */
	static class MatterTemplDownLoad implements DownLoadFileMaster {

		static String TAG = MatterTemplDownLoad.class.getName();

		private DownLoadFileLogic downLoadFileLogic = new DownLoadFileLogic(new DownLoadFileListener() {

			@Override
			public void onSuccess(final String fileName, final String url, FileCache.CacheDir cacheDir) {
				// Uses the cuid stored by the most recent download call.
				MatterTemplDownLoad.this.saveAndUnzipFile(fileName, url, cacheDir, MatterTemplDownLoad.this.cuid);
			}

			@Override
			public void onError(int error, String msg) {
				WeiMiLog.e(TAG, msg);
			}
		}, 1);

		private static MatterTemplDownLoad instance = null;

		private MatterTemplDownLoad() {
		}

		public static MatterTemplDownLoad getInstance() {
			if (instance == null) {
				instance = new MatterTemplDownLoad();
			}

			return instance;
		}

		public void saveAndUnzipFile(String fileName, String url, FileCache.CacheDir cacheDir, String cuid) {

			// Unpacking comes before the database update, so the row is marked only after unZip
			// returns.
			new AntZipHolder().unZip(FileCache.getSavePath(fileName, cacheDir), FileHolder.MATTER_TMPL);
			String tmplId = "";
			try {
				// Strips a four-character extension, so "42.zip" gives "42", matching the id +
				// ".zip" names used for downloads. A shorter name throws here, and the initial
				// value is kept.
				tmplId = fileName.substring(0, fileName.length() - 4);
			} catch (Exception e) {
			}

			MatterTmplInfoHolder.updateDownloaded(tmplId, cuid);
		}

		String cuid = "";

		/**
		 * Stores cuid first because the success callback reads it when the download finishes.
		 */
		public void download(String id, String cuid) {
			this.cuid = cuid;
			downLoadFileLogic.downloadMatterTmpl(id);
		}
	}

	static class MatterTemplGdAdpter extends BaseAdapter {

		MatterTemplLogic matterTemplLogic;
		private List<MatterTmplInfo> matterTmplInfos;
		private LayoutInflater inflater = null;// 动态布局映射
		private ViewHolder viewHolder = null;

		public MatterTemplGdAdpter(MatterTemplLogic logic, List<MatterTmplInfo> matterTmpInfos) {
			this.matterTemplLogic = logic;
			inflater = matterTemplLogic.getLayoutInflater();
			this.matterTmplInfos = matterTmpInfos;
		}

		@Override
		public int getCount() {
			return this.matterTmplInfos.size();
		}

		@Override
		public MatterTmplInfo getItem(int position) {
			return matterTmplInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView为null的时候初始化convertView。
			final MatterTmplInfo matterTmplInfo = this.matterTmplInfos.get(position);

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.wm_matter_templ_list_item, null);

				viewHolder.matter_tmpl_icon = (ImageView) convertView.findViewById(R.id.matter_tmpl_icon);
				viewHolder.matter_tmpl_flag = (ImageView) convertView.findViewById(R.id.matter_tmpl_flag);
				viewHolder.matter_tmpl_name = (TextView) convertView.findViewById(R.id.matter_tmpl_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The thumbnail starts as the remote address built from the template id; the later
			// branches may replace it.
			String url_thumbnails = WeiMiApplication.getMatterTemplateBossFormat(FileHolder.MatterTmplRs
					.getThumbnails4Rs(matterTmplInfo.getId()));

			// The flag is reset to a transparent image first, because a recycled row may still
			// show another template's download flag.
			viewHolder.matter_tmpl_flag.setImageResource(R.drawable.translate1x1);
			// Default templates use their own thumbnail address. Other templates show a download
			// flag until downloaded, and downloaded ones are passed to download4Deleted, whose
			// result is not used here.
			if (matterTmplInfo.isDefualtTmpl()) {
				url_thumbnails = matterTmplInfo.getThumbnails();
			} else {
				if (!matterTmplInfo.isDownload()) {
					viewHolder.matter_tmpl_flag.setImageResource(R.drawable.btn_photowall_download);
				} else {
					matterTemplLogic.download4Deleted(matterTmplInfo);
				}

				File thumbnailFile = new File(FileHolder.MatterTmplRs.getThumbnails(matterTmplInfo.getId()));
				if (thumbnailFile.exists()) {
					url_thumbnails = "file://" + thumbnailFile.getAbsolutePath();
				}
			}

			ImageLoaderHolder.displayImage(url_thumbnails, viewHolder.matter_tmpl_icon);

			viewHolder.matter_tmpl_name.setText(matterTmplInfo.getName());

			// The same listener goes on each child view and on the row, so a tap anywhere in the
			// cell selects this template.
			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					matterTemplLogic.onItemClickLogic(matterTmplInfo);
				}
			};
			viewHolder.matter_tmpl_icon.setOnClickListener(clickListener);
			viewHolder.matter_tmpl_flag.setOnClickListener(clickListener);
			viewHolder.matter_tmpl_name.setOnClickListener(clickListener);
			convertView.setOnClickListener(clickListener);

			return convertView;
		}

		class ViewHolder {
			ImageView matter_tmpl_icon;
			ImageView matter_tmpl_flag;
			TextView matter_tmpl_name;
		}

		public void refresh(List<MatterTmplInfo> matterTmplInfos) {
			this.matterTmplInfos = matterTmplInfos;
			this.notifyDataSetChanged();
		}

	}

	/**
	 * Controller for the picker screen; it owns the server list request, the grid adapter and a
	 * template zip downloader.
	 */
	static class MatterTemplLogic extends UILogic<WeiMiActivity, MatterTemplViewHolder> implements IUI,
			MatterTmptListProtocolMaster, AdapterView.OnItemClickListener, DownLoadFileMaster {

		public LayoutInflater getLayoutInflater() {
			return LayoutInflater.from(mActivity);
		}

		/**
		 * These field initializers run right after the super constructor returns, so they read
		 * whatever mActivity UILogic set. Callbacks are delivered on the main looper.
		 */
		private MatterTmptListProtocolLogic matterTmptListProtocolLogic = new MatterTmptListProtocolLogic(
				mActivity.getMainLooper(), new MatterTmptListProtocolListener() {

					@Override
					public void onSuccess(int GM, String STM, JSONArray MATTMPTS) {

						// A null or empty list leaves the stored templates and the grid unchanged;
						// loading is dismissed in every case.
						if (MATTMPTS != null && MATTMPTS.length() > 0) {

							MatterTmplInfoHolder.saveOrUpdate(MATTMPTS, mActivity.cuid);
							adapter.refresh(MatterTmplInfoHolder.queryAll(MatterTmplInfoHolder.MatterTmplDefaultType.LAST,
									mActivity.cuid));
							adapter.notifyDataSetChanged();
						}

						mActivity.dismissLoading();
					}

					@Override
					public void onError(int GM, int errorCode) {

						mActivity.dismissLoading();
					}

				});

		/**
		 * Starts with the templates already stored for the current user, so the grid has content
		 * before the server answers.
		 */
		MatterTemplGdAdpter adapter = new MatterTemplGdAdpter(this,
				MatterTmplInfoHolder.queryAll(MatterTmplInfoHolder.MatterTmplDefaultType.LAST, mActivity.cuid));

		private DownLoadFileLogic downLoadFileLogic = new DownLoadFileLogic(mActivity.getMainLooper(),
				new DownLoadFileListener() {

					@Override
					public void onSuccess(final String fileName, final String url, FileCache.CacheDir cacheDir) {
						// Unzips through the shared downloader with this screen's user id, then
						// reloads the grid so the template shows as downloaded; the user taps
						// again to pick it.
						MatterTemplDownLoad.getInstance().saveAndUnzipFile(fileName, url, cacheDir,
								mActivity.cuid);
						adapter.refresh(MatterTmplInfoHolder.queryAll(MatterTmplInfoHolder.MatterTmplDefaultType.LAST,
								mActivity.cuid));
						adapter.notifyDataSetChanged();
						mActivity.dismissLoading();
					}

					@Override
					public void onError(int error, String msg) {
						mActivity.dismissLoading();
						WeiMiToast.show("下载失败!");
					}
				}, 1);

		public boolean download4Deleted(MatterTmplInfo matterTmplInfo) {

			return downLoadFileLogic.downloadMatterTmpl4Deleted(matterTmplInfo);
		}

		public MatterTemplLogic(WeiMiActivity t) {
			super(t, new MatterTemplViewHolder());
		}

		@Override
		public void onClick(View v) {
		}

		public void onItemClickLogic(MatterTmplInfo matterTmplInfo) {

			// Default and downloaded templates are returned at once. Others start a download and
			// keep the screen open; for example, id 42 fetches 42.zip into the template zip cache.
			if (matterTmplInfo.isDefualtTmpl()) {
				setRest(matterTmplInfo);
			} else {// 下载模板
				if (!matterTmplInfo.isDownload()) {
					downLoadFileLogic.download(matterTmplInfo.getId() + ".zip",
							WeiMiApplication.getMatterTemplateBossFormat(FileHolder.MatterTmplRs
									.getZip_url4Rs(matterTmplInfo.getId())), FileCache.CacheDir.MATTER_TMPL_ZIP, true);
					mActivity.showLoading();
				} else {
					setRest(matterTmplInfo);
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MatterTmplInfo matterTmplInfo = adapter.getItem(position);
			onItemClickLogic(matterTmplInfo);
		}

		private void setRest(MatterTmplInfo matterTmplInfo) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("matterTmplInfo", matterTmplInfo);
			intent.putExtras(bundle);

			// Returns the template under the key "matterTmplInfo" with RESULT_OK, then closes the
			// picker.
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// 获取GridView，加载适配器
			mViewHolder.common_gridView = (GridView) mActivity.findViewById(R.id.common_gridView);
			mViewHolder.common_gridView.setNumColumns(2);
			mViewHolder.common_gridView.setAdapter(adapter);
			mViewHolder.common_gridView.setOnItemClickListener(this);

			// The loading indicator shown here is dismissed by either callback of the list
			// request.
			mActivity.showLoading();

			matterTmptListProtocolLogic.requestMatterList(mActivity.cuid);
		}

	}

	static class MatterTemplViewHolder {
		GridView common_gridView;
	}

}
