/*
 * Static starters for the image viewers. A single url with the FILE prefix opens BrowsePic; any
 * other single url is wrapped in a one-element array and opened in WeiMiImageBrowser with index 0.
 * For a list, browser4Urls turns each FileInfo into a url through getUrl.
 */
package com.drarazo.weimi.image;

import android.app.Activity;
import android.content.Intent;

import com.drarazo.weimi.file.FileInfo;

import java.io.File;
import java.util.List;

/**
 * Opens the picture viewers: one file on the card in BrowsePic, one FileInfo in BrowsePicWeb (its
 * copy on the card, else the server's), anything else in WeiMiImageBrowser, a list from an index.
 */
public class ImageBrowserHolder {

	public static void toBrowser(Activity activity, String url) {
		// A null url skips this branch and reaches the pager as an array holding null.
		if (url != null && url.startsWith(ImageLoaderHolder.UriType.FILE.agreement)) {
			activity.startActivity(new Intent(activity, BrowsePic.class).putExtra("url", url));
			return;
		}
		toBrowser(activity, 0, new String[] { url });
	}

	/**
	 * index is not checked here; WeiMiImageBrowser clamps it to the array.
	 */
	public static void toBrowser(Activity activity, int index, String[] urls) {
		Intent intent = new Intent(activity, WeiMiImageBrowser.class);
		intent.putExtra(WeiMiImageBrowser.EXTRA_INDEX, index);
		intent.putExtra(WeiMiImageBrowser.EXTRA_URLS, urls);
		activity.startActivity(intent);
	}

	public static void browser4Url(Activity activity, FileInfo fileInfo) {
		Intent intent = new Intent(activity, BrowsePicWeb.class);
		intent.putExtra("localPath", fileInfo.getCmptPath());
		intent.putExtra("httpUrl", fileInfo.getWebURLNoSession());
		activity.startActivity(intent);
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
		// A missing path, a folder or a zero-length file falls back to the server url.
		if (file.isFile() && file.length() > 0) {
			return ImageLoaderHolder.formatUrl(ImageLoaderHolder.UriType.FILE, file.getPath());
		}
		return fileInfo.getWebURLNoSession();
	}

}
