package com.drarazo.weimi.file.browser;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads file thumbnails: apk icons at once, picture and video thumbnails on a worker thread. A
 * finished thumbnail is set on its view on the main thread and then reported to the listener.
 */
public class FileIconLoader {

	public interface IconLoadFinishListener {
		void onIconLoadFinished(ImageView view);
	}

	private static final int THUMBNAIL_SIZE = 96;

	private static final Map<String, Drawable> sCache = new HashMap<String, Drawable>();

	private static final ExecutorService sLoader = Executors.newSingleThreadExecutor();

	private final Context mContext;
	private final IconLoadFinishListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** The path each view is waiting for; touched on the main thread only. */
	private final Map<ImageView, String> mPending = new HashMap<ImageView, String>();

	public FileIconLoader(Context context, IconLoadFinishListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void cancelRequest(ImageView view) {
		mPending.remove(view);
	}

	/**
	 * True when the icon is set before returning; false when it is being loaded, or for an apk
	 * whose icon cannot be read.
	 */
	public boolean loadIcon(final ImageView view, final String path, long id, final FileCategoryHelper.FileCategory cate) {
		Drawable cached = getCached(path);
		if (cached != null) {
			view.setImageDrawable(cached);
			return true;
		}
		if (cate == FileCategoryHelper.FileCategory.Apk) {
			Drawable icon = getApkIcon(path);
			if (icon == null) {
				return false;
			}
			putCached(path, icon);
			view.setImageDrawable(icon);
			return true;
		}
		mPending.put(view, path);
		sLoader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = cate == FileCategoryHelper.FileCategory.Video
						? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND)
						: decodeThumbnail(path);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A view recycled for another file in the meantime keeps its new request.
						if (!path.equals(mPending.get(view))) {
							return;
						}
						mPending.remove(view);
						if (bitmap != null) {
							Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
							putCached(path, drawable);
							view.setImageDrawable(drawable);
						}
						mListener.onIconLoadFinished(view);
					}
				});
			}
		});
		return false;
	}

	private Drawable getApkIcon(String path) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		ApplicationInfo appInfo = info.applicationInfo;
		appInfo.sourceDir = path;
		appInfo.publicSourceDir = path;
		try {
			return appInfo.loadIcon(pm);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= THUMBNAIL_SIZE && options.outHeight / (sample * 2) >= THUMBNAIL_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private static Drawable getCached(String path) {
		synchronized (sCache) {
			return sCache.get(path);
		}
	}

	private static void putCached(String path, Drawable drawable) {
		synchronized (sCache) {
			sCache.put(path, drawable);
		}
	}

}
