package com.drarazo.weimi.image;

import android.app.Activity;
import android.content.Intent;

import com.drarazo.weimi.file.FileInfo;

import java.io.File;
import java.util.List;

/**
 * Opens WeiMiImageBrowser on one picture or on a list starting at an index. A picture that is
 * already on the card is shown from there.
 */
public class ImageBrowserHolder {

	public static void toBrowser(Activity activity, String url) {
		toBrowser(activity, 0, new String[] { url });
	}

	public static void toBrowser(Activity activity, int index, String[] urls) {
		Intent intent = new Intent(activity, WeiMiImageBrowser.class);
		intent.putExtra(WeiMiImageBrowser.EXTRA_INDEX, index);
		intent.putExtra(WeiMiImageBrowser.EXTRA_URLS, urls);
		activity.startActivity(intent);
	}

	public static void browser4Url(Activity activity, FileInfo fileInfo) {
		toBrowser(activity, getUrl(fileInfo));
	}

	public static void browser4Urls(Activity activity, int index, List<FileInfo> fileInfos) {
		String[] urls = new String[fileInfos.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = getUrl(fileInfos.get(i));
		}
		toBrowser(activity, index, urls);
	}

	private static String getUrl(FileInfo fileInfo) {
		File file = new File(fileInfo.getCmptPath());
		if (file.isFile() && file.length() > 0) {
			return ImageLoaderHolder.formatUrl(ImageLoaderHolder.UriType.FILE, file.getPath());
		}
		return fileInfo.getWebURLNoSession();
	}

}
