/*
 * Backs a list of a matter's attached files. Image rows show a thumbnail loaded by file id with
 * the session id; voice (PTT) rows use the same layout but get no content. getView binds each row
 * and gives it a click listener that posts the clicked FileInfo to a handler on the activity's
 * main looper. For an image, the handler gathers every image entry in adapter order and opens the
 * image browser at the clicked one. The adapter copies the list it is given and reads the session
 * id once, at construction.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.image.ImageBrowserHolder;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public interface MatterFileMaster {
	/**
	 * BaseAdapter requires getItemViewType to return a value from 0 up to getViewTypeCount() - 1,
	 * so the image and PTT ids must stay below ITEM_TYPE_VIEW_COUNT.
	 */
	public static interface IAdapter {
		public final static int ITEM_TYPE_IMAGE = 0;// 图片
		public final static int ITEM_TYPE_PTT = 1;// 语音
		public final static int ITEM_TYPE_VIEW_COUNT = 2;
		public static class ImageViewHolder {
			ImageView loading_img;
		}
		public static class PttViewHolder {

		}
		/**
		 * This what code marks row-click messages for this adapter's handler.
		 */
		public final static int MATTER_FILE_WHAT = 0xFF009911;

	}

	public class MatterFileAdapter extends BaseAdapter implements IAdapter {
		WeiMiActivity mActivity;
		ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();
		private LayoutInflater layoutInflater;
		/**
		 * The holder fields are reassigned on every getView call before use, so they only carry
		 * the holder for the row being bound.
		 */
		private IAdapter.ImageViewHolder imgViewHolder = null;
		private IAdapter.PttViewHolder pttViewHolder = null;
		String session = "";

		public MatterFileAdapter(WeiMiActivity t, List<FileInfo> model) {
			session = WeiMiApplication.getSessionId();
			mActivity = new WeakReference<WeiMiActivity>(t).get();
			layoutInflater = LayoutInflater.from(mActivity);
			fileInfos = new ArrayList<FileInfo>(model);

			// The handler runs on the main looper, so the image browser is opened on the UI
			// thread.
			this.handler = new Handler(mActivity.getMainLooper(), new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case MATTER_FILE_WHAT:
						FileInfo fileInfo = (FileInfo) msg.getData().getSerializable("fileInfo");
						if (fileInfo.getFileType().ordinal() == FileInfo.FileType.IMAGE.ordinal()) {
							// Collects every image entry in adapter order for the browser, which
							// opens at the clicked image's place among them.
							List<FileInfo> nextUrls = new ArrayList<FileInfo>();
							// Example: the list is [image A, PTT B, image C] and C is clicked.
							// nextUrls becomes [A, C] and index is 1. If the same id appears more
							// than once, the last match sets index.
							int index = 0;
							for (FileInfo info : fileInfos) {
								if (info.getFileType().ordinal() == FileInfo.FileType.IMAGE.ordinal()) {
									if (info.getId().equals(fileInfo.getId()))
										index = nextUrls.size();
									// The browser gets new FileInfo objects built from the id and
									// a fetch URL made from that id and the session.
									nextUrls.add(new FileInfo(info.getId(),UrlHolder.getUrl4MatterGet(info.getId(), session)));
								}
							}
							ImageBrowserHolder.browser4Urls(mActivity, index,nextUrls);
						} else if (fileInfo.getFileType().ordinal() == FileInfo.FileType.PTT.ordinal()) {

						}
						break;
					}

					return false;
				}
			});
		}
		
		@Override
		public int getItemViewType(int position) {
			// File types other than IMAGE and PTT fall back to 0, so they get the image layout and
			// image loading.
			int view = 0;
			FileInfo fileInfo = fileInfos.get(position);
			if (fileInfo.getFileType().ordinal() == FileInfo.FileType.IMAGE.ordinal()) {
				view = ITEM_TYPE_IMAGE;
			} else if (fileInfo.getFileType().ordinal() == FileInfo.FileType.PTT.ordinal()) {
				view = ITEM_TYPE_PTT;
			}
			return view;
		}

		@Override
		public int getViewTypeCount() {
			return ITEM_TYPE_VIEW_COUNT;
		}

		@Override
		public int getCount() {
			return fileInfos.size();
		}

		@Override
		public FileInfo getItem(int position) {
			return fileInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the position, so it changes when the list order changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final FileInfo fileInfo = fileInfos.get(position);
			int itemViewType = getItemViewType(position);
			// A new row is inflated and tagged with its holder. PTT rows reuse the loading-image
			// layout with an empty holder.
			if (convertView == null) {
				switch (itemViewType) {
				case ITEM_TYPE_IMAGE:
					imgViewHolder = new ImageViewHolder();
					convertView = layoutInflater.inflate(R.layout.include_common_loading_image,
							parent, false);
					imgViewHolder.loading_img = (ImageView) convertView.findViewById(R.id.loading_img);
					convertView.setTag(imgViewHolder);
					break;
				case ITEM_TYPE_PTT:
					pttViewHolder = new PttViewHolder();
					convertView = layoutInflater.inflate(R.layout.include_common_loading_image,
							parent, false);
					convertView.setTag(pttViewHolder);
					break;
				}
			} else {
				switch (itemViewType) {
				case ITEM_TYPE_IMAGE:
					imgViewHolder = (ImageViewHolder) convertView.getTag();
					// A recycled image row is reset to the default picture first, so the previous
					// row's image does not stay visible while the new one loads.
					imgViewHolder.loading_img.setImageResource(R.drawable.ic_default_pic);
					break;
				case ITEM_TYPE_PTT:
					pttViewHolder = (PttViewHolder) convertView.getTag();
					break;
				}
			}

			switch (itemViewType) {
			case ITEM_TYPE_IMAGE:
				ImageLoaderHolder.displayImage4Act(fileInfo.getId(), imgViewHolder.loading_img, session);
				break;
			case ITEM_TYPE_PTT:
				break;
			}

			// A new listener is set on every bind so that it captures this row's fileInfo and
			// position rather than those of the row the view was recycled from.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = MATTER_FILE_WHAT;
					Bundle bundle = new Bundle();
					bundle.putSerializable("fileInfo", fileInfo);
					msg.setData(bundle);
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			});

			return convertView;
		}

		/**
		 * Assigned in the constructor and used by every row's click listener.
		 */
		Handler handler;

	}

}
