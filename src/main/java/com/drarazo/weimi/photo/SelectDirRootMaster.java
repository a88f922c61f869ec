/*
 * Album picker in two screens that share this interface's request codes and extras.
 * MediaImageHolder reads the whole media store into albums; SelectDirRootLogic lists them and
 * opens SelectDirGrid for a tapped one with REQ_SELECT_GRID, passing on the single flag and album
 * name. SelectDirGridLogic re-reads the store, takes that album and either finishes with one path
 * or adds the ticked paths to PhotoBitmapHolder.inJustdrr on done. The album screen's RESULT_OK is
 * relayed by the list screen, so the opener receives it under its own request code.
 */
package com.drarazo.weimi.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.LayoutInflater;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

/**
 * Album picker. SelectDirRoot lists the albums of the media store; SelectDirGrid shows one album.
 * In single mode a tap answers RESULT_OK with the path under "output"; otherwise the ticked paths
 * are added to PhotoBitmapHolder.inJustdrr (up to maxSelectedSize in all) and RESULT_OK is
 * answered, by default for request 263.
 */
public interface SelectDirRootMaster {

	/**
	 * Request code used when no code is given to toSelectDirRoot.
	 */
	static final int REQ_SELECT_PHOTO = 263;

	/**
	 * Request code between the album list and one album; the list checks it before relaying a
	 * result.
	 */
	static final int REQ_SELECT_GRID = 3263;

	static final String EXTRA_SINGLE = "single";

	static final String EXTRA_BUCKET = "bucket";

	/**
	 * The key the single-mode answer uses for the chosen path.
	 */
	static final String EXTRA_OUTPUT = MediaStore.EXTRA_OUTPUT;

	public class SelectDirRootCreator extends WeiMiActyCreator {

		public SelectDirRootCreator(WeiMiActivity t) {
			super(t, SelectDirRoot.class);
		}

		public void toSelectDirRoot() {
			// Multiple mode with the default request code.
			toSelectDirRoot(false, REQ_SELECT_PHOTO);
		}

		public void toSelectDirRoot(int req) {
			toSelectDirRoot(false, req);
		}

		public void toSelectDirRoot(boolean single, int req) {
			Bundle bundle = new Bundle();
			// The flag travels as an extra and is read back by both screens' initUI.
			bundle.putBoolean(EXTRA_SINGLE, single);
			toCreator(bundle, req);
		}
	}

	/**
	 * Every picture of the media store, newest first, as album name to its items.
	 */
	public static class MediaImageHolder {

		/**
		 * Groups every picture by album name. The cursor is sorted by DATE_MODIFIED descending and
		 * a LinkedHashMap keeps first-seen order, so the album holding the newest picture comes
		 * first and each album lists newest first. Example: rows A (Camera, newest), B
		 * (Screenshots), C (Camera) give Camera=[A, C], Screenshots=[B].
		 */
		public static Map<String, List<ImageItem>> queryBuckets(Activity activity) {
			Map<String, List<ImageItem>> buckets = new LinkedHashMap<String, List<ImageItem>>();
			Cursor cursor = activity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// A null cursor yields an empty map, which the list shows as its empty view.
			if (cursor == null) {
				return buckets;
			}
			try {
				while (cursor.moveToNext()) {
					ImageItem item = new ImageItem();
					// Column indexes follow the projection order: id, file path, album name,
					// display name.
					item.imageId = cursor.getString(0);
					item.imagePath = cursor.getString(1);
					// The full file path doubles as the thumbnail, so the grid loads the picture
					// file itself.
					item.thumbnailPath = item.imagePath;
					item.name = cursor.getString(3);
					String bucket = cursor.getString(2);
					// Pictures with no album name are grouped together under the empty name.
					if (bucket == null) {
						bucket = "";
					}
					if (!buckets.containsKey(bucket)) {
						buckets.put(bucket, new ArrayList<ImageItem>());
					}
					buckets.get(bucket).add(item);
				}
			} finally {
				cursor.close();
			}
			return buckets;
		}
	}

	public static class SelectDirRootViewHolder {
		ListView common_listView;
		View empty_tv;
	}

	public static class SelectDirRootLogic extends UILogic<WeiMiActivity, SelectDirRootViewHolder> implements IUI {

		private boolean single = false;

		/**
		 * Parallel to the adapter's labels, so a tapped position gives back the plain album name.
		 */
		private List<String> bucketNames = new ArrayList<String>();

		public SelectDirRootLogic(WeiMiActivity t) {
			super(t, new SelectDirRootViewHolder());
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			single = mActivity.getIntent().getBooleanExtra(EXTRA_SINGLE, false);
			mViewHolder.common_listView = (ListView) mActivity.findViewById(R.id.common_listView);
			mViewHolder.empty_tv = mActivity.findViewById(R.id.empty_tv);

			Map<String, List<ImageItem>> buckets = MediaImageHolder.queryBuckets(mActivity);
			List<String> labels = new ArrayList<String>();
			for (Map.Entry<String, List<ImageItem>> bucket : buckets.entrySet()) {
				bucketNames.add(bucket.getKey());
				// Label with the album's count, e.g. "Camera (2)".
				labels.add(bucket.getKey() + " (" + bucket.getValue().size() + ")");
			}
			mViewHolder.common_listView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, labels));
			mViewHolder.empty_tv.setVisibility(labels.isEmpty() ? View.VISIBLE : View.GONE);
			mViewHolder.common_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mActivity, SelectDirGrid.class);
					intent.putExtra(EXTRA_SINGLE, single);
					// Only the name is passed; the album screen queries the store again for its
					// items.
					intent.putExtra(EXTRA_BUCKET, bucketNames.get(position));
					mActivity.startActivityForResult(intent, REQ_SELECT_GRID);
				}
			});
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// the album's answer is handed on to whoever opened the picker
			if (requestCode == REQ_SELECT_GRID && resultCode == Activity.RESULT_OK) {
				// The album's intent is passed on as it is: in single mode it holds the path under
				// "output", in multiple mode it is empty and the paths are already in
				// PhotoBitmapHolder.
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
			}
		}

		@Override
		public void onClick(View v) {
		}
	}

	public static class SelectDirGridViewHolder {
		GridView gridview;
	}

	public static class SelectDirGridLogic extends UILogic<WeiMiActivity, SelectDirGridViewHolder> implements IUI {

		private boolean single = false;

		private List<ImageItem> items = new ArrayList<ImageItem>();

		private GridAdapter adapter = new GridAdapter();

		public SelectDirGridLogic(WeiMiActivity t) {
			super(t, new SelectDirGridViewHolder());
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			single = mActivity.getIntent().getBooleanExtra(EXTRA_SINGLE, false);
			// Re-reads the whole store and keeps the named album; if that name is no longer
			// present the grid stays empty.
			List<ImageItem> bucket = MediaImageHolder.queryBuckets(mActivity).get(mActivity.getIntent().getStringExtra(EXTRA_BUCKET));
			if (bucket != null) {
				items.addAll(bucket);
			}
			mViewHolder.gridview = (GridView) mActivity.findViewById(R.id.gridview);
			mViewHolder.gridview.setNumColumns(4);
			mViewHolder.gridview.setAdapter(adapter);
			mViewHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions index items, the same list the adapter shows.
					onItemSelected(items.get(position));
				}
			});
		}

		/**
		 * In single mode the tap ends the screen with the path; otherwise it toggles the tick.
		 */
		final void onItemSelected(ImageItem item) {
			if (single) {
				Intent data = new Intent();
				data.putExtra(EXTRA_OUTPUT, item.imagePath);
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
				return;
			}
			// The limit counts ticks in this album plus paths already held, and only blocks
			// ticking, never unticking. Example: maxSelectedSize 9 with 7 held and 2 ticked gives
			// 9 >= 9, so a third tick shows the toast.
			if (!item.isSelected && getSelectedCount() + PhotoBitmapHolder.inJustdrr.size() >= PhotoBitmapHolder.maxSelectedSize) {
				WeiMiToast.sendBoradCastMsg("最多只能选择" + PhotoBitmapHolder.maxSelectedSize + "张图片");
				return;
			}
			item.isSelected = !item.isSelected;
			// Redraws the grid so the tick mark follows the new state.
			adapter.notifyDataSetChanged();
		}

		private int getSelectedCount() {
			int count = 0;
			for (ImageItem item : items) {
				if (item.isSelected) {
					count++;
				}
			}
			return count;
		}

		/**
		 * Adds the ticked pictures to the grid's list and answers RESULT_OK.
		 */
		public void done() {
			// Paths are appended in grid order, not tap order; selectedBitmaps and
			// selectedPhotoSize are left as they are here.
			for (ImageItem item : items) {
				if (item.isSelected) {
					PhotoBitmapHolder.inJustdrr.add(item.imagePath);
				}
			}
			// An empty intent, since the result is the shared list itself.
			mActivity.setResult(Activity.RESULT_OK, new Intent());
			mActivity.finish();
		}

		@Override
		public void onClick(View v) {
		}

		class GridAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Inflates only when there is no view to reuse.
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_published_grida, parent, false);
				}
				ImageItem item = items.get(position);
				ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				ImageLoaderHolder.displayImage(ImageLoaderHolder.formatUrl(ImageLoaderHolder.UriType.FILE, item.thumbnailPath), image);
				// Set on every bind because reused views carry the previous item's tick.
				convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
				return convertView;
			}
		}
	}

}
